/*
 * Draws an AuraSynthesisEffectEntity as an untextured vector effect in one of three shapes, chosen
 * by the entity's style: a horizontal olive-and-purple swipe arc with outward shards, a row of
 * chevrons flanked by two ribbons, or a vertical two-part ring with radial shards. The render
 * override reads fade, direction, scale and age from the entity. It rotates and scales the pose
 * once, then hands one matrix and one vertex consumer to the chosen shape routine. Each shape is
 * built from arc, arcVertical and ribbon strips of four vertices, all emitted through vertex, with
 * every alpha scaled by fade.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.entity.AuraSynthesisEffectEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class AuraSynthesisEffectRenderer extends EntityRenderer<AuraSynthesisEffectEntity> {
    /**
     * Olive is used by the swipe's outer arc and the blitz side ribbons, and purple by all three
     * shapes; the pale highlight tints are written inline where they are used.
     */
    private static final float OLIVE_R = 0.45f;
    private static final float OLIVE_G = 0.62f;
    private static final float OLIVE_B = 0.28f;
    private static final float PURPLE_R = 0.58f;
    private static final float PURPLE_G = 0.22f;
    private static final float PURPLE_B = 0.88f;

    public AuraSynthesisEffectRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(AuraSynthesisEffectEntity entity, float entityYaw, float partialTick,
                        PoseStack pose, MultiBufferSource buffers, int packedLight) {
        float fade = entity.getFade(partialTick);
        // The early return also skips the super call at the end, so the superclass draws nothing
        // for a fully faded effect either.
        if (fade <= 0.01f) {
            return;
        }

        Vec3 direction = entity.getEffectDirection();
        // When the direction's m_82556_ exceeds 1.0E-5, yaw is atan2 of its first and third
        // components in degrees, so (1, 0, 0) gives 90 and (0, 0, 1) gives 0. A near-zero
        // direction falls back to entityYaw.
        float renderYaw = direction.m_82556_() > 1.0E-5
                ? (float) Math.toDegrees(Math.atan2(direction.f_82479_, direction.f_82481_))
                : entityYaw;
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(renderYaw));
        // The uniform entity scale applies to every shape, so all coordinates in the routines
        // below are in units before scaling.
        pose.m_85841_(entity.getScale(), entity.getScale(), entity.getScale());

        Matrix4f matrix = pose.m_85850_().m_252922_();
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110502_());
        // f_19797_ plus partialTick gives a continuous time value, so the time-driven wobble in
        // each shape moves smoothly between ticks.
        float age = entity.f_19797_ + partialTick;

        // 1 = blitz, 2 = consumption, anything else = tail swipe
        switch (entity.getStyle()) {
            case AuraSynthesisEffectEntity.STYLE_HEAVY_BLITZ -> renderBlitz(matrix, consumer, age, fade);
            case AuraSynthesisEffectEntity.STYLE_CONSUMPTION ->
                    renderConsumption(matrix, consumer, age, fade);
            default -> renderTailSwipe(matrix, consumer, age, fade);
        }

        pose.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, pose, buffers, packedLight);
    }

    private static void renderTailSwipe(Matrix4f matrix, VertexConsumer consumer, float age, float fade) {
        // extension is 0 at full fade and 1 at zero fade. At fade 1 the span runs from -2.55 to
        // 2.25; at fade 0.5 it runs from -2.15 to 2.425, so it shifts forward and all three arcs
        // move outward as the effect fades.
        float extension = 1.0f - fade;
        float start = -2.55f + extension * 0.80f;
        float end = 2.25f + extension * 0.35f;

        // There are three bands, from outer to inner: a wide olive one at 3.5, a purple one at
        // 3.20 and a thin pale one at 3.02. Each inner band is trimmed at both ends, so the layers
        // taper.
        arc(matrix, consumer, 3.5f + extension * 0.55f, 0.20f, start, end,
                OLIVE_R, OLIVE_G, OLIVE_B, fade * 0.72f);
        arc(matrix, consumer, 3.20f + extension * 0.42f, 0.10f, start + 0.15f, end - 0.10f,
                PURPLE_R, PURPLE_G, PURPLE_B, fade);
        arc(matrix, consumer, 3.02f + extension * 0.30f, 0.045f, start + 0.25f, end - 0.20f,
                0.92f, 1.0f, 0.72f, fade * 0.8f);

        // p runs 0, 1/11, …, 1, which places the first of the twelve shards at start and the last
        // at end. Each angle gets a small time- and index-driven offset scaled by 0.04.
        for (int i = 0; i < 12; i++) {
            float p = i / 11.0f;
            float angle = Mth.m_14179_(p, start, end) + Mth.m_14031_(age * 0.08f + i) * 0.04f;
            // Radius cycles 3.3, 3.48, 3.66 by i % 3, and length, used as the shard's end height,
            // alternates 0.18 and 0.34 by i % 2.
            float radius = 3.3f + (i % 3) * 0.18f;
            float length = 0.18f + (i % 2) * 0.16f;
            float sx = Mth.m_14031_(angle) * radius;
            float sz = Mth.m_14089_(angle) * radius;
            float ex = Mth.m_14031_(angle) * (radius + 0.65f);
            float ez = Mth.m_14089_(angle) * (radius + 0.65f);
            shard(matrix, consumer, sx, 0.0f, sz, ex, length, ez, fade * 0.55f);
        }
    }

    private static void renderBlitz(Matrix4f matrix, VertexConsumer consumer, float age, float fade) {
        // wave multiplies every chevron width by 1 plus 0.06 times a time-varying term, giving a
        // slight breathing motion.
        float wave = 1.0f + Mth.m_14031_(age * 0.65f) * 0.06f;
        // Seven chevron pairs step back along negative z by 0.72 each, growing wider and taller.
        // Alpha falls as 1 - i/8, so the last one (i = 6) still keeps fade * 0.25.
        for (int i = 0; i < 7; i++) {
            float z = -0.50f - i * 0.72f;
            float width = (0.55f + i * 0.18f) * wave;
            float alpha = fade * (1.0f - i / 8.0f);
            chevron(matrix, consumer, z, width, 0.60f + i * 0.06f,
                    PURPLE_R, PURPLE_G, PURPLE_B, alpha);
            // The second chevron of each pair is pale, 70% as wide, lower and set 0.12 further
            // back.
            chevron(matrix, consumer, z - 0.12f, width * 0.7f, 0.46f + i * 0.045f,
                    0.82f, 1.0f, 0.62f, alpha * 0.65f);
        }
        // side takes -1 and then 1, mirroring two olive ribbons that run from x ±0.42 near the
        // origin out to x ±1.65, y 0.75, z -5.40.
        for (int side = -1; side <= 1; side += 2) {
            ribbon(matrix, consumer,
                    side * 0.42f, 0.22f, -0.30f,
                    side * 1.65f, 0.75f, -5.40f,
                    0.08f, OLIVE_R, OLIVE_G, OLIVE_B, fade * 0.72f);
        }
    }

    private static void renderConsumption(Matrix4f matrix, VertexConsumer consumer, float age, float fade) {
        float pulse = 1.0f + Mth.m_14031_(age * 0.72f) * 0.08f;
        // Two purple arcs of radius 1.15 times pulse meet near angle 0.10 and together cover -2.50
        // to 2.70. A thinner pale arc at 0.82 spans almost the same range inside them.
        arcVertical(matrix, consumer, 1.15f * pulse, 0.15f, -2.50f, 0.10f,
                PURPLE_R, PURPLE_G, PURPLE_B, fade);
        arcVertical(matrix, consumer, 1.15f * pulse, 0.15f, 0.10f, 2.70f,
                PURPLE_R, PURPLE_G, PURPLE_B, fade);
        arcVertical(matrix, consumer, 0.82f * pulse, 0.06f, -2.35f, 2.55f,
                0.86f, 1.0f, 0.66f, fade * 0.7f);
        for (int i = 0; i < 10; i++) {
            // The ten shards are spaced 2π/10 apart and all turn together by 0.08 radians per
            // tick. Each runs from radius 0.32 to 1.45 in the x-y plane, and its end sits 0.18
            // forward in z.
            float angle = i * 6.2831855f / 10.0f + age * 0.08f;
            float sx = Mth.m_14089_(angle) * 0.32f;
            float sy = Mth.m_14031_(angle) * 0.32f;
            float ex = Mth.m_14089_(angle) * 1.45f;
            float ey = Mth.m_14031_(angle) * 1.45f;
            shard(matrix, consumer, sx, sy, 0.0f, ex, ey, 0.18f, fade * 0.62f);
        }
    }

    /**
     * Splits the angle range into 32 equal steps and emits one four-vertex strip per step. The
     * inner edge sits at radius - width, at y 0 and 20% alpha; the outer edge sits at radius +
     * width, raised to y 0.05 and at full alpha, so each band brightens outward.
     */
    private static void arc(Matrix4f matrix, VertexConsumer consumer, float radius, float width,
                            float startAngle, float endAngle,
                            float red, float green, float blue, float alpha) {
        int segments = 32;
        for (int i = 0; i < segments; i++) {
            float p0 = i / (float) segments;
            float p1 = (i + 1) / (float) segments;
            float a0 = Mth.m_14179_(p0, startAngle, endAngle);
            float a1 = Mth.m_14179_(p1, startAngle, endAngle);

            vertex(matrix, consumer, Mth.m_14031_(a0) * (radius - width), 0.0f,
                    Mth.m_14089_(a0) * (radius - width), red, green, blue, alpha * 0.20f);
            vertex(matrix, consumer, Mth.m_14031_(a1) * (radius - width), 0.0f,
                    Mth.m_14089_(a1) * (radius - width), red, green, blue, alpha * 0.20f);
            vertex(matrix, consumer, Mth.m_14031_(a1) * (radius + width), 0.05f,
                    Mth.m_14089_(a1) * (radius + width), red, green, blue, alpha);
            vertex(matrix, consumer, Mth.m_14031_(a0) * (radius + width), 0.05f,
                    Mth.m_14089_(a0) * (radius + width), red, green, blue, alpha);
        }
    }

    /**
     * Uses the same strip layout as arc, with 24 steps, but lies in the x-y plane at z 0, and the
     * outer edge is pushed to z 0.04 instead of being raised in y.
     */
    private static void arcVertical(Matrix4f matrix, VertexConsumer consumer, float radius, float width,
                                    float startAngle, float endAngle,
                                    float red, float green, float blue, float alpha) {
        int segments = 24;
        for (int i = 0; i < segments; i++) {
            float p0 = i / (float) segments;
            float p1 = (i + 1) / (float) segments;
            float a0 = Mth.m_14179_(p0, startAngle, endAngle);
            float a1 = Mth.m_14179_(p1, startAngle, endAngle);

            vertex(matrix, consumer, Mth.m_14089_(a0) * (radius - width), Mth.m_14031_(a0) * (radius - width), 0.0f,
                    red, green, blue, alpha * 0.20f);
            vertex(matrix, consumer, Mth.m_14089_(a1) * (radius - width), Mth.m_14031_(a1) * (radius - width), 0.0f,
                    red, green, blue, alpha * 0.20f);
            vertex(matrix, consumer, Mth.m_14089_(a1) * (radius + width), Mth.m_14031_(a1) * (radius + width), 0.04f,
                    red, green, blue, alpha);
            vertex(matrix, consumer, Mth.m_14089_(a0) * (radius + width), Mth.m_14031_(a0) * (radius + width), 0.04f,
                    red, green, blue, alpha);
        }
    }

    /**
     * Two ribbons meet at an apex at x 0, y = height, 0.42 further along z than the two feet at x
     * = ±width, y 0, forming an inverted V.
     */
    private static void chevron(Matrix4f matrix, VertexConsumer consumer, float z, float width, float height,
                                float red, float green, float blue, float alpha) {
        ribbon(matrix, consumer, -width, 0.0f, z, 0.0f, height, z + 0.42f,
                0.055f, red, green, blue, alpha);
        ribbon(matrix, consumer, 0.0f, height, z + 0.42f, width, 0.0f, z,
                0.055f, red, green, blue, alpha);
    }

    /**
     * A ribbon of width 0.045 in one fixed pale green-yellow tint; only the endpoints and alpha
     * vary per call.
     */
    private static void shard(Matrix4f matrix, VertexConsumer consumer,
                              float x0, float y0, float z0, float x1, float y1, float z1, float alpha) {
        ribbon(matrix, consumer, x0, y0, z0, x1, y1, z1, 0.045f, 0.84f, 1.0f, 0.62f, alpha);
    }

    /**
     * The strip is widened only along x, so a segment running mostly along x comes out nearly
     * flat. Alpha goes from 0.15 and full at the start edge to 0.55 and 0 at the end, so every
     * strip fades toward its far end.
     */
    private static void ribbon(Matrix4f matrix, VertexConsumer consumer,
                               float x0, float y0, float z0,
                               float x1, float y1, float z1,
                               float width, float red, float green, float blue, float alpha) {
        vertex(matrix, consumer, x0 - width, y0, z0, red, green, blue, alpha * 0.15f);
        vertex(matrix, consumer, x0 + width, y0, z0, red, green, blue, alpha);
        vertex(matrix, consumer, x1 + width, y1, z1, red, green, blue, alpha * 0.55f);
        vertex(matrix, consumer, x1 - width, y1, z1, red, green, blue, 0.0f);
    }

    private static void vertex(Matrix4f matrix, VertexConsumer consumer, float x, float y, float z,
                               float red, float green, float blue, float alpha) {
        // Emits one vertex with its position transformed by matrix and an RGBA colour, then closes
        // it with m_5752_. No texture, light or normal values are supplied.
        consumer.m_252986_(matrix, x, y, z).m_85950_(red, green, blue, alpha).m_5752_();
    }

    @Override public ResourceLocation m_5478_(AuraSynthesisEffectEntity entity) {
        return null;
    }
}
