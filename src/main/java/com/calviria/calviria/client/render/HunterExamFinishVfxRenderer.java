/*
 * Draws a glowing burst for the exam finish entity entirely from coloured quads: five nested
 * square planes, 48 tapered rays and 20 drifting specks, all on planes of constant x and turned by
 * the entity's rotation. Age in ticks plus the partial tick drives a slow pulse and all motion, so
 * each frame is recomputed from entity state alone. Both helpers write raw vertices carrying only
 * position and colour into one buffer, and each emits every quad twice with opposite winding.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.entity.HunterExamFinishVfxEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;

import org.joml.Matrix4f;

public class HunterExamFinishVfxRenderer extends EntityRenderer<HunterExamFinishVfxEntity> {
    public HunterExamFinishVfxRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Zeroes the same inherited float that the ability effect renderer clears.
        this.f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(HunterExamFinishVfxEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        float age = entity.f_19797_ + partialTick;
        // fade pulses between 0.62 and 0.94 (0.78 ± 0.16) and scales most of the alphas below.
        float fade = 0.78f + Mth.m_14031_(age * 0.12f) * 0.16f;

        // The push confines the yaw rotation to these quads; the pose is popped before the base
        // renderer runs.
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(entity.m_146908_()));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer builder = bufferSource.m_6299_(RenderType.m_110502_());

        // Square layers shrink from half-size 8.4 down to 0.85, each one nearer on x and brighter;
        // the smallest uses a fixed alpha of 0.96, so the core never dims with the pulse.
        drawPlane(matrix, builder, 0.12f, -8.4f, 8.4f, -8.4f, 8.4f, 0.065f * fade, 1.0f, 0.58f, 0.12f);
        drawPlane(matrix, builder, 0.08f, -5.7f, 5.7f, -5.7f, 5.7f, 0.12f * fade, 1.0f, 0.70f, 0.18f);
        drawPlane(matrix, builder, 0.04f, -3.5f, 3.5f, -3.5f, 3.5f, 0.22f * fade, 1.0f, 0.82f, 0.30f);
        drawPlane(matrix, builder, 0.00f, -2.0f, 2.0f, -2.0f, 2.0f, 0.48f * fade, 1.0f, 0.92f, 0.48f);
        drawPlane(matrix, builder, -0.05f, -0.85f, 0.85f, -0.85f, 0.85f, 0.96f, 1.0f, 0.98f, 0.72f);

        for (int i = 0; i < 48; i++) {
            // Rays are evenly spaced at 2π/48 radians, with a small sine jitter of at most 0.018
            // radians.
            float angle = 6.2831855f * i / 48.0f + Mth.m_14031_(age * 0.012f + i) * 0.018f;
            // The modulo cycles vary each ray without randomness; for example, i = 10 gives inner
            // 0.67, outer 6.66 plus the wobble, width 0.11 and alpha 0.16 × fade.
            float inner = 0.55f + (i % 3) * 0.12f;
            float outer = 4.8f + (i % 7) * 0.62f + Mth.m_14031_(age * 0.045f + i * 0.83f) * 0.55f;
            float width = 0.060f + (i % 4) * 0.025f;
            float alpha = (0.16f + (i % 5) * 0.045f) * fade;
            drawRay(matrix, builder, -0.12f, angle, inner, outer, width, alpha, 1.0f, 0.82f, 0.28f);
        }

        for (int i = 0; i < 20; i++) {
            float angle = 6.2831855f * i / 20.0f + age * 0.004f;
            // The radius grows with age and wraps through floorMod into the range 2.2 to about
            // 9.82; for age 10 and i 3, (22 + 87) mod 100 = 9, which gives 2.89. The i * 29 term
            // staggers the specks so they do not wrap together.
            float radius = 2.2f + Math.floorMod((int) (age * 2.2f + i * 29), 100) / 13.0f;
            float y = Mth.m_14031_(angle) * radius;
            float z = Mth.m_14089_(angle) * radius;
            float width = 0.050f + (i % 3) * 0.025f;
            // Each speck is a thin quad eight widths long in y and two widths across in z, placed
            // at x -0.20, in front of the rays at -0.12.
            drawPlane(matrix, builder, -0.20f, y - width * 4.0f, y + width * 4.0f, z - width, z + width, 0.50f * fade, 1.0f, 0.88f, 0.36f);
        }

        poseStack.m_85849_();
        // Called after the pop so the base renderer works with the unrotated pose.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    // Emits the quad in both windings so it is visible from either side.
    private static void drawPlane(Matrix4f matrix, VertexConsumer builder, float x, float minY, float maxY, float minZ, float maxZ, float alpha, float r, float g, float b) {
        builder.m_252986_(matrix, x, minY, minZ).m_85950_(r, g, b, alpha).m_5752_();
        builder.m_252986_(matrix, x, maxY, minZ).m_85950_(r, g, b, alpha).m_5752_();
        builder.m_252986_(matrix, x, maxY, maxZ).m_85950_(r, g, b, alpha).m_5752_();
        builder.m_252986_(matrix, x, minY, maxZ).m_85950_(r, g, b, alpha).m_5752_();
        builder.m_252986_(matrix, x, minY, maxZ).m_85950_(r, g, b, alpha).m_5752_();
        builder.m_252986_(matrix, x, maxY, maxZ).m_85950_(r, g, b, alpha).m_5752_();
        builder.m_252986_(matrix, x, maxY, minZ).m_85950_(r, g, b, alpha).m_5752_();
        builder.m_252986_(matrix, x, minY, minZ).m_85950_(r, g, b, alpha).m_5752_();
    }

    /**
     * A quad tapering from inner to outer radius. (perpY, perpZ) is perpendicular to the ray in the y-z
     * plane. The inner end is 16% of the outer width, and alpha falls to 0 at the outer end. Both
     * windings are emitted, as in drawPlane.
     */
    private static void drawRay(Matrix4f matrix, VertexConsumer builder, float x, float angle, float inner, float outer, float outerWidth, float alpha, float r, float g, float b) {
        float sin = Mth.m_14031_(angle);
        float cos = Mth.m_14089_(angle);
        // For angle 0, sin is 0 and cos is 1, so the ray runs along +z and its width is laid out
        // along y.
        float perpY = cos;
        float perpZ = -sin;
        float innerWidth = outerWidth * 0.16f;

        float innerY = sin * inner;
        float innerZ = cos * inner;
        float outerY = sin * outer;
        float outerZ = cos * outer;

        builder.m_252986_(matrix, x, innerY - perpY * innerWidth, innerZ - perpZ * innerWidth).m_85950_(r, g, b, alpha).m_5752_();
        builder.m_252986_(matrix, x, outerY - perpY * outerWidth, outerZ - perpZ * outerWidth).m_85950_(r, g, b, 0.0f).m_5752_();
        builder.m_252986_(matrix, x, outerY + perpY * outerWidth, outerZ + perpZ * outerWidth).m_85950_(r, g, b, 0.0f).m_5752_();
        builder.m_252986_(matrix, x, innerY + perpY * innerWidth, innerZ + perpZ * innerWidth).m_85950_(r, g, b, alpha).m_5752_();

        builder.m_252986_(matrix, x, innerY + perpY * innerWidth, innerZ + perpZ * innerWidth).m_85950_(r, g, b, alpha).m_5752_();
        builder.m_252986_(matrix, x, outerY + perpY * outerWidth, outerZ + perpZ * outerWidth).m_85950_(r, g, b, 0.0f).m_5752_();
        builder.m_252986_(matrix, x, outerY - perpY * outerWidth, outerZ - perpZ * outerWidth).m_85950_(r, g, b, 0.0f).m_5752_();
        builder.m_252986_(matrix, x, innerY - perpY * innerWidth, innerZ - perpZ * innerWidth).m_85950_(r, g, b, alpha).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(HunterExamFinishVfxEntity entity) {
        // Returns a fixed shared location; the quads drawn above carry only position and colour.
        return InventoryMenu.f_39692_;
    }
}
