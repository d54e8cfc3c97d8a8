/*
 * Supplies GeckoLib with the dowsing chain entity's geometry, texture and animation files under
 * the calviria namespace, and hands back the same three fixed locations for every chain.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.entity.DowsingChainEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

/**
 * The dowsing chain's GeckoLib model: its geometry, texture and animations from the mod's assets.
 */
public class DowsingChainModel extends GeoModel<DowsingChainEntity> {
    /**
     * Built once and shared: each getter below ignores the entity it is given, so every dowsing
     * chain draws with identical assets and animations.
     */
    private static final ResourceLocation MODEL = new ResourceLocation("calviria", "geo/dowsing_chain.geo.json");
    private static final ResourceLocation TEXTURE = new ResourceLocation("calviria", "textures/entity/dowsing_chain.png");
    private static final ResourceLocation ANIMATION = new ResourceLocation("calviria", "animations/dowsing_chain.animation.json");

    @Override
    public ResourceLocation getModelResource(DowsingChainEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(DowsingChainEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(DowsingChainEntity animatable) {
        return ANIMATION;
    }
}
