/*
 * Draws an orb entity entirely from generated geometry, with no texture. It builds five nested
 * spinning spheres and three tilted spinning rings, plus seven moving arcs in projectile mode.
 * Every shape passes through the single vertex helper, which applies the current pose matrix and a
 * per-vertex colour. Every alpha is scaled by the entity's clamped fade, and the whole orb is
 * scaled by the entity scale with a small pulse. The render is skipped for the owner in first
 * person, and when the fade is near zero.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.entity.AuraOrbEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

public class AuraOrbRenderer extends EntityRenderer<AuraOrbEntity> {
    /**
     * SEGMENTS is the number of quads around each ring. The sphere grid is LATITUDES by
     * LONGITUDES, giving 12 * 24 = 288 quads per sphere.
     */
    private static final int SEGMENTS = 40;
    private static final int LATITUDES = 12;
    private static final int LONGITUDES = 24;

    public AuraOrbRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public ResourceLocation m_5478_(AuraOrbEntity entity) {
        return null;
    }

    @Override
    public void m_7392_(AuraOrbEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        Minecraft minecraft = Minecraft.m_91087_();
        // All four conditions must hold, so other players still see an owner's orb even when that
        // owner is in first person.
        if (entity.shouldHideOwnerFirstPerson()
            && minecraft.f_91066_.m_92176_() == CameraType.FIRST_PERSON
            && minecraft.f_91074_ != null
            && minecraft.f_91074_.m_20148_().equals(entity.getOwnerUuid())
        ) {
            return;
        }

        // The fade is clamped to 0..1 before use, and anything at or below 0.01 is skipped.
        float fade = Mth.m_14036_(entity.getFade(partialTick), 0.0F, 1.0F);
        if (fade <= 0.01F) {
            return;
        }

        float ageInTicks = entity.f_19797_ + partialTick;
        // The pulse varies the scale by plus or minus 2.5%, so an entity scale of 2.0 swings
        // between 1.95 and 2.05.
        float scale = entity.getScale() * (1.0F + Mth.m_14031_(ageInTicks * 0.45F) * 0.025F);
        poseStack.m_85836_();
        poseStack.m_85841_(scale, scale, scale);

        Matrix4f poseMatrix = poseStack.m_85850_().m_252922_();
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110502_());
        renderOrb(poseMatrix, consumer, ageInTicks, fade, entity.getMode() == AuraOrbEntity.MODE_PROJECTILE);
        poseStack.m_85849_();

        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    private static void renderOrb(Matrix4f poseMatrix, VertexConsumer consumer, float ageInTicks, float fade, boolean compactProjectile) {
        // Non-projectile orbs draw every shell and ring at 96% of their alpha. The arcs are not
        // scaled by this factor.
        float visibility = compactProjectile ? 1.0F : 0.96F;

        // Five nested shells, each with its own spin direction and speed.
        renderSphere(poseMatrix, consumer, 1.04F, ageInTicks * 0.055F, 0.42F, 0.03F, 0.64F, fade * 1.00F * visibility);
        renderSphere(poseMatrix, consumer, 0.91F, -ageInTicks * 0.045F, 0.52F, 0.06F, 0.78F, fade * 1.00F * visibility);
        renderSphere(poseMatrix, consumer, 0.76F, ageInTicks * 0.070F, 0.64F, 0.12F, 0.88F, fade * 0.98F * visibility);
        renderSphere(poseMatrix, consumer, 0.58F, ageInTicks * 0.090F, 0.76F, 0.24F, 0.96F, fade * 0.92F * visibility);
        renderSphere(poseMatrix, consumer, 0.34F, -ageInTicks * 0.120F, 0.88F, 0.48F, 1.0F, fade * 0.86F * visibility);

        // Three tilted orbital bands around the orb.
        renderRing(poseMatrix, consumer, 1.04F, 0.0F, ageInTicks * 4.0F, 0.64F, 0.08F, 0.90F, fade * 0.86F * visibility);
        renderRing(poseMatrix, consumer, 0.98F, 78.0F, -ageInTicks * 3.4F, 0.78F, 0.18F, 0.96F, fade * 0.74F * visibility);
        renderRing(poseMatrix, consumer, 1.09F, -42.0F, ageInTicks * 5.2F, 0.52F, 0.04F, 0.74F, fade * 0.68F * visibility);

        if (compactProjectile) {
            // The time value advances once every two ticks, so the arc wobble steps rather than
            // flowing. The offset of 73 per arc below keeps the seven arcs out of phase.
            long time = 1317L + (long) (ageInTicks / 2.0F);
            for (int i = 0; i < 7; i++) {
                // The seven arcs are spaced evenly, 2 * PI / 7 apart, and rotate together. Each
                // one starts at radius 0.80 and ends 0.72 radians further round at radius 1.14,
                // reaching just past the outer shell.
                float angle = ageInTicks * 0.12F + i * 6.2831855F / 7.0F;
                float x1 = Mth.m_14089_(angle) * 0.80F;
                float y1 = Mth.m_14031_(angle) * 0.80F;
                float x2 = Mth.m_14089_(angle + 0.72F) * 1.14F;
                float y2 = Mth.m_14031_(angle + 0.72F) * 1.14F;
                renderArc(poseMatrix, consumer, time + i * 73L, x1, y1, x2, y2, fade * 0.78F);
            }
        }
    }

    private static void renderSphere(
        Matrix4f pose,
        VertexConsumer consumer,
        float radius,
        float spin,
        float red,
        float green,
        float blue,
        float alpha
    ) {
        // Latitude runs from -PI/2 to PI/2 in 12 bands, and longitude runs round in 24 steps
        // offset by spin. Each cell becomes one quad.
        for (int lat = 0; lat < LATITUDES; lat++) {
            float lat0 = lat / (float) LATITUDES;
            float lat1 = (lat + 1) / (float) LATITUDES;
            float phi0 = -1.5707964F + lat0 * 3.1415927F;
            float phi1 = -1.5707964F + lat1 * 3.1415927F;
            for (int lon = 0; lon < LONGITUDES; lon++) {
                float lon0 = lon / (float) LONGITUDES;
                float lon1 = (lon + 1) / (float) LONGITUDES;
                float theta0 = lon0 * 6.2831855F + spin;
                float theta1 = lon1 * 6.2831855F + spin;

                // The four corners get 25%, 34%, 42% and 32% of the alpha, so the quads show a
                // faint gradient instead of a flat fill.
                float a = alpha * 0.25F;
                float b = alpha * 0.34F;
                float c = alpha * 0.42F;
                float d = alpha * 0.32F;
                sphereVertex(pose, consumer, radius, phi0, theta0, red, green, blue, a);
                sphereVertex(pose, consumer, radius, phi0, theta1, red, green, blue, b);
                sphereVertex(pose, consumer, radius, phi1, theta1, red, green, blue, c);
                sphereVertex(pose, consumer, radius, phi1, theta0, red, green, blue, d);
            }
        }
    }

    private static void sphereVertex(Matrix4f pose, VertexConsumer consumer, float radius, float phi, float theta, float red, float green, float blue, float alpha) {
        // Converts the angles to a point on the sphere with y as the vertical axis. At phi = PI/2
        // every theta meets at the top pole (0, radius, 0).
        float cosPhi = Mth.m_14089_(phi);
        vertex(pose, consumer,
            Mth.m_14089_(theta) * cosPhi * radius,
            Mth.m_14031_(phi) * radius,
            Mth.m_14031_(theta) * cosPhi * radius,
            red, green, blue, alpha);
    }

    private static void renderRing(
        Matrix4f pose,
        VertexConsumer consumer,
        float radius,
        float tiltDegrees,
        float spinDegrees,
        float red,
        float green,
        float blue,
        float alpha
    ) {
        float tilt = tiltDegrees * 0.017453292F;
        float spin = spinDegrees * 0.017453292F;
        // The band is 11% of the radius wide in total. A radius of 1.04 gives a halfWidth of
        // 0.0572.
        float halfWidth = radius * 0.055F;

        for (int i = 0; i < SEGMENTS; i++) {
            float angle0 = spin + i * 6.2831855F / (float) SEGMENTS;
            float angle1 = spin + (i + 1) * 6.2831855F / (float) SEGMENTS;
            // The inner edge is drawn at 15% alpha and the outer edge at full alpha, so each band
            // fades inward.
            ringVertex(pose, consumer, angle0, radius - halfWidth, tilt, red, green, blue, alpha * 0.15F);
            ringVertex(pose, consumer, angle1, radius - halfWidth, tilt, red, green, blue, alpha * 0.15F);
            ringVertex(pose, consumer, angle1, radius + halfWidth, tilt, red, green, blue, alpha);
            ringVertex(pose, consumer, angle0, radius + halfWidth, tilt, red, green, blue, alpha);
        }
    }

    private static void ringVertex(Matrix4f pose, VertexConsumer consumer, float angle, float radius, float tilt, float red, float green, float blue, float alpha) {
        // The circle is laid out in x and then split between y and z by the tilt. A tilt of 0
        // keeps it in the x-y plane, and 90 degrees lays it flat in x-z.
        vertex(pose, consumer, Mth.m_14089_(angle) * radius, Mth.m_14031_(angle) * radius * Mth.m_14089_(tilt), Mth.m_14031_(angle) * radius * Mth.m_14031_(tilt), red, green, blue, alpha);
    }

    private static void renderArc(Matrix4f pose, VertexConsumer consumer, long time, float x1, float y1, float x2, float y2, float alpha) {
        float px = x1;
        float py = y1;
        float pz = 0.0F;
        // The arc is built as six ribbons, each starting where the last ended, so the chain is
        // continuous from the unwobbled start (x1, y1, 0). The z bulge, sin(progress * PI) * 0.28,
        // returns to 0 at the end.
        for (int step = 1; step <= 6; step++) {
            float progress = step / 6.0F;
            float wobble = Mth.m_14031_((time + step * 19L) * 0.37F) * 0.16F;
            float x = Mth.m_14179_(progress, x1, x2) + wobble;
            float y = Mth.m_14179_(progress, y1, y2) - wobble * 0.6F;
            float z = Mth.m_14031_(progress * 3.1415927F) * 0.28F;
            renderRibbon(pose, consumer, px, py, pz, x, y, z, 0.035F, 1.0F, 0.44F, 0.92F, alpha);
            px = x;
            py = y;
            pz = z;
        }
    }

    private static void renderRibbon(
        Matrix4f pose,
        VertexConsumer consumer,
        float x1,
        float y1,
        float z1,
        float x2,
        float y2,
        float z2,
        float width,
        float red,
        float green,
        float blue,
        float alpha
    ) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        // The ribbon's width offset is perpendicular to the segment in x-y only, and z is ignored.
        // A zero-length segment falls back to an offset along x so the quad does not collapse.
        float length = Mth.m_14116_(dx * dx + dy * dy);
        float nx = length > 0.0001F ? -dy / length * width : width;
        float ny = length > 0.0001F ? dx / length * width : 0.0F;
        // One long edge is drawn at 15% alpha and the other at full alpha, giving the ribbon a
        // soft side.
        vertex(pose, consumer, x1 - nx, y1 - ny, z1, red, green, blue, alpha * 0.15F);
        vertex(pose, consumer, x1 + nx, y1 + ny, z1, red, green, blue, alpha);
        vertex(pose, consumer, x2 + nx, y2 + ny, z2, red, green, blue, alpha);
        vertex(pose, consumer, x2 - nx, y2 - ny, z2, red, green, blue, alpha * 0.15F);
    }

    private static void vertex(Matrix4f pose, VertexConsumer consumer, float x, float y, float z, float red, float green, float blue, float alpha) {
        // Every emitter in this class adds vertices in groups of four per quad. Any new shape must
        // keep that grouping so later vertices are not paired wrongly.
        consumer.m_252986_(pose, x, y, z).m_85950_(red, green, blue, alpha).m_5752_();
    }
}
