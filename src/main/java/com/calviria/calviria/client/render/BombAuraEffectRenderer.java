/*
 * Draws a BombAuraEffectEntity as an untextured vector effect in one of three styles, chosen by
 * the entity's style: a pulsing hand aura, a target mark of three rings, or an expanding
 * explosion. Fade is clamped to 0..1 and passed, with age in ticks plus partialTick and one shared
 * matrix and vertex consumer, to the chosen routine. No rotation is applied, so every shape lies
 * in the entity's local x-y plane and is scaled only by getScale. Each routine combines full
 * circles from renderRing with radial shards in red-to-yellow tints, and all of them are
 * four-vertex strips sent through vertex.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.entity.BombAuraEffectEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Vector effect renderer for the bomb aura: hand aura, mark and explosion.
 */
public class BombAuraEffectRenderer extends EntityRenderer<BombAuraEffectEntity> {
    /**
     * Sets the number of steps per full circle in renderRing. Each step is one four-vertex strip,
     * so one ring costs 128 vertices.
     */
    private static final int SEGMENTS = 32;

    public BombAuraEffectRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(BombAuraEffectEntity entity, float yaw, float partialTick,
                        PoseStack pose, MultiBufferSource buffers, int packedLight) {
        // Fade is clamped rather than tested, so drawing still happens at fade 0, with zero alpha.
        // The clamp also keeps the explosion's spread of 1 - fade within 0..1.
        float fade = Mth.m_14036_(entity.getFade(partialTick), 0.0f, 1.0f);
        float age = entity.f_19797_ + partialTick;
        pose.m_85836_();
        pose.m_85841_(entity.getScale(), entity.getScale(), entity.getScale());

        Matrix4f matrix = pose.m_85850_().m_252922_();
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110502_());
        // 1 = mark, 2 = explosion, anything else = hand aura
        switch (entity.getStyle()) {
            case BombAuraEffectEntity.STYLE_MARK -> renderMark(matrix, consumer, age, fade);
            case BombAuraEffectEntity.STYLE_EXPLOSION -> renderExplosion(matrix, consumer, age, fade);
            default -> renderHandAura(matrix, consumer, age, fade);
        }

