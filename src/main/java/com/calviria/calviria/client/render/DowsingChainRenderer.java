/*
 * Renders the dowsing chain entity through GeckoLib, with its model from DowsingChainModel. Each
 * frame it first asks NenVisibilityUtil whether the local player may see Nen visuals from the
 * chain's owner, and skips the frame if not. Its render type is built from whatever texture
 * GeckoLib passes in.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.entity.DowsingChainEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class DowsingChainRenderer extends GeoEntityRenderer<DowsingChainEntity> {
    public DowsingChainRenderer(EntityRendererProvider.Context context) {
        super(context, new DowsingChainModel());
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(
        DowsingChainEntity entity,
        float entityYaw,
        float partialTick,
        PoseStack poseStack,
        MultiBufferSource bufferSource,
        int packedLight
    ) {
        // Hidden per viewer, so two players may see different things for the same chain.
        if (!NenVisibilityUtil.canLocalPlayerSeeNenVisuals(entity.getOwner())) {
            return;
        }

        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public RenderType getRenderType(
        DowsingChainEntity animatable,
        ResourceLocation texture,
        MultiBufferSource bufferSource,
        float partialTick
    ) {
        // Uses the same render type constructor as the gun renderers, applied to the texture
        // given.
        return RenderType.m_110458_(texture);
    }
}
