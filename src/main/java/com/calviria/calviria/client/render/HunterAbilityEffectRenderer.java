/*
 * Renders the ability effect entity through GeckoLib, using its own model and a render type built
 * from the texture GeckoLib supplies.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.entity.HunterAbilityEffectEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class HunterAbilityEffectRenderer extends GeoEntityRenderer<HunterAbilityEffectEntity> {
    public HunterAbilityEffectRenderer(EntityRendererProvider.Context context) {
        super(context, new HunterAbilityEffectModel());
        // Overwrites, after the super constructor has run, an inherited float so that it stays at
        // zero for this effect.
        this.f_114477_ = 0.0f;
    }

    @Override
    public RenderType getRenderType(HunterAbilityEffectEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        // The render type is rebuilt on each call from the texture passed in, so it follows
        // whatever texture the model resolves rather than one fixed value.
        return RenderType.m_110458_(texture);
    }
}
