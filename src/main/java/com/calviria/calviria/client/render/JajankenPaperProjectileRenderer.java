/*
 * Draws a textureless projectile from translucent colored quads, with alpha taken from the
 * entity's fade. The render method turns the projectile's direction into yaw and pitch, rotates
 * and scales the pose, and passes the resulting matrix to renderSphericalProjectile. That method
 * layers sphere shells, four tilted rings, 18 trailing ribbons and a small core. Every helper
 * writes vertices in groups of four through vertex(), so each call adds whole quads to the single
 * buffer fetched in render.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.entity.JajankenPaperProjectileEntity;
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

public class JajankenPaperProjectileRenderer extends EntityRenderer<JajankenPaperProjectileEntity> {
    /**
     * Number of quads around each ring, so each renderSphereRing call writes 36 × 4 = 144
     * vertices.
     */
    private static final int SEGMENTS = 36;
    /**
     * Latitude and longitude bands of each sphere shell give 10 × 18 = 180 quads, or 720 vertices
     * per renderSphereSurface call.
     */
    private static final int SPHERE_LATITUDES = 10;
    private static final int SPHERE_LONGITUDES = 18;

    public JajankenPaperProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0f;
    }

    @Override
    public void m_7392_(JajankenPaperProjectileEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // When the fade is at or below 0.01, the method returns before drawing anything and before
        // the super call.
        float fade = Mth.m_14036_(entity.getFade(partialTick), 0f, 1f);
        if (fade <= 0.01f) {
            return;
        }

        Vec3 direction = entity.getProjectileDirection();
        // atan2 of the direction's first and third components gives the yaw in degrees. For a
        // near-zero direction, whose squared-length test fails the 1.0E-5 threshold, the entity's
        // own yaw is used.
        float yaw = direction.m_82556_() > 1.0E-5
            ? (float) Math.toDegrees(Math.atan2(direction.f_82479_, direction.f_82481_))
            : entityYaw;
        // Pitch is the negated elevation: atan2 of the second component over the horizontal
        // length. A zero direction falls back to the entity's stored pitch.
        float pitch = direction.m_82556_() > 1.0E-5
            ? (float) -Math.toDegrees(Math.atan2(direction.f_82480_, Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_)))
            : entity.m_146909_();
        float scale = entity.getScale();
        float age = entity.f_19797_ + partialTick;
        // The pulse varies around 1 by 0.08 times a periodic term of age, so the sphere radius
        // breathes slightly over time.
        float pulse = 1f + Mth.m_14031_(age * 0.8f) * 0.08f;

        // The pose is pushed, rotated for yaw, then pitch, then scaled. It is popped before the
        // super call, so the super call receives the stack unchanged.
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
        poseStack.m_85841_(scale, scale, scale);

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110502_());
        // The base radius is 0.9 times the pulse. With a pulse of 1, the outer shell has radius
        // 0.792 and the widest rings 0.972.
        renderSphericalProjectile(matrix, consumer, 0.9f * pulse, age, fade);

        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    private static void renderSphericalProjectile(Matrix4f matrix, VertexConsumer consumer, float radius, float age, float fade) {
        // The layers are drawn from the outside in, and the bright core comes last. The two shells
        // spin in opposite directions at different rates because their age arguments differ (age
        // and -age × 0.5).
        renderSphereSurface(matrix, consumer, radius * 0.88f, age, 1f, 0.82f, 0.08f, fade * 0.66f);
        renderSphereSurface(matrix, consumer, radius * 0.52f, -age * 0.5f, 1f, 0.98f, 0.62f, fade * 0.86f);

        // The four rings sit at tilts of 0°, 90°, 45° and -45°. The two diagonal rings spin in
        // opposite directions at equal speed.
        renderSphereRing(matrix, consumer, radius * 1.02f, 0f, age * 4.2f, 1f, 0.82f, 0.08f, fade * 0.9f);
        renderSphereRing(matrix, consumer, radius * 0.96f, 90f, -age * 5.0f, 1f, 1f, 0.34f, fade * 0.72f);
        renderSphereRing(matrix, consumer, radius * 1.08f, 45f, age * 5.7f, 1f, 0.36f, 0.02f, fade * 0.5f);
        renderSphereRing(matrix, consumer, radius * 1.08f, -45f, -age * 5.7f, 1f, 0.36f, 0.02f, fade * 0.5f);

        for (int i = 0; i < 18; i++) {
            float angle = i * (float) Math.PI * 2f / 18f + age * 0.16f;
            // i % 3 cycles the ribbon start between 0.72, 0.81 and 0.90 of the radius. i % 4 puts
            // the far end between -0.75 and -1.11 on the third axis, so the ribbons trail behind
            // the core at varied lengths.
            float shell = radius * (0.72f + (i % 3) * 0.09f);
            float x0 = Mth.m_14089_(angle) * shell;
            float y0 = Mth.m_14031_(angle) * shell;
            float x1 = Mth.m_14089_(angle + 0.18f) * shell * 1.14f;
            float y1 = Mth.m_14031_(angle + 0.18f) * shell * 1.14f;
            renderRibbon(matrix, consumer, x0, y0, -0.16f, x1, y1, -0.75f - (i % 4) * 0.12f, 0.05f, 1f, 0.46f, 0.02f, fade * 0.34f);
        }

        renderSphereSurface(matrix, consumer, radius * 0.24f, age, 1f, 1f, 0.82f, fade * 1f);
    }

    private static void renderSphereSurface(Matrix4f matrix, VertexConsumer consumer, float radius, float age, float red, float green, float blue, float alpha) {
        float spin = age * 0.08f;
        for (int lat = 0; lat < SPHERE_LATITUDES; lat++) {
            float v0 = lat / (float) SPHERE_LATITUDES;
            float v1 = (lat + 1) / (float) SPHERE_LATITUDES;
            float phi0 = -((float) Math.PI / 2f) + v0 * (float) Math.PI;
            float phi1 = -((float) Math.PI / 2f) + v1 * (float) Math.PI;
            for (int lon = 0; lon < SPHERE_LONGITUDES; lon++) {
                float u0 = lon / (float) SPHERE_LONGITUDES;
                float u1 = (lon + 1) / (float) SPHERE_LONGITUDES;
                // Adding spin to both longitude angles rotates the whole shell as age grows
                // without changing its quad layout.
                float theta0 = u0 * (float) Math.PI * 2f + spin;
                float theta1 = u1 * (float) Math.PI * 2f + spin;
                // The corner alphas rise from 0.18 to 0.34 of the given alpha, so each quad is
                // shaded unevenly rather than flat.
                sphereVertex(matrix, consumer, radius, phi0, theta0, red, green, blue, alpha * 0.18f);
                sphereVertex(matrix, consumer, radius, phi0, theta1, red, green, blue, alpha * 0.24f);
                sphereVertex(matrix, consumer, radius, phi1, theta1, red, green, blue, alpha * 0.34f);
                sphereVertex(matrix, consumer, radius, phi1, theta0, red, green, blue, alpha * 0.28f);
            }
        }
    }

    private static void sphereVertex(Matrix4f matrix, VertexConsumer consumer, float radius, float phi, float theta, float red, float green, float blue, float alpha) {
        float cosPhi = Mth.m_14089_(phi);
        float x = Mth.m_14089_(theta) * cosPhi * radius;
        float y = Mth.m_14031_(phi) * radius;
        float z = Mth.m_14031_(theta) * cosPhi * radius;
        vertex(matrix, consumer, x, y, z, red, green, blue, alpha);
    }

    private static void renderSphereRing(Matrix4f matrix, VertexConsumer consumer, float radius, float tiltDegrees, float spinDegrees, float red, float green, float blue, float alpha) {
        float tilt = tiltDegrees * ((float) Math.PI / 180f);
        float spin = spinDegrees * ((float) Math.PI / 180f);
        // The half width scales with the radius but never drops below 0.025. A radius of 0.918
        // gives 0.0477, and any radius under about 0.48 uses the floor.
        float halfWidth = Math.max(0.025f, radius * 0.052f);
        for (int i = 0; i < SEGMENTS; i++) {
            float a0 = i * (float) Math.PI * 2f / SEGMENTS + spin;
            float a1 = (i + 1) * (float) Math.PI * 2f / SEGMENTS + spin;
            // Inner edge is faint, outer edge carries the full alpha.
            ringVertex(matrix, consumer, a0, radius - halfWidth, tilt, red, green, blue, alpha * 0.20f);
            ringVertex(matrix, consumer, a1, radius - halfWidth, tilt, red, green, blue, alpha * 0.20f);
            ringVertex(matrix, consumer, a1, radius + halfWidth, tilt, red, green, blue, alpha);
            ringVertex(matrix, consumer, a0, radius + halfWidth, tilt, red, green, blue, alpha);
        }
    }

    private static void ringVertex(Matrix4f matrix, VertexConsumer consumer, float angle, float radius, float tilt, float red, float green, float blue, float alpha) {
        float x = Mth.m_14089_(angle) * radius;
        // The second and third coordinates split the same angle term between the two tilt factors.
        // A tilt of 0 keeps the ring in the plane of the first two axes.
        float y = Mth.m_14031_(angle) * radius * Mth.m_14089_(tilt);
        float z = Mth.m_14031_(angle) * radius * Mth.m_14031_(tilt);
        vertex(matrix, consumer, x, y, z, red, green, blue, alpha);
    }

    private static void renderRibbon(Matrix4f matrix, VertexConsumer consumer, float x0, float y0, float z0, float x1, float y1, float z1, float width, float red, float green, float blue, float alpha) {
        float dx = x1 - x0;
        float dy = y1 - y0;
        float length = Mth.m_14116_(dx * dx + dy * dy);
        // The offset is perpendicular to the segment in the plane of the first two axes, scaled to
        // width. A degenerate segment shorter than 1.0E-4 falls back to an offset of (width, 0).
        float nx = length > 1.0E-4f ? -dy / length * width : width;
        float ny = length > 1.0E-4f ? dx / length * width : 0f;

        vertex(matrix, consumer, x0 - nx, y0 - ny, z0, red, green, blue, alpha * 0.10f);
        vertex(matrix, consumer, x0 + nx, y0 + ny, z0, red, green, blue, alpha);
        // The far end narrows to 35% of the width, and its alphas drop to 0.20 and 0, so each
        // ribbon tapers and fades toward its tail.
        vertex(matrix, consumer, x1 + nx * 0.35f, y1 + ny * 0.35f, z1, red, green, blue, alpha * 0.20f);
        vertex(matrix, consumer, x1 - nx * 0.35f, y1 - ny * 0.35f, z1, red, green, blue, 0f);
    }

    private static void vertex(Matrix4f matrix, VertexConsumer consumer, float x, float y, float z, float red, float green, float blue, float alpha) {
        consumer.m_252986_(matrix, x, y, z).m_85950_(red, green, blue, alpha).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(JajankenPaperProjectileEntity entity) {
        // Returns no texture location, because the quads are drawn with vertex colors alone.
        return null;
    }
}