        pose.m_85849_();
        super.m_7392_(entity, yaw, partialTick, pose, buffers, packedLight);
    }

    private static void renderHandAura(Matrix4f matrix, VertexConsumer consumer, float age, float fade) {
        // pulse varies around 0.82 with an amplitude of 0.08. It sets a red outer ring and a
        // yellow inner ring at 0.72 of that radius, placed 0.08 forward in z.
        float pulse = 0.82f + Mth.m_14031_(age * 0.72f) * 0.08f;
        renderRing(matrix, consumer, pulse, 0.12f, 0.0f, 1.0f, 0.12f, 0.01f, fade * 0.82f);
        renderRing(matrix, consumer, pulse * 0.72f, 0.08f, 0.08f, 1.0f, 0.72f, 0.04f, fade);

        // Eighteen shards turn together by 0.19 radians per tick; every third one (i % 3 == 0) is
        // yellow and the rest are orange. The inner radius cycles by i % 3 and the outer by i % 4,
        // so neighbouring shards differ in length.
        for (int i = 0; i < 18; i++) {
            float angle = age * 0.19f + i * 6.2831855f / 18.0f;
            float radius = 0.22f + (i % 3) * 0.08f;
            float x0 = Mth.m_14089_(angle) * radius;
            float y0 = Mth.m_14031_(angle) * radius;
            float x1 = Mth.m_14089_(angle) * (0.72f + (i % 4) * 0.10f);
            float y1 = Mth.m_14031_(angle) * (0.72f + (i % 4) * 0.10f);
            float red = 1.0f;
            float green = i % 3 == 0 ? 0.88f : 0.34f;
            float blue = 0.03f;
            shard(matrix, consumer, x0, y0, 0.0f, x1, y1, 0.16f, red, green, blue, fade * 0.72f);
        }
    }

    private static void renderMark(Matrix4f matrix, VertexConsumer consumer, float age, float fade) {
        float pulse = 1.04f + Mth.m_14031_(age * 0.92f) * 0.14f;
        // The three rings sit at pulse, 0.76 and 0.50 times it, staggered in z from -0.035 to
        // 0.07, and their tints shift from red to pale yellow going inward.
        renderRing(matrix, consumer, pulse, 0.14f, -0.035f, 1.0f, 0.12f, 0.01f, fade);
        renderRing(matrix, consumer, pulse * 0.76f, 0.10f, 0.02f, 1.0f, 0.50f, 0.04f, fade);
        renderRing(matrix, consumer, pulse * 0.50f, 0.065f, 0.07f, 1.0f, 0.92f, 0.36f, fade);

        for (int i = 0; i < 16; i++) {
            float angle = i * 6.2831855f / 16.0f + age * 0.12f;
            float inner = 0.28f;
            // Inner ends stay at 0.28, while outer ends follow the pulse and cycle through 1.08,
            // 1.20, 1.32 and 1.44 times it by i % 4.
            float outer = pulse * (1.08f + (i % 4) * 0.12f);
            float x0 = Mth.m_14089_(angle) * inner;
            float y0 = Mth.m_14031_(angle) * inner;
            float x1 = Mth.m_14089_(angle) * outer;
            float y1 = Mth.m_14031_(angle) * outer;
            float green = i % 3 == 0 ? 0.86f : 0.26f;
            shard(matrix, consumer, x0, y0, 0.0f, x1, y1, 0.08f, 1.0f, green, 0.02f, fade * 0.92f);
        }
    }

    private static void renderExplosion(Matrix4f matrix, VertexConsumer consumer, float age, float fade) {
        // spread is 1 - fade, so the rings widen as the explosion fades. At fade 0.5 the outer
        // ring reaches a radius of 0.35 + 1.25 = 1.6 and the inner one 0.18 + 0.925 = 1.105.
        float spread = 1.0f - fade;
        renderRing(matrix, consumer, 0.35f + spread * 2.5f, 0.20f, 0.0f, 1.0f, 0.15f, 0.01f, fade);
        renderRing(matrix, consumer, 0.18f + spread * 1.85f, 0.13f, 0.12f, 1.0f, 0.72f, 0.04f, fade * 0.95f);

        for (int i = 0; i < 30; i++) {
            float angle = i * 6.2831855f / 30.0f + age * 0.035f;
            // Length starts at 0.55 and grows with spread by an extra 2.2 up to 3.32 (steps of
            // 0.28 by i % 5). The end z cycles -0.26, 0, 0.26 by i % 3, so the rays leave the
            // plane.
            float length = 0.55f + spread * (2.2f + (i % 5) * 0.28f);
            float x0 = Mth.m_14089_(angle) * 0.18f;
            float y0 = Mth.m_14031_(angle) * 0.18f;
            float x1 = Mth.m_14089_(angle) * length;
            float y1 = Mth.m_14031_(angle) * length;
            float z = (i % 3 - 1) * 0.26f;
            float green = i % 4 == 0 ? 0.92f : 0.28f;
            shard(matrix, consumer, x0, y0, 0.0f, x1, y1, z, 1.0f, green, 0.02f, fade * 0.85f);
        }
    }

    private static void renderRing(Matrix4f matrix, VertexConsumer consumer, float radius, float width, float z,
                                   float red, float green, float blue, float alpha) {
        // Each of the 32 steps covers 2π/32 radians, all at a single z. The inner edge at radius -
        // width gets a quarter of the alpha and the outer edge at radius + width gets full alpha.
        for (int i = 0; i < SEGMENTS; i++) {
            float a0 = i * 6.2831855f / SEGMENTS;
            float a1 = (i + 1) * 6.2831855f / SEGMENTS;
            vertex(matrix, consumer, Mth.m_14089_(a0) * (radius - width), Mth.m_14031_(a0) * (radius - width), z, red, green, blue, alpha * 0.25f);
            vertex(matrix, consumer, Mth.m_14089_(a1) * (radius - width), Mth.m_14031_(a1) * (radius - width), z, red, green, blue, alpha * 0.25f);
            vertex(matrix, consumer, Mth.m_14089_(a1) * (radius + width), Mth.m_14031_(a1) * (radius + width), z, red, green, blue, alpha);
            vertex(matrix, consumer, Mth.m_14089_(a0) * (radius + width), Mth.m_14031_(a0) * (radius + width), z, red, green, blue, alpha);
        }
    }

    private static void shard(Matrix4f matrix, VertexConsumer consumer,
                              float x0, float y0, float z0,
                              float x1, float y1, float z1,
                              float red, float green, float blue, float alpha) {
        // Widens the strip by ±0.045 along x only. Alpha goes from 0.2 and full at the start edge
        // to 0.4 and 0 at the end, so each ray tapers outward.
        float width = 0.045f;
        vertex(matrix, consumer, x0 - width, y0, z0, red, green, blue, alpha * 0.20f);
        vertex(matrix, consumer, x0 + width, y0, z0, red, green, blue, alpha);
        vertex(matrix, consumer, x1 + width, y1, z1, red, green, blue, alpha * 0.40f);
        vertex(matrix, consumer, x1 - width, y1, z1, red, green, blue, 0.0f);
    }

    private static void vertex(Matrix4f matrix, VertexConsumer consumer, float x, float y, float z,
                               float red, float green, float blue, float alpha) {
        consumer.m_252986_(matrix, x, y, z).m_85950_(red, green, blue, alpha).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(BombAuraEffectEntity entity) {
        return null;
    }
}
