/*
 * Supplies GeckoLib with the Hunter ability effect entity's geometry, texture and animation files
 * under the calviria namespace, and returns the same three fixed locations whatever instance asks.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.entity.HunterAbilityEffectEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * The ability effect's GeckoLib model: its geometry, texture and animations from the mod's assets.
 */
public class HunterAbilityEffectModel extends GeoModel<HunterAbilityEffectEntity> {
    /**
     * Created once and shared: the getters never read their entity argument, so every ability
     * effect is drawn from one geometry, one texture and one animation set.
     */
    private static final ResourceLocation MODEL = new ResourceLocation("calviria", "geo/hunter_ability_effect.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("calviria", "textures/entity/hunter_ability_effect.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("calviria", "animations/hunter_ability_effect.animation.json");

    @Override
    public ResourceLocation getModelResource(HunterAbilityEffectEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(HunterAbilityEffectEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(HunterAbilityEffectEntity animatable) {
        return ANIMATION;
    }
}
