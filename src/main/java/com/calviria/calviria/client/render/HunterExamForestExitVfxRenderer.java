/*
 * Draws a forest exit marker: two crossed translucent panels, two pulsing glow panels and sixteen
 * thin light shafts that climb and loop over time. All of them are turned to the entity's yaw.
 * Every shape goes through drawDoubleSidedPlane, whose colour arguments are alpha first, then red,
 * green and blue.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.entity.HunterExamForestExitVfxEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;

import org.joml.Matrix4f;

public class HunterExamForestExitVfxRenderer extends EntityRenderer<HunterExamForestExitVfxEntity> {
    public HunterExamForestExitVfxRenderer(EntityRendererProvider.Context context) {
        super(context);
        f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(
            HunterExamForestExitVfxEntity vfx,
            float yaw,
            float partialTicks,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight) {
        float time = vfx.f_19797_ + partialTicks;
        // Pulses between 0.66 and 0.98 with a period of about 48 ticks (2π / 0.13), and only the
        // glow alphas are scaled by it.
        float breathing = 0.82f + Mth.m_14031_(time * 0.13f) * 0.16f;
        poseStack.m_85836_();
        // Rotating by the negated yaw about the vertical axis orients every panel. The push above
        // and the pop at the end keep this rotation out of the superclass call.
        poseStack.m_252781_(
                Axis.f_252436_.m_252977_(-vfx.m_146908_()));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();

        VertexConsumer translucent = bufferSource.m_6299_(RenderType.m_269166_());
        VertexConsumer glow = bufferSource.m_6299_(RenderType.m_110502_());
        // Alpha 1.0 with colour (1.0, 0.82, 0.28), because alpha comes before red in this helper.
        drawDoubleSidedPlane(matrix, translucent, -1.72f, 1.72f, 0.0f, 7.0f, 1.0f, 1.0f, 0.82f, 0.28f);

        poseStack.m_252781_(Axis.f_252436_.m_252977_(90.0f));
        Matrix4f crossedMatrix = poseStack.m_85850_().m_252922_();
        drawDoubleSidedPlane(crossedMatrix, translucent, -1.25f, 1.25f, 0.0f, 7.0f, 1.0f, 1.0f, 0.72f, 0.18f);
        // Undoes the 90° turn, so the glow panels and shafts below lie in the same plane as the
        // first panel.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-90.0f));

        drawDoubleSidedPlane(matrix, glow, -2.7f, 2.7f, 0.0f, 8.1f, 0.48f * breathing, 1.0f, 0.78f, 0.22f);
        drawDoubleSidedPlane(matrix, glow, -2.0f, 2.0f, 0.0f, 7.3f, 0.40f * breathing, 1.0f, 0.90f, 0.44f);

        for (int shaft = 0; shaft < 16; shaft++) {
            float x = -1.8f + shaft * 3.6f / 15.0f;
            // Shafts rise 0.2 blocks per tick and wrap every 37.5 ticks, and the step of 37
            // staggers them. Example: at time 10, shaft 2 gives 114 / 20 = 5.7, so bottom is 3.9
            // and top is min(7.2, 9.1) = 7.2.
            float offset = Math.floorMod((int) (time * 4.0f + shaft * 37), 150) / 20.0f;
            float bottom = Math.max(0.0f, offset - 1.8f);
            float top = Math.min(7.2f, offset + 2.7f + (shaft % 4) * 0.35f);
            // Half-widths cycle through 0.025, 0.045 and 0.065, and alphas step by 0.08 across
            // groups of four.
            float radius = 0.025f + (shaft % 3) * 0.020f;
            drawDoubleSidedPlane(
                    matrix,
                    glow,
                    x - radius,
                    x + radius,
                    bottom,
                    top,
                    (0.48f + (shaft % 4) * 0.08f) * breathing,
                    1.0f,
                    0.86f,
                    0.32f);
        }

        poseStack.m_85849_();
        super.m_7392_(vfx, yaw, partialTicks, poseStack, bufferSource, packedLight);
    }

    @Override
    public boolean m_5523_(HunterExamForestExitVfxEntity vfx, Frustum frustum, double camX, double camY, double camZ) {
        return vfx.m_20275_(camX, camY, camZ) < 176_400.0d;
    }

    /**
     * All corners lie at z 0 in the pose's XY plane. Each quad is written in both windings so it
     * shows from either side.
     */
    private static void drawDoubleSidedPlane(
            Matrix4f matrix,
            VertexConsumer buffer,
            float minX,
            float maxX,
            float minY,
            float maxY,
            float alpha,
            float red,
            float green,
            float blue) {
        float z = 0.0f;
        buffer.m_252986_(matrix, minX, minY, z).m_85950_(red, green, blue, alpha).m_5752_();
        buffer.m_252986_(matrix, minX, maxY, z).m_85950_(red, green, blue, alpha).m_5752_();
        buffer.m_252986_(matrix, maxX, maxY, z).m_85950_(red, green, blue, alpha).m_5752_();
        buffer.m_252986_(matrix, maxX, minY, z).m_85950_(red, green, blue, alpha).m_5752_();
        buffer.m_252986_(matrix, maxX, minY, z).m_85950_(red, green, blue, alpha).m_5752_();
        buffer.m_252986_(matrix, maxX, maxY, z).m_85950_(red, green, blue, alpha).m_5752_();
        buffer.m_252986_(matrix, minX, maxY, z).m_85950_(red, green, blue, alpha).m_5752_();
        buffer.m_252986_(matrix, minX, minY, z).m_85950_(red, green, blue, alpha).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(HunterExamForestExitVfxEntity vfx) {
        return InventoryMenu.f_39692_;
    }
}
