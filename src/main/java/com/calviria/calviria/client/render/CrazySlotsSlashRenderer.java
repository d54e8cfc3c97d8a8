/*
 * Draws a slash as three translucent crescent ribbons made of raw coloured vertices in an aura
 * render type, with no texture. A frame is built from the entity's visual direction; each ribbon
 * samples a curve at evenly spaced points and emits four vertices per segment, while the entity's
 * fade, scale and age set opacity, size and shimmer.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.entity.CrazySlotsSlashEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class CrazySlotsSlashRenderer extends EntityRenderer<CrazySlotsSlashEntity> {
    /**
     * Strips per ribbon; at four vertices each, one ribbon emits 112 vertices.
     */
    private static final int SEGMENTS = 28;

    public CrazySlotsSlashRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(CrazySlotsSlashEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        float fade = entity.getFade(partialTick);
        // Nearly faded slashes are skipped entirely.
        if (fade <= 0.02f) return;
        SlashBasis basis = SlashBasis.from(entity.getVisualDirection());
        float scale = entity.getScale();
        float age = entity.f_19797_ + partialTick;

        poseStack.m_85836_();
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer consumer = bufferSource.m_6299_(NenAuraRenderTypes.FLOWING_AURA);

        // Main pale ribbon; the second is a dimmer red layer set back 0.055 along forward, the
        // third a white layer on the tilted frame, each with shifted age so their shimmers differ.
        renderBladeWave(matrix, consumer, basis, scale, age, fade, 1.0f, 0.97f, 0.82f, 0.94f, 0.0f);
        renderBladeWave(matrix, consumer, basis, scale * 0.96f, age + 3.0f, fade * 0.56f, 0.86f, 0.12f, 0.18f, 0.54f, -0.055f);
        renderBladeWave(matrix, consumer, basis.crossed(), scale * 0.92f, age + 1.5f, fade * 0.42f, 1.0f, 1.0f, 1.0f, 0.48f, 0.04f);

        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    private static void renderBladeWave(Matrix4f matrix, VertexConsumer consumer, SlashBasis basis, float scale, float age, float fade, float red, float green, float blue, float alpha, float z) {
        // A sine of age with amplitude 0.035 that shifts the whole curve up or down together.
        float shimmer = Mth.m_14031_(age * 0.28f) * 0.035f;
        for (int i = 0; i < SEGMENTS; i++) {
            float t0 = i / (float) SEGMENTS;
            float t1 = (i + 1) / (float) SEGMENTS;
            WavePoint p0 = wavePoint(t0, shimmer);
            WavePoint p1 = wavePoint(t1, shimmer);
            // The inner edge gets 12% of the rim alpha and sits 0.34 behind the outer edge along
            // forward, so each strip fades into a bright rim.
            vertex(matrix, consumer, basis, scale, p0.x, p0.innerY, z, red, green, blue, alpha * fade * p0.tipFade * 0.12f);
            vertex(matrix, consumer, basis, scale, p1.x, p1.innerY, z, red, green, blue, alpha * fade * p1.tipFade * 0.12f);
            vertex(matrix, consumer, basis, scale, p1.x, p1.outerY, z + 0.34f, red, green, blue, alpha * fade * p1.tipFade);
            vertex(matrix, consumer, basis, scale, p0.x, p0.outerY, z + 0.34f, red, green, blue, alpha * fade * p0.tipFade);
        }
    }

    private static WavePoint wavePoint(float t, float shimmer) {
        float centered = (t - 0.5f) * 2.0f;
        // Follows sin(pi t): 0 at both tips and 1 mid-ribbon; t = 0.25 gives about 0.71.
        float tipFade = Mth.m_14036_(Mth.m_14031_(t * 3.1415927f), 0.0f, 1.0f);
        float x = centered * 3.35f;
        // The arc rises from -0.58 at the tips to 0.24 mid-ribbon, bowing the ribbon into a
        // crescent.
        float arc = -0.58f + Mth.m_14031_(t * 3.1415927f) * 0.82f + shimmer;
        // Thickness grows from 0.08 at the tips to 0.44 mid-ribbon; the inner edge sits 0.42 of it
        // below the arc, the outer edge the full amount above.
        float thickness = 0.08f + tipFade * 0.36f;
        return new WavePoint(x, arc - thickness * 0.42f, arc + thickness, tipFade);
    }

    private static void vertex(Matrix4f matrix, VertexConsumer consumer, SlashBasis basis, float scale, float x, float y, float z, float red, float green, float blue, float alpha) {
        // Widens by 1.28 and flattens by 0.74, then maps local x, y and z onto right, up and
        // forward.
        double stretchedX = x * 1.28 * scale;
        double stretchedY = y * 0.74 * scale;
        double stretchedZ = z * scale;
        Vec3 point = basis.right.m_82490_(stretchedX).m_82549_(basis.up.m_82490_(stretchedY)).m_82549_(basis.forward.m_82490_(stretchedZ));
        consumer.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_).m_85950_(red, green, blue, alpha).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(CrazySlotsSlashEntity entity) {
        return null;
    }

    private record WavePoint(float x, float innerY, float outerY, float tipFade) {}

    private record SlashBasis(Vec3 right, Vec3 up, Vec3 forward) {
        private SlashBasis crossed() {
            // Tilting both by 0.32 and renormalising rotates the frame about right; the new up and
            // forward stay perpendicular.
            Vec3 tiltedUp = up.m_82549_(forward.m_82490_(0.32)).m_82541_();
            Vec3 tiltedForward = forward.m_82546_(up.m_82490_(0.32)).m_82541_();
            return new SlashBasis(right, tiltedUp, tiltedForward);
        }

        private static SlashBasis from(Vec3 direction) {
            // A near-zero direction falls back to +Z, so normalising never divides by zero.
            Vec3 forward = direction.m_82556_() > 0.00001 ? direction.m_82541_() : new Vec3(0.0, 0.0, 1.0);
            // With forward within about 23 degrees of vertical, the cross product with world up
            // would be tiny, so +Z is used instead.
            Vec3 worldUp = Math.abs(forward.f_82480_) > 0.92 ? new Vec3(0.0, 0.0, 1.0) : new Vec3(0.0, 1.0, 0.0);
            Vec3 right = worldUp.m_82537_(forward);
            if (right.m_82556_() < 0.00001) {
                right = new Vec3(1.0, 0.0, 0.0);
            } else {
                right = right.m_82541_();
            }
            Vec3 up = forward.m_82537_(right).m_82541_();
            return new SlashBasis(right, up, forward);
        }
    }
}
