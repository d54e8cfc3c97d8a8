/*
 * Draws a lightning effect entity from generated colored quads, with no texture. The render
 * override reads the fade, style and direction from the entity, then rotates and scales the pose.
 * It passes one matrix and one vertex consumer to a builder chosen by style. The builders combine
 * jagged bolts, radial ground bolts and jittered rings. Each one seeds its Random from a base
 * number plus the age in two-unit steps, so a shape stays fixed for two units of age and then
 * re-rolls. Every bolt and ring ends in drawLightningSegment, which emits two crossed quads per
 * segment through quad and vertex.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.entity.LightningAuraEffectEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class LightningAuraEffectRenderer extends EntityRenderer<LightningAuraEffectEntity> {
    public LightningAuraEffectRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0f;
    }

    @Override
    public ResourceLocation m_5478_(LightningAuraEffectEntity entity) {
        return null;
    }

    @Override
    public void m_7392_(LightningAuraEffectEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // The fade is clamped to 0..1 so that every alpha derived from it below stays in range.
        // Anything at or under 0.01 is treated as invisible, and no geometry is built for it.
        float fade = Mth.m_14036_(entity.getFade(partialTick), 0.0f, 1.0f);

        if (fade <= 0.01f) {
            return;
        }

        Vec3 dir = entity.getEffectDirection();
        // Style 3 is the aura. The aura uses the entity's own yaw and skips the pitch, while every
        // other style is aimed along the effect direction.
        boolean auraStyle = entity.getStyle() == 3;
        // The aura is hidden only when all three checks in shouldHideOwnAuraInFirstPerson pass.
        // This keeps it from filling the local player's view.
        if (auraStyle && shouldHideOwnAuraInFirstPerson(entity)) {
            return;
        }
        // A direction whose m_82556_ is 0.00001 or less is treated as having no direction and
        // falls back to entityYaw. Otherwise the yaw comes from atan2(f_82479_, -f_82481_). For
        // example, f_82479_ = 1 and f_82481_ = 0 gives 90 degrees.
        float pseudoYaw = auraStyle
                ? entity.m_146908_()
                : (dir.m_82556_() > 0.00001
                ? (float) Math.toDegrees(Math.atan2(dir.f_82479_, -dir.f_82481_))
                : entityYaw);
        // The pitch is the negated angle of f_82480_ against the horizontal length. For example,
        // f_82480_ = 1 over a horizontal length of 1 gives -45 degrees. A near-zero direction
        // falls back to the entity's m_146909_.
        float pseudoPitch = dir.m_82556_() > 0.00001
                ? (float) -Math.toDegrees(Math.atan2(dir.f_82480_, Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_)))
                : entity.m_146909_();

        // The partial tick is added so that the rotating angles in the builders move smoothly
        // between ticks. The seeds only change in whole two-unit steps.
        float age = entity.f_19797_ + partialTick;

        poseStack.m_85836_();
        // The aura follows the entity's yaw; the other styles are aimed along the effect direction
        poseStack.m_252781_(Axis.f_252436_.m_252977_(auraStyle ? -pseudoYaw : 180.0f - pseudoYaw));
        if (!auraStyle) {
            poseStack.m_252781_(Axis.f_252529_.m_252977_(pseudoPitch));
        }
        // The scale is uniform, so every builder works in unit-sized local coordinates.
        poseStack.m_85841_(entity.getScale(), entity.getScale(), entity.getScale());

        // The matrix is captured after the rotations and the scale, so all vertices below are
        // given in the effect's local space.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110502_());
        // Any style value other than 1 to 4 draws the palm pattern.
        switch (entity.getStyle()) {
            case 1 -> renderThunderbolt(matrix, vc, fade, age);
            case 2 -> renderSurge(matrix, vc, fade, age);
            case 3 -> renderAura(matrix, vc, fade, age);
            case 4 -> renderSpark(matrix, vc, fade, age);
            default -> renderPalm(matrix, vc, fade, age);
        }

        poseStack.m_85849_();
        // The parent's rendering runs after m_85849_, so it does not receive the rotation or the
        // scale.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    /**
     * All three conditions must hold: a local player exists, the camera check on m_92176_ passes,
     * and m_20280_ to that player is below 9.0.
     */
    private static boolean shouldHideOwnAuraInFirstPerson(LightningAuraEffectEntity entity) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        return player != null
                && minecraft.f_91066_.m_92176_().m_90612_()
                && entity.m_20280_(player) < 9.0;
    }

    private static void renderPalm(Matrix4f matrix, VertexConsumer vc, float fade, float age) {
        // Seed example: an age of 5.3 gives (long)(2.65) = 2, so the seed is 3423 for the whole
        // range of age from 4 to just under 6.
        long seed = 3421L + (long) (age / 2.0f);
        int branches = 5;
        for (int i = 0; i < branches; i++) {
            // Five bolts sit 72 degrees apart on a 0.13 circle and rotate 0.11 radians per unit of
            // age. Each runs 1.65 along z, starting at z -0.28.
            float angle = (float) (Math.PI * 2.0 * i / branches) + age * 0.11f;
            float startX = Mth.m_14089_(angle) * 0.13f;
            float startY = Mth.m_14031_(angle) * 0.13f;
            renderJaggedBolt(matrix, vc, seed + i * 41L, startX, startY, -0.28f, 1.65f, 8, 0.34f, 0.055f, fade, 2, 0.42f);
        }
        renderElectricRing(matrix, vc, 0.48f, 18, 0.14f, fade * 0.65f, seed + 99L, 0.02f);
    }

    private static void renderThunderbolt(Matrix4f matrix, VertexConsumer vc, float fade, float age) {
        long seed = 9117L + (long) (age / 2.0f);
        // Both main bolts start about five units back along z and end just past the origin. For
        // example, -5.4 + 5.8 = 0.4. The second bolt is thinner and dimmer and is offset slightly
        // so that the two do not overlap.
        renderJaggedBolt(matrix, vc, seed, 0.0f, 0.0f, -5.4f, 5.8f, 17, 0.70f, 0.120f, fade, 5, 0.58f);
        renderJaggedBolt(matrix, vc, seed + 18L, 0.12f, -0.05f, -5.2f, 5.45f, 15, 0.48f, 0.065f, fade * 0.72f, 3, 0.45f);
        for (int i = 0; i < 4; i++) {
            // Four short bolts sit 90 degrees apart and turn slowly at 0.08 radians per unit of
            // age, forming a crown around the impact point.
            float angle = i * (float) (Math.PI * 0.5) + age * 0.08f;
            renderJaggedBolt(matrix, vc, seed + 80L + i, Mth.m_14089_(angle) * 0.15f, Mth.m_14031_(angle) * 0.15f, -0.15f, 1.35f, 5, 0.55f, 0.055f, fade * 0.65f, 1, 0.25f);
        }
        renderElectricRing(matrix, vc, 1.35f, 28, 0.20f, fade * 0.95f, seed + 200L, 0.08f);
    }

    private static void renderSurge(Matrix4f matrix, VertexConsumer vc, float fade, float age) {
        long seed = 5549L + (long) (age / 2.0f);
        // The front grows from 2 at age 0 to 10 at age 18 and then holds. For example, age 9 gives
        // travel 0.5 and front 6.
        float travel = Mth.m_14036_(age / 18.0f, 0.0f, 1.0f);
        float front = 2.0f + travel * 8.0f;
        int sparks = 36;
        for (int i = 0; i < sparks; i++) {
            float angle = (float) (Math.PI * 2.0 * i / sparks) + age * 0.015f;
            // The start radius cycles through 0.32 to 0.56 using i % 4, and the length factor
            // cycles through 0.72 to 0.98 using i % 5. For example, i = 4 gives radius 0.32 and
            // length front * 0.98, which staggers the tips.
            float startRadius = 0.32f + (i % 4) * 0.08f;
            float length = front * (0.72f + (i % 5) * 0.065f);
            renderGroundRadialBolt(matrix, vc, seed + i * 17L, angle, startRadius, length, 9, 0.55f, 0.060f, fade * 0.92f, 2, 0.48f);
        }

        // 在地面上闪动的轻微闪光效果（不向上扩散）
        renderHorizontalElectricRing(matrix, vc, front * 0.55f, 42, 0.42f, fade * 0.34f, seed + 200L, 0.04f);
        // The three rings sit at 0.55, 0.82 and 1.0 of the front. They rise slightly, from 0.04 to
        // 0.12, and grow brighter toward the leading edge.
        renderHorizontalElectricRing(matrix, vc, front * 0.82f, 54, 0.55f, fade * 0.48f, seed + 400L, 0.08f);
        renderHorizontalElectricRing(matrix, vc, front, 64, 0.68f, fade * 0.72f, seed + 720L, 0.12f);
    }

    private static void renderAura(Matrix4f matrix, VertexConsumer vc, float fade, float age) {
        long seed = 7171L + (long) (age / 2.0f);
        int bolts = 18;
        for (int i = 0; i < bolts; i++) {
            float angle = (float) (Math.PI * 2.0 * i / bolts) + age * 0.055f;
            // The radius cycles through 0.58 to 1.0 and the start height through -0.78 to -0.62.
            // This gives bolts of varied reach, with heights from 1.80 to 2.28, spread around the
            // entity.
            float radius = 0.58f + (i % 4) * 0.14f;
            float x = Mth.m_14089_(angle) * radius;
            float z = Mth.m_14031_(angle) * radius;
            float y = -0.78f + (i % 3) * 0.08f;
            renderVerticalJaggedBolt(matrix, vc, seed + i * 23L, x, y, z, 1.80f + (i % 4) * 0.16f, 6, 0.18f, 0.044f, fade * 0.82f, 2, 0.38f);
        }
        // The three horizontal rings are placed low, middle and high along the column of bolts.
        renderHorizontalElectricRing(matrix, vc, 0.85f, 24, 0.18f, fade * 0.42f, seed + 331L, -0.55f);
        renderHorizontalElectricRing(matrix, vc, 0.98f, 28, 0.22f, fade * 0.52f, seed + 733L, 0.45f);
        renderHorizontalElectricRing(matrix, vc, 0.72f, 22, 0.15f, fade * 0.36f, seed + 991L, 1.1f);
    }

    private static void renderVerticalJaggedBolt(Matrix4f matrix, VertexConsumer vc, long seed,
                                                 float startX, float startY, float startZ,
                                                 float length, int segments, float spread,
                                                 float width, float alpha, int maxBranches, float branchChance) {
        // All points are generated in the first loop, before any branch rolls. Because of this,
        // branching never changes the shape of the main path.
        Random random = new Random(seed);
        float[] x = new float[segments + 1];
        float[] y = new float[segments + 1];
        float[] z = new float[segments + 1];
        x[0] = startX;
        y[0] = startY;
        z[0] = startZ;

        for (int i = 1; i <= segments; i++) {
            float t = (float) i / segments;
            float layerFade = 1.0f - t * 0.20f;
            // Each point's x and z offset is measured from the start, not from the previous point,
            // so the bolt wanders inside a column. The column narrows from ±spread at the base to
            // ±0.8 spread at the top.
            x[i] = startX + (random.nextFloat() - 0.5f) * 2.0f * spread * layerFade;
            y[i] = startY + length * t;
            z[i] = startZ + (random.nextFloat() - 0.5f) * 2.0f * spread * layerFade;
        }

        for (int i = 0; i < segments; i++) {
            // The segment is drawn in three passes: a wide dim blue glow, a mid blue layer and a
            // thin near-white core at full alpha. They are drawn in that order.
            drawLightningSegment(matrix, vc, x[i], y[i], z[i], x[i + 1], y[i + 1], z[i + 1], width * 3.10f, alpha * 0.20f, 0.18f, 0.55f, 1.00f);
            drawLightningSegment(matrix, vc, x[i], y[i], z[i], x[i + 1], y[i + 1], z[i + 1], width * 1.55f, alpha * 0.70f, 0.42f, 0.86f, 1.00f);
            drawLightningSegment(matrix, vc, x[i], y[i], z[i], x[i + 1], y[i + 1], z[i + 1], width * 0.48f, alpha, 0.94f, 1.00f, 1.00f);

            // Branches never start at the first or last segment. nextFloat is only called once the
            // earlier checks pass, so a bolt that has used up its branch limit makes no more
            // rolls.
            if (maxBranches > 0 && i > 0 && i < segments - 1 && random.nextFloat() < branchChance) {
                float angle = random.nextFloat() * (float) (Math.PI * 2.0);
                float branchReach = spread * (1.0f + random.nextFloat());
                float bx = x[i] + Mth.m_14089_(angle) * branchReach;
                // A branch climbs 45% to 90% of one segment's height and reaches 1 to 2 times the
                // spread sideways.
                float by = y[i] + length / segments * (0.45f + random.nextFloat() * 0.45f);
                float bz = z[i] + Mth.m_14031_(angle) * branchReach;
                drawLightningSegment(matrix, vc, x[i], y[i], z[i], bx, by, bz, width * 1.05f, alpha * 0.55f, 0.35f, 0.78f, 1.00f);
                drawLightningSegment(matrix, vc, x[i], y[i], z[i], bx, by, bz, width * 0.38f, alpha * 0.88f, 0.95f, 1.00f, 1.00f);
                maxBranches--;
            }
        }
    }


    private static void renderSpark(Matrix4f matrix, VertexConsumer vc, float fade, float age) {
        long seed = 8191L + (long) (age / 2.0f);
        int sparks = 10;
        for (int i = 0; i < sparks; i++) {
            float angle = (float) (Math.PI * 2.0 * i / sparks) + age * 0.13f;
            // Lengths cycle through 0.95, 1.10 and 1.25. Ten sparks radiate in the flat plane,
            // using four segments each, and rotate 0.13 radians per unit of age.
            float length = 0.95f + (i % 3) * 0.15f;
            poseBoltOnAngle(matrix, vc, seed + i * 31L, angle, 0.0f, 0.0f, 0.0f, length, 4, 0.20f, 0.045f, fade);
        }
    }

    private static void renderGroundRadialBolt(Matrix4f matrix, VertexConsumer vc, long seed,
                                               float angle, float startRadius, float length,
                                               int segments, float spread, float width, float alpha,
                                               int maxBranches, float branchChance) {
        Random random = new Random(seed);
        float dirX = Mth.m_14089_(angle);
        float dirZ = Mth.m_14031_(angle);
        // The side vector is the radial direction turned by a quarter circle, which gives the
        // sideways jitter.
        float sideX = Mth.m_14089_(angle + (float) (Math.PI * 0.5));
        float sideZ = Mth.m_14031_(angle + (float) (Math.PI * 0.5));
        float lastX = dirX * startRadius;
        float lastY = 0.08f;
        float lastZ = dirZ * startRadius;

        for (int i = 1; i <= segments; i++) {
            float t = (float) i / segments;
            float radialPos = startRadius + length * t;
            // The sideways wander grows along the bolt, from about ±0.22 spread near the start to
            // about ±0.72 spread at the tip.
            float side = (random.nextFloat() - 0.5f) * spread * (0.45f + t);
            float nextX = dirX * radialPos + sideX * side;
            // The height stays close to the ground at 0.05 ± 0.11, plus up to 0.08 by the tip.
            float nextY = 0.05f + (random.nextFloat() - 0.5f) * 0.22f + t * 0.08f;
            float nextZ = dirZ * radialPos + sideZ * side;

            drawLightningSegment(matrix, vc, lastX, lastY, lastZ, nextX, nextY, nextZ, width * 3.00f, alpha * 0.22f, 0.14f, 0.48f, 1.00f);
            drawLightningSegment(matrix, vc, lastX, lastY, lastZ, nextX, nextY, nextZ, width * 1.45f, alpha * 0.72f, 0.38f, 0.82f, 1.00f);
            drawLightningSegment(matrix, vc, lastX, lastY, lastZ, nextX, nextY, nextZ, width * 0.45f, alpha, 0.94f, 1.00f, 1.00f);

            // Here the points are generated in the same loop as the branch rolls. A branch
            // therefore uses random values, and this changes every later point of the bolt.
            if (maxBranches > 0 && i > 1 && i < segments - 1 && random.nextFloat() < branchChance) {
                // A branch turns away from the radial direction by 0.42 to 0.84 radians, to either
                // side with equal chance. It runs 1.15 to 2.8 segment lengths.
                float branchAngle = angle + (random.nextBoolean() ? 1.0f : -1.0f) * (0.42f + random.nextFloat() * 0.42f);
                float branchLength = length / segments * (1.15f + random.nextFloat() * 1.65f);
                float bx = nextX + Mth.m_14089_(branchAngle) * branchLength;
                float bz = nextZ + Mth.m_14031_(branchAngle) * branchLength;
                float by = nextY + (random.nextFloat() - 0.5f) * 0.18f;
                drawLightningSegment(matrix, vc, nextX, nextY, nextZ, bx, by, bz, width * 1.10f, alpha * 0.55f, 0.35f, 0.78f, 1.00f);
                drawLightningSegment(matrix, vc, nextX, nextY, nextZ, bx, by, bz, width * 0.36f, alpha * 0.88f, 0.95f, 1.00f, 1.00f);
                maxBranches--;
            }

            lastX = nextX;
            lastY = nextY;
            lastZ = nextZ;
        }
    }

    private static void renderJaggedBolt(Matrix4f matrix, VertexConsumer vc, long seed,
                                         float startX, float startY, float startZ,
                                         float length, int segments, float spread,
                                         float width, float alpha, int maxBranches, float branchChance) {
        Random random = new Random(seed);
        float[] x = new float[segments + 1];
        float[] y = new float[segments + 1];
        float[] z = new float[segments + 1];
        x[0] = startX;
        y[0] = startY;
        z[0] = startZ;

        for (int i = 1; i <= segments; i++) {
            float t = (float) i / segments;
            // This is the same scheme as the vertical bolt, but along z. The x and y jitter is
            // measured from the start and narrows to ±0.75 spread at the far end.
            float layerFade = 1.0f - t * 0.25f;
            x[i] = startX + (random.nextFloat() - 0.5f) * 2.0f * spread * layerFade;
            y[i] = startY + (random.nextFloat() - 0.5f) * 2.0f * spread * layerFade;
            z[i] = startZ + length * t;
        }

        for (int i = 0; i < segments; i++) {
            drawLightningSegment(matrix, vc, x[i], y[i], z[i], x[i + 1], y[i + 1], z[i + 1], width * 3.20f, alpha * 0.22f, 0.18f, 0.55f, 1.00f);
            drawLightningSegment(matrix, vc, x[i], y[i], z[i], x[i + 1], y[i + 1], z[i + 1], width * 1.65f, alpha * 0.72f, 0.42f, 0.86f, 1.00f);
            drawLightningSegment(matrix, vc, x[i], y[i], z[i], x[i + 1], y[i + 1], z[i + 1], width * 0.55f, alpha, 0.94f, 1.00f, 1.00f);

            // The branch rolls happen after all points exist, so branches do not disturb the main
            // path. A branch never starts at the first two segments or the last one.
            if (maxBranches > 0 && i > 1 && i < segments - 1 && random.nextFloat() < branchChance) {
                float bx = x[i];
                float by = y[i];
                float bz = z[i];
                float angle = random.nextFloat() * (float) (Math.PI * 2.0);
                float branchLength = length / segments * (1.20f + random.nextFloat() * 1.40f);
                float ex = bx + Mth.m_14089_(angle) * spread * (0.65f + random.nextFloat());
                float ey = by + Mth.m_14031_(angle) * spread * (0.65f + random.nextFloat());
                // A branch always moves forward along z by 1.2 to 2.6 segment lengths, so branches
                // lean the same way as the bolt.
                float ez = bz + branchLength;
                drawLightningSegment(matrix, vc, bx, by, bz, ex, ey, ez, width * 1.20f, alpha * 0.55f, 0.35f, 0.78f, 1.00f);
                drawLightningSegment(matrix, vc, bx, by, bz, ex, ey, ez, width * 0.42f, alpha * 0.90f, 0.95f, 1.00f, 1.00f);
                maxBranches--;
            }
        }
    }

    private static void poseBoltOnAngle(Matrix4f matrix, VertexConsumer vc, long seed,
                                        float angle, float originX, float originY, float originZ,
                                        float length, int segments, float spread, float width, float alpha) {
        Random random = new Random(seed);
        float lastX = originX;
        float lastY = originY;
        float lastZ = originZ;
        for (int i = 1; i <= segments; i++) {
            float t = (float) i / segments;
            float distance = length * t;
            // The sideways offset is measured from the bolt's line and is not carried over between
            // points, so each point jitters independently by ±spread/2. Depth jitters by only
            // ±spread/8.
            float side = (random.nextFloat() - 0.5f) * spread;
            float nextX = originX + Mth.m_14089_(angle) * distance + Mth.m_14089_(angle + (float) (Math.PI * 0.5)) * side;
            float nextY = originY + Mth.m_14031_(angle) * distance + Mth.m_14031_(angle + (float) (Math.PI * 0.5)) * side;
            float nextZ = originZ + (random.nextFloat() - 0.5f) * spread * 0.25f;
            // Only two passes are used here, a glow and a core, with no middle layer and no
            // branches.
            drawLightningSegment(matrix, vc, lastX, lastY, lastZ, nextX, nextY, nextZ, width * 2.50f, alpha * 0.25f, 0.16f, 0.50f, 1.00f);
            drawLightningSegment(matrix, vc, lastX, lastY, lastZ, nextX, nextY, nextZ, width, alpha, 0.90f, 1.00f, 1.00f);
            lastX = nextX;
            lastY = nextY;
            lastZ = nextZ;
        }
    }

    /**
     * The ring lies in the first two coordinates with ringZ as the third, so it sits across bolts
     * that run along z. The start point has no jitter, but the closing point has, so the ring may
     * not close exactly.
     */
    private static void renderElectricRing(Matrix4f matrix, VertexConsumer vc, float radius,
                                           int segments, float jitter, float alpha, long seed, float ringZ) {
        Random random = new Random(seed);
        float previousX = radius;
        float previousY = 0.0f;
        for (int i = 1; i <= segments; i++) {
            float angle = (float) (Math.PI * 2.0 * i / segments);
            float localRadius = radius + (random.nextFloat() - 0.5f) * jitter;
            float x = Mth.m_14089_(angle) * localRadius;
            float y = Mth.m_14031_(angle) * localRadius;
            // Only the glow pass jitters its end depth, by ±0.04. The core stays flat at ringZ.
            // Two random values are used per step, so the shape depends on the seed alone.
            drawLightningSegment(matrix, vc, previousX, previousY, ringZ, x, y, ringZ + (random.nextFloat() - 0.5f) * 0.08f, 0.065f, alpha * 0.55f, 0.28f, 0.72f, 1.00f);
            drawLightningSegment(matrix, vc, previousX, previousY, ringZ, x, y, ringZ, 0.025f, alpha, 0.95f, 1.00f, 1.00f);
            previousX = x;
            previousY = y;
        }
    }

    private static void renderHorizontalElectricRing(Matrix4f matrix, VertexConsumer vc, float radius,
                                                     int segments, float jitter, float alpha, long seed, float y) {
        Random random = new Random(seed);
        float previousX = radius;
        float previousZ = 0.0f;
        for (int i = 1; i <= segments; i++) {
            float angle = (float) (Math.PI * 2.0 * i / segments);
            float localRadius = radius + (random.nextFloat() - 0.5f) * jitter;
            float x = Mth.m_14089_(angle) * localRadius;
            float z = Mth.m_14031_(angle) * localRadius;
            // Each segment starts at the base height y, not at the previous yLocal. Only the end
            // point jitters, by ±0.04.
            float yLocal = y + (random.nextFloat() - 0.5f) * 0.08f;
            drawLightningSegment(matrix, vc, previousX, y, previousZ, x, yLocal, z, 0.055f, alpha * 0.55f, 0.28f, 0.72f, 1.00f);
            drawLightningSegment(matrix, vc, previousX, y, previousZ, x, yLocal, z, 0.022f, alpha, 0.95f, 1.00f, 1.00f);
            previousX = x;
            previousZ = z;
        }
    }

    private static void drawLightningSegment(Matrix4f matrix, VertexConsumer vc,
                                             float x1, float y1, float z1,
                                             float x2, float y2, float z2,
                                             float width, float alpha, float r, float g, float b) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        // The width offset is perpendicular to the segment in the x-y plane. For example, dx = 1
        // and dy = 0 give ox = 0 and oy = width.
        float len = Mth.m_14116_(dx * dx + dy * dy);
        // When the x-y length is 0.0001 or less, as for a segment running purely along z, the
        // perpendicular cannot be computed. The offset then falls back to width along x.
        float ox = len > 0.0001f ? -dy / len * width : width;
        float oy = len > 0.0001f ? dx / len * width : 0.0f;

        quad(matrix, vc,
                x1 - ox, y1 - oy, z1,
                x1 + ox, y1 + oy, z1,
                x2 + ox, y2 + oy, z2,
                x2 - ox, y2 - oy, z2,
                r, g, b, alpha);
        // A second quad is offset diagonally in x and z at 0.72 of the alpha. It crosses the first
        // quad, so the segment still shows when it is viewed edge-on.
        quad(matrix, vc,
                x1 - width, y1, z1 - width,
                x1 + width, y1, z1 + width,
                x2 + width, y2, z2 + width,
                x2 - width, y2, z2 - width,
                r, g, b, alpha * 0.72f);
    }

    private static void quad(Matrix4f matrix, VertexConsumer vc,
                             float x1, float y1, float z1,
                             float x2, float y2, float z2,
                             float x3, float y3, float z3,
                             float x4, float y4, float z4,
                             float r, float g, float b, float alpha) {
        // Vertices 1 and 4 lie on the minus-offset side and are drawn at 0.65 alpha. Vertices 2
        // and 3 have red and green raised, capped at 1, so one edge of each ribbon looks brighter.
        // Vertices must stay in this cyclic order to form a quad.
        vertex(matrix, vc, x1, y1, z1, r, g, b, alpha * 0.65f);
        vertex(matrix, vc, x2, y2, z2, Math.min(1.0f, r + 0.24f), Math.min(1.0f, g + 0.12f), b, alpha);
        vertex(matrix, vc, x3, y3, z3, Math.min(1.0f, r + 0.18f), Math.min(1.0f, g + 0.10f), b, alpha);
        vertex(matrix, vc, x4, y4, z4, r, g, b, alpha * 0.65f);
    }

    private static void vertex(Matrix4f matrix, VertexConsumer vc,
                               float x, float y, float z,
                               float r, float g, float b, float alpha) {
        // The pose matrix, the local position and the color are passed to the consumer in one
        // chained call, ending with m_5752_.
        vc.m_252986_(matrix, x, y, z).m_85950_(r, g, b, alpha).m_5752_();
    }
}
