/*
 * Renders the arm entity with no model or texture of its own, leaving all drawing to the base
 * entity renderer. It also replaces the usual visibility test with a distance check.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.entity.DoubleMachineGunArmEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class DoubleMachineGunArmRenderer extends EntityRenderer<DoubleMachineGunArmEntity> {
    public DoubleMachineGunArmRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Zeroes an inherited renderer field.
        this.f_114477_ = 0;
    }

    @Override
    public void m_7392_(DoubleMachineGunArmEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight) {
        // Only the base renderer's drawing runs; this class adds no geometry.
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(DoubleMachineGunArmEntity entity) {
        // No texture is supplied, because nothing here binds one.
        return null;
    }

    // Distance-only check: rendered within 64 blocks regardless of the frustum.
    @Override
    public boolean m_5523_(DoubleMachineGunArmEntity entity, Frustum frustum,
            double camX, double camY, double camZ) {
        return entity.m_20275_(camX, camY, camZ) < 4096;
    }
}
