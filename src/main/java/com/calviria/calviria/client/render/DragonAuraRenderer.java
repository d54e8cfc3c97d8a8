/*
 * Draws a DragonAuraEntity as animated, coloured geometry built on the fly, with no texture, into
 * a single buffer from NenAuraRenderTypes.FLOWING_AURA. The entry override orients and scales the
 * pose, captures one matrix, and hands it to renderDragon. renderDragon picks a ride form, a lance
 * form, or a standard dragon whose width, wave and flags depend on style. Every body part samples
 * one shared centre line from bodyX, bodyY and bodyWidth, parametrised by t from 0 at z = 0 to 1
 * at z = length, so ribbons, ridges, rings and arcs stay attached as it sways. Every shape is
 * reduced to four-vertex groups that end in vertex(), and the age value (f_19797_ plus
 * partialTick) drives all the motion.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.entity.DragonAuraEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class DragonAuraRenderer extends EntityRenderer<DragonAuraEntity> {

    /**
     * Number of steps along the body in renderAuraBody and renderRideTail, with t = i / 24. For a
     * length of 12, each step moves 0.5 along z and draws two or three ribbons.
     */
    private static final int BODY_SEGMENTS = 24;
    /**
     * Each ellipsoid is a 4 by 8 grid of latitude and longitude cells, so every
     * renderAuraEllipsoid call emits 32 cells of four vertices, 128 vertices in all.
     */
    private static final int SHELL_LATITUDES = 4;
    private static final int SHELL_LONGITUDES = 8;

    public DragonAuraRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Sets the inherited f_114477_ to zero for every aura renderer built here.
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(DragonAuraEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        // Style 8 returns before anything is pushed or drawn, so the super call at the end is
        // skipped as well.
        if (entity.getStyle() == 8) {
            return;
        }
        // Fade goes through m_14036_ with bounds 0 and 1. Values at or below 0.01 draw nothing, so
        // an almost invisible aura emits no vertices.
        float fade = Mth.m_14036_(entity.getFade(partialTick), 0.0F, 1.0F);
        if (fade <= 0.01F) {
            return;
        }

        Vec3 direction = entity.getVisualDirection();
        // Yaw and pitch come from atan2 on the direction components. For example, f_82479_ = 1
        // with the other two at 0 gives yaw = atan2(1, 0) = 90 degrees and pitch = -atan2(0, 1) =
        // 0.
        float yaw = (float) Math.toDegrees(Math.atan2(direction.f_82479_, direction.f_82481_));
        float pitch = (float) -Math.toDegrees(Math.atan2(
                direction.f_82480_,
                Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_)
        ));
        // Every helper animates from this single value. For example, f_19797_ = 40 with
        // partialTick 0.5 gives an age of 40.5, so motion continues between whole ticks.
        float animationTime = entity.f_19797_ + partialTick;

        // Opens a pose entry that m_85849_ closes below. The rotations, the scale and the style 2
        // offset therefore stay local to this entity's drawing.
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
        // The same getScale value is applied on all three axes, so every length and width below is
        // in scaled local units.
        poseStack.m_85841_(entity.getScale(), entity.getScale(), entity.getScale());
        // Local geometry runs from z = 0 to z = length. Only the ride form is shifted back by the
        // full length along the third axis.
        if (entity.getStyle() == 2) {
            poseStack.m_85837_(0.0D, 0.0D, -entity.getLength());
        }
        // The matrix is read only after all pose changes. Every vertex() call multiplies by this
        // snapshot, so a pose change made after this line would not affect the shape.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // All parts of every form share this one consumer, so their vertices go into one stream in
        // the order the helpers are called.
        VertexConsumer aura = bufferSource.m_6299_(NenAuraRenderTypes.FLOWING_AURA);

        renderDragon(matrix, aura, entity.getStyle(), entity.getLength(), animationTime, fade);

        // The pose entry is closed before super runs, so the parent renderer receives the stack as
        // it was passed in.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    /**
     * Style 2 uses the ride form and style 9 the lance. Every other style picks a body width, with unknown styles using
     * 0.68. Styles 3 and 4 get a flatter wave of 0.38. Styles 1, 3 and 6 bite, and biting or style
     * 5 counts as charged. The head is 1.65 times the width, for example 0.72 * 1.65 = 1.188 for
     * style 1.
     */
    private static void renderDragon(Matrix4f matrix, VertexConsumer consumer, int style, float length,
                                     float age, float fade) {
        // Styles 2 and 9 return early. The width, wave and biting values below apply only to the
        // standard dragon.
        if (style == 2) {
            renderRideDragon(matrix, consumer, length, age, fade);
            return;
        }
        if (style == 9) {
            renderLance(matrix, consumer, length, age, fade);
            return;
        }

        float width = switch (style) {
            case 1 -> 0.72F;
            case 3 -> 0.78F;
            case 4 -> 0.78F;
            case 5 -> 0.76F;
            case 6 -> 0.74F;
            case 7 -> 0.7F;
            default -> 0.68F;
        };
        float wave = style == 4
                || style == 3 ? 0.38F : 0.48F;
        boolean biting = style == 1
                || style == 6
                || style == 3;
        boolean charged = style == 5
                || biting;

        // The body is drawn first and lightning last, since the helpers emit in call order. The
        // head receives the scaled size while the lightning keeps the plain width.
        renderAuraBody(matrix, consumer, length, width, wave, age, fade, style);
        renderVaporTail(matrix, consumer, length, width, wave, age, fade);
        renderScaleRidges(matrix, consumer, length, width, wave, age, fade);
        renderHead(matrix, consumer, length, width * 1.65F, age, fade, biting, charged);
        renderLightning(matrix, consumer, length, width, wave, age, fade, biting, charged);
    }

    private static void renderRideDragon(Matrix4f matrix, VertexConsumer consumer, float length,
                                         float age, float fade) {
        // Width 1.04 with head factor 1.94 gives a head size of about 2.018, larger than any
        // standard style's 0.68 to 0.78 times 1.65.
        float width = 1.04F;
        float wave = 0.76F;

        // Passing style 2 sends renderAuraBody's veil down the 0.26 alpha branch.
        renderAuraBody(matrix, consumer, length, width, wave, age, fade,
                2);
        renderRideTail(matrix, consumer, length, width, wave, age, fade);
        renderScaleRidges(matrix, consumer, length, width, wave, age, fade);
        renderRideMane(matrix, consumer, length, width, wave, age, fade);
        renderRideAuraRings(matrix, consumer, length, width, wave, age, fade);
        // Biting and charged are both false here. The jaw therefore uses the animated opening,
        // five arcs are drawn, and there are no charged brow or mouth arcs.
        renderHead(matrix, consumer, length, width * 1.94F, age, fade, false, false);
        renderLightning(matrix, consumer, length, width, wave, age, fade, false, false);
    }

    /**
     * Extends a tail from the body's start towards negative z, as far as -0.92 times length. The
     * side sway on the first two axes is multiplied by t, so the tail stays pinned to bodyX(0) and
     * bodyY(0) at its root and swings more towards the tip.
     */
    private static void renderRideTail(Matrix4f matrix, VertexConsumer consumer, float length,
                                       float width, float wave, float age, float fade) {
        float tailLength = length * 0.92F;
        float lastX = bodyX(0.0F, wave, age);
        float lastY = bodyY(0.0F, wave, age);
        float lastZ = 0.0F;
        float lastWidth = width * 0.28F;

        for (int i = 1; i <= BODY_SEGMENTS; i++) {
            float t = i / (float) BODY_SEGMENTS;
            float x = bodyX(0.0F, wave, age)
                    + Mth.m_14031_(age * 0.17F - t * 7.6F) * wave * t * 0.86F;
            float y = bodyY(0.0F, wave, age)
                    + Mth.m_14089_(age * 0.14F - t * 5.8F) * wave * t * 0.46F;
            float z = -t * tailLength;
            // The half-width shrinks linearly with t. For width 1.04 at t = 1, this gives 1.04 *
            // 0.045 = 0.0468.
            float currentWidth = width * (0.045F + (1.0F - t) * 0.25F);

            renderTaperedRibbon(matrix, consumer, lastX, lastY, lastZ, x, y, z,
                    lastWidth, currentWidth, 0.26F, 0.02F, 0.58F, fade * (0.52F - t * 0.16F));
            // Multiplying positions by 0.82 pulls this inner, brighter layer towards the local
            // axis origin, not towards the tail's own centre line.
            renderTaperedRibbon(matrix, consumer, lastX * 0.82F, lastY * 0.82F, lastZ,
                    x * 0.82F, y * 0.82F, z, lastWidth * 0.48F, currentWidth * 0.48F,
                    0.56F, 0.08F, 0.98F, fade * 0.34F);
            // Only segments 3, 6 and so on up to 24 get this thin orange streak, 8 of the 24.
            if (i % 3 == 0) {
                renderTaperedRibbon(matrix, consumer, lastX, lastY, lastZ, x, y, z,
                        lastWidth * 0.1F, currentWidth * 0.05F, 1.0F, 0.62F, 0.08F, fade * 0.44F);
            }

            lastX = x;
            lastY = y;
            lastZ = z;
            lastWidth = currentWidth;
        }

        // The loop runs only for strand = -1 and 1. Two forks leave the last tail point sideways
        // and width * 1.75 further back, each tapering to a zero end width.
        for (int strand = -1; strand <= 1; strand += 2) {
            float endX = lastX + strand * width * 0.82F
                    + Mth.m_14031_(age * 0.24F + strand) * width * 0.24F;
            float endY = lastY + width * 0.18F;
            float endZ = lastZ - width * 1.75F;
            renderTaperedRibbon(matrix, consumer, lastX, lastY, lastZ, endX, endY, endZ,
                    width * 0.05F, 0.0F, 0.48F, 0.05F, 0.9F, fade * 0.34F);
        }
    }

    /**
     * Spaces 26 spikes from z = -0.72 times length to z = +1.0 times length. For length 10, the
     * first spike sits at -7.2 and the last at 10. Spikes behind z = 0 use their own sway formula,
     * and spikes on the body follow bodyX and bodyY at z / length.
     */
    private static void renderRideMane(Matrix4f matrix, VertexConsumer consumer, float length,
                                       float width, float wave, float age, float fade) {
        int spikes = 26;
        for (int i = 0; i < spikes; i++) {
            float t = i / (float) (spikes - 1);
            float z = -length * 0.72F + t * length * 1.72F;
            float normalizedBody = Mth.m_14036_(z / length, 0.0F, 1.0F);
            float x = z < 0.0F
                    ? Mth.m_14031_(age * 0.17F + z * 0.56F) * wave * 0.42F
                    : bodyX(normalizedBody, wave, age);
            float y = z < 0.0F
                    ? Mth.m_14089_(age * 0.14F + z * 0.42F) * wave * 0.18F
                    : bodyY(normalizedBody, wave, age);
            // Fullness scales both spike size and alpha. Behind the body it rises linearly from 0
            // at z = -0.72 times length to 1 at z = 0. On the body it comes from m_14031_ of
            // normalizedBody times 3.1415927.
            float fullness = z < 0.0F
                    ? Mth.m_14036_(1.0F + (z / (length * 0.72F)), 0.0F, 1.0F)
                    : Mth.m_14031_(normalizedBody * 3.1415927F);
            float half = width * (0.035F + fullness * 0.06F);
            float height = width * (0.18F + fullness * 0.34F);
            // Each spike base is lifted width * 0.32 above the path, and its depth is width * 0.16
            // front to back.
            renderSpike(matrix, consumer, x, y + width * 0.32F, z, half, height,
                    width * 0.16F, 0.6F, 0.12F, 0.98F, fade * (0.18F + fullness * 0.3F));
        }
    }

    private static void renderRideAuraRings(Matrix4f matrix, VertexConsumer consumer, float length,
                                            float width, float wave, float age, float fade) {
        // Places six rings at t = 0.10, 0.25, 0.40, 0.55, 0.70 and 0.85, each centred on the body
        // path at that point. Adding i to the spin gives each ring its own starting angle.
        for (int i = 0; i < 6; i++) {
            float t = 0.10F + i * 0.15F;
            float z = t * length;
            float x = bodyX(t, wave, age);
            float y = bodyY(t, wave, age);
            float radius = width * (0.70F + Mth.m_14031_(age * 0.18F + i * 1.4F) * 0.12F);
            renderEnergyRing(matrix, consumer, x, y, z, radius, age * 0.16F + i,
                    0.48F, 0.06F, 0.92F, fade * 0.25F);
        }
    }

    /**
     * Draws three ribbons per step: an outer shell, an inner layer pulled 0.68 towards the axis
     * origin, and a veil offset around the centre line. The last values are carried over at the
     * end of each step so consecutive segments share endpoints, and dropping those updates would
     * make every segment start back at t = 0.
     */
    private static void renderAuraBody(Matrix4f matrix, VertexConsumer consumer, float length,
                                       float width, float wave, float age, float fade, int style) {
        float lastX = bodyX(0.0F, wave, age);
        float lastY = bodyY(0.0F, wave, age);
        float lastZ = 0.0F;
        float lastWidth = bodyWidth(0.0F, width);

        for (int i = 1; i <= BODY_SEGMENTS; i++) {
            float t = i / (float) BODY_SEGMENTS;
            float x = bodyX(t, wave, age);
            float y = bodyY(t, wave, age);
            float z = t * length;
            float currentWidth = bodyWidth(t, width);

            renderTaperedRibbon(matrix, consumer, lastX, lastY, lastZ, x, y, z,
                    lastWidth, currentWidth, 0.30F, 0.025F, 0.62F, fade * 0.48F);
            renderTaperedRibbon(matrix, consumer, lastX * 0.68F, lastY * 0.68F, lastZ,
                    x * 0.68F, y * 0.68F, z, lastWidth * 0.62F, currentWidth * 0.62F,
                    0.56F, 0.07F, 0.94F, fade * 0.34F);

            // A segment's start phase uses i - 1 and its end phase uses i. Segment i's end
            // therefore matches segment i + 1's start, and the veil stays one continuous strand.
            float phase0 = age * 0.16F + (i - 1) * 0.42F;
            float phase1 = age * 0.16F + i * 0.42F;
            float veilX0 = lastX + Mth.m_14089_(phase0) * lastWidth * 0.42F;
            float veilY0 = lastY + Mth.m_14031_(phase0 * 1.17F) * lastWidth * 0.34F;
            float veilX1 = x + Mth.m_14089_(phase1) * currentWidth * 0.42F;
            float veilY1 = y + Mth.m_14031_(phase1 * 1.17F) * currentWidth * 0.34F;
            renderTaperedRibbon(matrix, consumer, veilX0, veilY0, lastZ, veilX1, veilY1, z,
                    lastWidth * 0.26F, currentWidth * 0.26F, 0.72F, 0.18F, 1.0F,
                    fade * (style == 4 ? 0.34F : 0.26F));

            lastX = x;
            lastY = y;
            lastZ = z;
            lastWidth = currentWidth;
        }
    }

    /**
     * Draws three strands that each start just behind the origin, at z = -0.35, -0.47 and -0.59.
     * Each then follows the first 52 percent of the body. Drift is scaled by 1 - t, so every
     * strand meets the body path at t = 0.52.
     */
    private static void renderVaporTail(Matrix4f matrix, VertexConsumer consumer, float length,
                                        float width, float wave, float age, float fade) {
        for (int strand = 0; strand < 3; strand++) {
            float lastX = 0.0F;
            float lastY = 0.0F;
            float lastZ = -0.35F - strand * 0.12F;

            for (int i = 1; i <= 8; i++) {
                float t = i / 8.0F;
                float z = t * length * 0.52F;
                float drift = (1.0F - t) * width * (0.72F + strand * 0.13F);
                float x = bodyX(t * 0.52F, wave, age)
                        + Mth.m_14031_(age * 0.14F + strand * 2.1F + t * 5.4F) * drift;
                float y = bodyY(t * 0.52F, wave, age)
                        + Mth.m_14089_(age * 0.12F + strand * 1.7F + t * 4.6F) * drift * 0.55F;
                // Alpha grows with t, so the strand fades in. The first segment, at t = 0.125,
                // gets fade * 0.0225, and the last gets fade * 0.18.
                renderTaperedRibbon(matrix, consumer, lastX, lastY, lastZ, x, y, z,
                        width * (0.07F + t * 0.09F), width * (0.05F + t * 0.13F),
                        0.48F, 0.06F, 0.88F, fade * t * 0.18F);

                lastX = x;
                lastY = y;
                lastZ = z;
            }
        }
    }

    private static void renderScaleRidges(Matrix4f matrix, VertexConsumer consumer, float length,
                                          float width, float wave, float age, float fade) {
        // Places eleven cross-bars at t = 0.32 to 0.87 in steps of 0.055. Each bar spans the body
        // sideways between centerX - ridge and centerX + ridge, raised by lift, and slants across
        // z by 0.18 in total.
        for (int i = 0; i < 11; i++) {
            float t = 0.32F + i * 0.055F;
            float z = t * length;
            float centerX = bodyX(t, wave, age);
            float centerY = bodyY(t, wave, age);
            float ridge = bodyWidth(t, width) * (0.58F + Mth.m_14031_(i * 1.8F + age * 0.13F) * 0.12F);
            float lift = ridge * 0.55F;

            renderTaperedRibbon(matrix, consumer, centerX - ridge, centerY + lift, z - 0.09F,
                    centerX + ridge, centerY + lift * 0.82F, z + 0.09F,
                    0.028F, 0.028F, 0.68F, 0.20F, 1.0F, fade * 0.20F);
        }
    }

    /**
     * Places every head part relative to neckZ and the pulsed size s, so they all move and swell
     * together. For style 1 with length 8 and size 1.188, neckZ = 8 - 0.40392 = 7.596. neckZ uses
     * the unpulsed size, so only the parts' extents pulse, not the neck position.
     */
    private static void renderHead(Matrix4f matrix, VertexConsumer consumer, float length,
                                   float size, float age, float fade, boolean biting, boolean charged) {
        float neckZ = length - size * 0.34F;
        // The pulse multiplies size by 1 plus a term scaled by 0.055, so s and every offset
        // derived from it change together.
        float pulse = 1.0F + Mth.m_14031_(age * 0.62F) * 0.055F;
        float s = size * pulse;

        renderAuraEllipsoid(matrix, consumer, 0.0F, s * 0.08F, neckZ,
                s * 0.86F, s * 0.78F, s * 1.04F, age * 0.035F, 0.24F, 0.02F, 0.58F, fade * 0.52F);
        renderAuraEllipsoid(matrix, consumer, 0.0F, s * 0.10F, neckZ + s * 0.06F,
                s * 0.70F, s * 0.63F, s * 0.88F, -age * 0.052F, 0.50F, 0.07F, 0.88F, fade * 0.48F);
        renderUpperJaw(matrix, consumer, neckZ, s, fade);
        renderLowerJaw(matrix, consumer, neckZ, s, age, fade, biting);
        renderMouthCore(matrix, consumer, neckZ, s, age, fade, biting, charged);

        renderEyes(matrix, consumer, neckZ, s, age, fade, charged);
        renderHorns(matrix, consumer, neckZ, s, age, fade);
        renderCrest(matrix, consumer, neckZ, s, fade);
        renderBrowRidges(matrix, consumer, neckZ, s, age, fade, charged);
        renderCheekFins(matrix, consumer, neckZ, s, fade);
        renderFangs(matrix, consumer, neckZ, s, fade, biting);
        renderFaceScales(matrix, consumer, neckZ, s, age, fade);
        renderWhiskers(matrix, consumer, neckZ, s, age, fade);
        renderHeadVapor(matrix, consumer, neckZ, s, age, fade);
    }

    /**
     * Emits two wedges from neckZ + 0.22s to neckZ + 1.30s, narrowing from a half-width of 0.72s
     * to 0.48s. The inner wedge uses smaller factors and brighter colour to form a glowing core.
     */
    private static void renderUpperJaw(Matrix4f matrix, VertexConsumer consumer,
                                       float neckZ, float s, float fade) {
        float backZ = neckZ + s * 0.22F;
        float frontZ = neckZ + s * 1.30F;
        float backHalf = s * 0.72F;
        float frontHalf = s * 0.48F;
        float topBack = s * 0.30F;
        float topFront = s * 0.16F;
        float bottomBack = -s * 0.04F;
        float bottomFront = -s * 0.13F;

        renderWedge(matrix, consumer, backZ, frontZ, backHalf, frontHalf,
                topBack, topFront, bottomBack, bottomFront, 0.42F, 0.05F, 0.82F, fade * 0.46F);
        renderWedge(matrix, consumer, backZ + s * 0.03F, frontZ - s * 0.05F,
                backHalf * 0.74F, frontHalf * 0.68F, topBack * 0.65F, topFront * 0.74F,
                bottomBack * 0.30F, bottomFront * 0.42F, 0.70F, 0.14F, 1.0F, fade * 0.30F);
    }

    private static void renderLowerJaw(Matrix4f matrix, VertexConsumer consumer, float neckZ,
                                       float s, float age, float fade, boolean biting) {
        // Because of operator precedence, the sway term belongs only to the non-biting branch.
        // Biting holds a fixed 0.78, and otherwise the opening is 0.42 plus a term scaled by 0.06.
        float open = biting ? 0.78F : 0.42F + Mth.m_14031_(age * 0.32F) * 0.06F;
        float backZ = neckZ + s * 0.32F;
        float frontZ = neckZ + s * 1.17F;
        float backHalf = s * 0.60F;
        float frontHalf = s * 0.39F;
        float topBack = -s * (0.22F + open * 0.18F);
        // A wider opening drops the jaw tip further. Biting gives topFront = -s * (0.32 + 0.78 *
        // 0.38) = -0.6164s, while an opening of 0.42 gives -0.4796s.
        float topFront = -s * (0.32F + open * 0.38F);
        float bottomBack = topBack - s * 0.24F;
        float bottomFront = topFront - s * 0.17F;

        renderWedge(matrix, consumer, backZ, frontZ, backHalf, frontHalf,
                topBack, topFront, bottomBack, bottomFront, 0.29F, 0.025F, 0.66F, fade * 0.44F);
        // The two edge ribbons trace the jaw's top edge on the negative and positive sides, using
        // the same corners as the wedge.
        renderTaperedRibbon(matrix, consumer, -backHalf, topBack, backZ,
                -frontHalf, topFront, frontZ, s * 0.045F, s * 0.025F, 0.70F, 0.14F, 1.0F, fade * 0.42F);
        renderTaperedRibbon(matrix, consumer, backHalf, topBack, backZ,
                frontHalf, topFront, frontZ, s * 0.045F, s * 0.025F, 0.70F, 0.14F, 1.0F, fade * 0.42F);
    }

    private static void renderMouthCore(Matrix4f matrix, VertexConsumer consumer, float neckZ,
                                        float s, float age, float fade, boolean biting, boolean charged) {
        // This opening (0.74 or 0.42) is separate from the lower jaw's. Biting places mouthY at -s
        // * (0.22 + 0.74 * 0.24) = -0.3976s.
        float open = biting ? 0.74F : 0.42F;
        float mouthY = -s * (0.22F + open * 0.24F);
        float mouthZ = neckZ + s * 1.17F;
        // Charged adds a flat 0.28 to glow, which widens the outer mouth ellipsoid only on its
        // first two axes.
        float glow = 0.78F + Mth.m_14031_(age * 1.15F) * 0.16F + (charged ? 0.28F : 0.0F);

        renderAuraEllipsoid(matrix, consumer, 0.0F, mouthY, mouthZ,
                s * 0.32F * glow, s * 0.22F * glow, s * 0.24F, age * 0.12F,
                1.0F, 0.48F, 0.05F, fade * 0.88F);
        renderAuraEllipsoid(matrix, consumer, 0.0F, mouthY, mouthZ + s * 0.04F,
                s * 0.16F, s * 0.12F, s * 0.13F, -age * 0.18F,
                1.0F, 0.92F, 0.38F, fade * 0.96F);

        // Three ribbons are spaced a third of 6.2831855 apart. Each runs from a point on an orbit
        // around mouthY to a point mirrored and shrunk by 0.35 through the centre, closer to the
        // front.
        for (int i = 0; i < 3; i++) {
            float spin = age * 0.23F + i * 6.2831855F / 3.0F;
            float x = Mth.m_14089_(spin) * s * 0.24F;
            float y = mouthY + Mth.m_14031_(spin) * s * 0.16F;
            renderTaperedRibbon(matrix, consumer, x, y, mouthZ - s * 0.16F,
                    -x * 0.35F, mouthY - (y - mouthY) * 0.35F, mouthZ + s * 0.18F,
                    s * 0.035F, s * 0.012F, 0.78F, 0.14F, 1.0F, fade * 0.40F);
        }
    }

    private static void renderEyes(Matrix4f matrix, VertexConsumer consumer, float neckZ,
                                   float s, float age, float fade, boolean charged) {
        // The side loop runs only for -1 and 1 and places an eye at plus and minus 0.48s. The
        // outer ellipsoid scales with flicker, charged adds 0.18 to it, and the inner core keeps a
        // fixed size at full fade.
        for (int side = -1; side <= 1; side += 2) {
            float eyeX = side * s * 0.48F;
            float eyeY = s * 0.15F;
            float eyeZ = neckZ + s * 0.50F;
            float flicker = 0.92F + Mth.m_14031_(age * 1.7F + side * 1.8F) * 0.08F
                    + (charged ? 0.18F : 0.0F);
            renderAuraEllipsoid(matrix, consumer, eyeX, eyeY, eyeZ,
                    s * 0.12F * flicker, s * 0.10F * flicker, s * 0.10F,
                    age * 0.09F, 1.0F, 0.62F, 0.05F, fade * 0.96F);
            renderAuraEllipsoid(matrix, consumer, eyeX, eyeY, eyeZ + s * 0.03F,
                    s * 0.055F, s * 0.05F, s * 0.05F, 0.0F, 1.0F, 0.96F, 0.46F, fade);
        }
    }

    private static void renderBrowRidges(Matrix4f matrix, VertexConsumer consumer, float neckZ,
                                         float s, float age, float fade, boolean charged) {
        // Each side's ridge is three chained segments running outward from 0.20s to 0.84s and back
        // towards the front. Charged overlays a thin orange line on every segment.
        for (int side = -1; side <= 1; side += 2) {
            float lastX = side * s * 0.20F;
            float lastY = s * 0.32F;
            float lastZ = neckZ + s * 0.17F;
            for (int i = 1; i <= 3; i++) {
                float t = i / 3.0F;
                float x = side * s * (0.20F + t * 0.64F);
                float y = s * (0.32F + t * 0.12F + Mth.m_14031_(age * 0.24F + t * 2.2F) * 0.035F);
                float z = neckZ + s * (0.17F + t * 0.52F);
                renderTaperedRibbon(matrix, consumer, lastX, lastY, lastZ, x, y, z,
                        s * (0.065F - t * 0.018F), s * (0.058F - t * 0.024F),
                        0.64F, 0.13F, 1.0F, fade * 0.48F);
                if (charged) {
                    renderTaperedRibbon(matrix, consumer, lastX, lastY, lastZ, x, y, z,
                            s * 0.014F, s * 0.010F, 1.0F, 0.66F, 0.12F, fade * 0.70F);
                }
                lastX = x;
                lastY = y;
                lastZ = z;
            }
        }
    }

    private static void renderCheekFins(Matrix4f matrix, VertexConsumer consumer, float neckZ,
                                        float s, float fade) {
        // Six fins are drawn, three per side. Each runs outward and back. The tip z is neckZ - s *
        // (0.26 - offset * 0.35), so fin 0 ends at neckZ - 0.26s and fin 2 at neckZ - 0.12s.
        for (int side = -1; side <= 1; side += 2) {
            for (int fin = 0; fin < 3; fin++) {
                float offset = fin * 0.20F;
                float x0 = side * s * (0.70F - fin * 0.07F);
                float y0 = s * (0.08F - fin * 0.15F);
                float z0 = neckZ + s * (0.08F + offset);
                float x1 = side * s * (1.10F + fin * 0.14F);
                float y1 = s * (-0.04F - fin * 0.16F);
                float z1 = neckZ - s * (0.26F - offset * 0.35F);
                renderTaperedRibbon(matrix, consumer, x0, y0, z0, x1, y1, z1,
                        s * 0.075F, s * 0.012F, 0.42F, 0.04F, 0.84F, fade * 0.40F);
            }
        }
    }

    private static void renderFangs(Matrix4f matrix, VertexConsumer consumer, float neckZ,
                                    float s, float fade, boolean biting) {
        // The negative height passed to renderSpike points the fangs down. Biting lengthens them
        // from 0.30s to 0.47s.
        float fangDepth = biting ? 0.47F : 0.30F;
        for (int side = -1; side <= 1; side += 2) {
            for (int fang = 0; fang < 2; fang++) {
                float x = side * s * (0.22F + fang * 0.23F);
                float z = neckZ + s * (0.76F + fang * 0.26F);
                renderSpike(matrix, consumer, x, -s * 0.10F, z, s * 0.045F,
                        -s * fangDepth, s * 0.07F, 1.0F, 0.76F, 0.20F, fade * 0.64F);
            }
        }
    }

    private static void renderFaceScales(Matrix4f matrix, VertexConsumer consumer, float neckZ,
                                         float s, float age, float fade) {
        // Builds two sides of three rows and three columns, 18 short ribbons in all. Each column
        // shifts z forward by 0.25s, and each row raises y by 0.20s and moves z back by 0.08s.
        for (int side = -1; side <= 1; side += 2) {
            for (int row = 0; row < 3; row++) {
                float y = -s * 0.03F + row * s * 0.20F;
                for (int column = 0; column < 3; column++) {
                    float z = neckZ - s * (0.18F - column * 0.25F + row * 0.08F);
                    float x0 = side * s * (0.46F + column * 0.10F);
                    float x1 = side * s * (0.72F + column * 0.08F);
                    // Per-scale alpha stays within 0.16 plus or minus 0.06 of fade.
                    float shimmer = 0.16F + Mth.m_14031_(age * 0.22F + row * 1.4F + column) * 0.06F;
                    renderTaperedRibbon(matrix, consumer, x0, y, z, x1, y + s * 0.06F, z + s * 0.10F,
                            s * 0.026F, s * 0.012F, 0.68F, 0.16F, 1.0F, fade * shimmer);
                }
            }
        }
    }

    private static void renderHorns(Matrix4f matrix, VertexConsumer consumer, float neckZ,
                                    float s, float age, float fade) {
        // Builds five chained segments per side, climbing to about 1.43s at the tip and reaching
        // back to neckZ - 1.58s. The outer half-width shrinks from 0.105s to 0.015s.
        for (int side = -1; side <= 1; side += 2) {
            float lastX = side * s * 0.50F;
            float lastY = s * 0.45F;
            float lastZ = neckZ - s * 0.36F;
            for (int i = 1; i <= 5; i++) {
                float t = i / 5.0F;
                float x = side * s * (0.50F + t * 0.50F + Mth.m_14031_(age * 0.16F + t * 4.0F) * 0.08F);
                float y = s * (0.45F + t * 0.78F + t * t * 0.20F);
                float z = neckZ - s * (0.36F + t * 1.22F);
                renderTaperedRibbon(matrix, consumer, lastX, lastY, lastZ, x, y, z,
                        s * (0.105F - t * 0.065F), s * (0.095F - t * 0.080F), 0.42F, 0.04F, 0.86F,
                        fade * 0.46F);
                // Only segments 3 to 5, the outer part of each horn, receive the thin bright core.
                if (i >= 3) {
                    renderTaperedRibbon(matrix, consumer, lastX, lastY, lastZ, x, y, z,
                            s * 0.024F, s * 0.01F, 1.0F, 0.67F, 0.10F, fade * 0.66F);
                }
                lastX = x;
                lastY = y;
                lastZ = z;
            }
        }
    }

    private static void renderCrest(Matrix4f matrix, VertexConsumer consumer, float neckZ,
                                    float s, float fade) {
        // Places seven spikes along the midline with t = i / 6, from neckZ - 0.55s to neckZ +
        // 0.57s. Spike height falls from 0.62s at the back to 0.36s at the front.
        for (int i = 0; i < 7; i++) {
            float t = i / 6.0F;
            float z = neckZ - s * (0.55F - t * 1.12F);
            float baseY = s * (0.54F - t * 0.16F);
            float height = s * (0.36F + (1.0F - t) * 0.26F);
            float half = s * (0.11F - t * 0.035F);
            renderSpike(matrix, consumer, 0.0F, baseY, z, half, height, s * (0.16F + t * 0.08F),
                    0.58F, 0.10F, 0.94F, fade * 0.44F);
        }
    }

    private static void renderWhiskers(Matrix4f matrix, VertexConsumer consumer, float neckZ,
                                       float s, float age, float fade) {
        // Builds five segments per side that reach out to plus and minus 1.84s and forward to
        // about neckZ + 1.38s. A wide faint ribbon and a thin bright ribbon share each segment.
        for (int side = -1; side <= 1; side += 2) {
            float lastX = side * s * 0.64F;
            float lastY = -s * 0.05F;
            float lastZ = neckZ + s * 0.60F;
            for (int i = 1; i <= 5; i++) {
                float t = i / 5.0F;
                float x = side * s * (0.64F + t * 1.20F);
                float y = -s * 0.05F + Mth.m_14031_(age * 0.22F + t * 3.0F + side) * s * 0.22F
                        + t * s * 0.12F;
                float z = neckZ + s * (0.60F + t * 0.78F + Mth.m_14089_(age * 0.18F + t * 2.0F) * 0.12F);
                renderTaperedRibbon(matrix, consumer, lastX, lastY, lastZ, x, y, z,
                        s * (0.050F - t * 0.035F), s * (0.045F - t * 0.042F),
                        0.45F, 0.06F, 0.86F, fade * 0.52F);
                renderTaperedRibbon(matrix, consumer, lastX, lastY, lastZ, x, y, z,
                        s * 0.015F, s * 0.004F, 1.0F, 0.72F, 0.14F, fade * 0.68F);
                lastX = x;
                lastY = y;
                lastZ = z;
            }
        }
    }

    private static void renderHeadVapor(Matrix4f matrix, VertexConsumer consumer, float neckZ,
                                        float s, float age, float fade) {
        // Six wisps are spaced 6.2831855 / 6 apart and turn with age. The i % 2 and i % 3 terms
        // vary rise and length, so neighbouring wisps differ.
        for (int i = 0; i < 6; i++) {
            float angle = age * 0.12F + i * 6.2831855F / 6.0F;
            float x0 = Mth.m_14089_(angle) * s * 0.92F;
            float y0 = s * 0.08F + Mth.m_14031_(angle * 1.31F) * s * 0.70F;
            float z0 = neckZ + Mth.m_14031_(angle) * s * 0.46F;
            float x1 = x0 * 1.45F + Mth.m_14031_(age * 0.18F + i) * s * 0.28F;
            float y1 = y0 + s * (0.20F + (i % 2) * 0.16F);
            float z1 = z0 - s * (0.36F + (i % 3) * 0.18F);
            renderTaperedRibbon(matrix, consumer, x0, y0, z0, x1, y1, z1,
                    s * 0.08F, s * 0.015F, 0.48F, 0.06F, 0.90F, fade * 0.22F);
        }
    }

    private static void renderLightning(Matrix4f matrix, VertexConsumer consumer, float length,
                                        float width, float wave, float age, float fade,
                                        boolean biting, boolean charged) {
        // Casting to long changes the seed only when age * 0.7 crosses a whole number, so arcs
        // jump between shapes instead of sliding. Ages 10 and 11.4 both give 7, and 11.5 gives 8.
        long pulse = (long) (age * 0.7F);
        int arcs = charged ? 8 : 5;
        for (int i = 0; i < arcs; i++) {
            // Charged draws eight arcs with t0 from 0.10 to 0.835. The cap holds the last t1 at
            // 0.96 instead of 1.075. Uncharged draws five arcs with t0 up to 0.70.
            float t0 = 0.10F + i * (charged ? 0.105F : 0.15F);
            float t1 = Math.min(0.96F, t0 + 0.24F);
            float x0 = bodyX(t0, wave, age) + Mth.m_14031_(i * 2.17F) * bodyWidth(t0, width) * 0.58F;
            float y0 = bodyY(t0, wave, age) + Mth.m_14089_(i * 1.43F) * bodyWidth(t0, width) * 0.46F;
            float x1 = bodyX(t1, wave, age) + Mth.m_14089_(i * 1.81F + 0.7F) * bodyWidth(t1, width) * 0.54F;
            float y1 = bodyY(t1, wave, age) + Mth.m_14031_(i * 1.27F + 0.5F) * bodyWidth(t1, width) * 0.42F;
            renderLightningArc(matrix, consumer, pulse + i * 101L, x0, y0, t0 * length,
                    x1, y1, t1 * length, width * (charged ? 0.048F : 0.036F),
                    fade * (charged ? 0.96F : 0.78F), i % 2 == 0);
        }

        // For style 1, headZ = length - 0.4032, almost the head's neckZ of length - 0.404, because
        // 0.56 is close to 1.65 * 0.34.
        float headZ = length - width * 0.56F;
        // Each side draws one arc rising back towards the horns and one dropping forward past the
        // jaw. The forward arc reaches -0.78 times width when biting, versus -0.54, and branches
        // only when charged.
        for (int side = -1; side <= 1; side += 2) {
            renderLightningArc(matrix, consumer, pulse + side * 43L,
                    side * width * 0.72F, width * 0.38F, headZ - width * 0.44F,
                    side * width * 1.03F, width * 1.28F, headZ - width * 1.48F,
                    width * (charged ? 0.060F : 0.046F), fade * (charged ? 1.0F : 0.95F), true);
            renderLightningArc(matrix, consumer, pulse + side * 89L,
                    side * width * 0.55F, width * 0.06F, headZ + width * 0.28F,
                    side * width * 0.28F, -width * (biting ? 0.78F : 0.54F), headZ + width * 1.05F,
                    width * (charged ? 0.052F : 0.038F), fade * (charged ? 1.0F : 0.88F), charged);
        }

        // Charged adds four more arcs a quarter turn apart (1.5707964), rotating with age * 0.32,
        // fanning forward from the mouth area.
        if (charged) {
            for (int i = 0; i < 4; i++) {
                float angle = age * 0.32F + i * 1.5707964F;
                renderLightningArc(matrix, consumer, pulse + 301L + i * 29L,
                        Mth.m_14089_(angle) * width * 0.72F, Mth.m_14031_(angle) * width * 0.55F,
                        headZ + width * 0.28F,
                        Mth.m_14089_(angle + 1.1F) * width * 1.24F,
                        Mth.m_14031_(angle + 1.1F) * width * 0.94F,
                        headZ + width * 1.34F, width * 0.045F, fade, true);
            }
        }
    }

    /**
     * Draws the style 9 lance, ignoring width and wave. It builds two counter-spinning cylinders,
     * four helical strands, two converging core ribbons and four base-to-tip arcs, all from z = 0
     * to z = length.
     */
    private static void renderLance(Matrix4f matrix, VertexConsumer consumer, float length,
                                    float age, float fade) {
        float pulse = 0.92F + Mth.m_14031_(age * 0.42F) * 0.08F;
        renderLanceCylinder(matrix, consumer, length, 0.34F * pulse, 0.48F, 0.08F, 0.96F,
                fade * 0.50F, age * 0.07F);
        renderLanceCylinder(matrix, consumer, length, 0.13F * pulse, 0.96F, 0.72F, 1.0F,
                fade * 0.94F, -age * 0.12F);

        for (int strand = 0; strand < 4; strand++) {
            float lastX = 0.0F;
            float lastY = 0.0F;
            float lastZ = 0.0F;
            for (int i = 1; i <= 20; i++) {
                float t = i / 20.0F;
                // Strands start a quarter turn apart, and t * 8.0 winds each one along the lance
                // as the radius shrinks from 0.30 to 0.16.
                float angle = age * 0.28F + strand * 1.5707964F + t * 8.0F;
                float radius = 0.30F - t * 0.14F;
                float x = Mth.m_14089_(angle) * radius;
                float y = Mth.m_14031_(angle) * radius;
                float z = t * length;
                renderTaperedRibbon(matrix, consumer, lastX, lastY, lastZ, x, y, z,
                        0.11F, 0.055F, 0.44F, 0.05F, 0.96F, fade * 0.38F);
                lastX = x;
                lastY = y;
                lastZ = z;
            }
        }

        renderTaperedRibbon(matrix, consumer, -0.08F, 0.0F, 0.0F, -0.03F, 0.0F, length,
                0.16F, 0.07F, 1.0F, 0.54F, 0.06F, fade * 0.86F);
        renderTaperedRibbon(matrix, consumer, 0.08F, 0.0F, 0.0F, 0.03F, 0.0F, length,
                0.16F, 0.07F, 1.0F, 0.82F, 0.20F, fade * 0.82F);

        for (int i = 0; i < 4; i++) {
            // The seed cast matches renderLightning's pulse, so these arcs also jump only when age
            // * 0.7 crosses a whole number.
            renderLightningArc(matrix, consumer, (long) (age * 0.7F) + i * 37L,
                    Mth.m_14089_(i * 1.7F) * 0.28F, Mth.m_14031_(i * 1.7F) * 0.28F, 0.0F,
                    Mth.m_14089_(i * 1.7F + 1.2F) * 0.08F, Mth.m_14031_(i * 1.7F + 1.2F) * 0.08F, length,
                    0.027F, fade * 0.86F, i % 2 == 0);
        }
    }

    private static void renderLanceCylinder(Matrix4f matrix, VertexConsumer consumer, float length,
                                            float radius, float red, float green, float blue,
                                            float alpha, float spin) {
        // Each of the twelve sides is one four-vertex face from z = 0 to length. The a0 edge gets
        // 0.35 alpha, so every face fades across its width.
        int sides = 12;
        for (int i = 0; i < sides; i++) {
            float a0 = i * 6.2831855F / sides + spin;
            float a1 = (i + 1) * 6.2831855F / sides + spin;
            float x0 = Mth.m_14089_(a0) * radius;
            float y0 = Mth.m_14031_(a0) * radius;
            float x1 = Mth.m_14089_(a1) * radius;
            float y1 = Mth.m_14031_(a1) * radius;
            vertex(matrix, consumer, x0, y0, 0.0F, red, green, blue, alpha * 0.35F);
            vertex(matrix, consumer, x1, y1, 0.0F, red, green, blue, alpha);
            vertex(matrix, consumer, x1, y1, length, red, green, blue, alpha);
            vertex(matrix, consumer, x0, y0, length, red, green, blue, alpha * 0.35F);
        }
    }

    private static void renderEnergyRing(Matrix4f matrix, VertexConsumer consumer, float centerX,
                                         float centerY, float centerZ, float radius, float spin,
                                         float red, float green, float blue, float alpha) {
        // Builds eighteen ribbon segments of constant half-width, radius * 0.045. Each endpoint's
        // z is offset by radius * 0.12 times m_14031_ of twice its angle, which bends the ring out
        // of a flat plane.
        int segments = 18;
        float halfWidth = radius * 0.045F;
        for (int i = 0; i < segments; i++) {
            float a0 = spin + i * 6.2831855F / segments;
            float a1 = spin + (i + 1) * 6.2831855F / segments;
            float x0 = centerX + Mth.m_14089_(a0) * radius;
            float y0 = centerY + Mth.m_14031_(a0) * radius;
            float z0 = centerZ + Mth.m_14031_(a0 * 2.0F) * radius * 0.12F;
            float x1 = centerX + Mth.m_14089_(a1) * radius;
            float y1 = centerY + Mth.m_14031_(a1) * radius;
            float z1 = centerZ + Mth.m_14031_(a1 * 2.0F) * radius * 0.12F;
            renderTaperedRibbon(matrix, consumer, x0, y0, z0, x1, y1, z1,
                    halfWidth, halfWidth, red, green, blue, alpha);
        }
    }

    private static void renderAuraEllipsoid(Matrix4f matrix, VertexConsumer consumer,
                                            float centerX, float centerY, float centerZ,
                                            float radiusX, float radiusY, float radiusZ,
                                            float spin, float red, float green, float blue,
                                            float alpha) {
        for (int lat = 0; lat < SHELL_LATITUDES; lat++) {
            // The latitude runs from -1.5707964 to +1.5707964 in four bands of a quarter of
            // 3.1415927. Spin shifts only the longitude.
            float phi0 = -1.5707964F + lat * 3.1415927F / SHELL_LATITUDES;
            float phi1 = -1.5707964F + (lat + 1) * 3.1415927F / SHELL_LATITUDES;
            for (int lon = 0; lon < SHELL_LONGITUDES; lon++) {
                float theta0 = lon * 6.2831855F / SHELL_LONGITUDES + spin;
                float theta1 = (lon + 1) * 6.2831855F / SHELL_LONGITUDES + spin;
                // Each cell's alpha starts from this shimmer value, and each corner adds its own
                // offset (0.06, 0.14, 0.20 or 0.10), so no cell is evenly lit.
                float shimmer = 0.26F + 0.17F * Mth.m_14031_(theta0 * 2.0F + phi0 * 3.0F + spin * 7.0F);

                ellipsoidVertex(matrix, consumer, centerX, centerY, centerZ,
                        radiusX, radiusY, radiusZ, phi0, theta0, red, green, blue, alpha * (shimmer + 0.06F));
                ellipsoidVertex(matrix, consumer, centerX, centerY, centerZ,
                        radiusX, radiusY, radiusZ, phi0, theta1, red, green, blue, alpha * (shimmer + 0.14F));
                ellipsoidVertex(matrix, consumer, centerX, centerY, centerZ,
                        radiusX, radiusY, radiusZ, phi1, theta1, red, green, blue, alpha * (shimmer + 0.20F));
                ellipsoidVertex(matrix, consumer, centerX, centerY, centerZ,
                        radiusX, radiusY, radiusZ, phi1, theta0, red, green, blue, alpha * (shimmer + 0.10F));
            }
        }
    }

    private static void ellipsoidVertex(Matrix4f matrix, VertexConsumer consumer, float centerX,
                                        float centerY, float centerZ, float radiusX, float radiusY,
                                        float radiusZ, float phi, float theta, float red,
                                        float green, float blue, float alpha) {
        // phi feeds m_14031_ for the offset on the second axis and m_14089_, held in cosPhi, which
        // scales the first and third offsets. Each axis is then stretched by its own radius.
        float cosPhi = Mth.m_14089_(phi);
        vertex(matrix, consumer, centerX + Mth.m_14089_(theta) * cosPhi * radiusX,
                centerY + Mth.m_14031_(phi) * radiusY, centerZ + Mth.m_14031_(theta) * cosPhi * radiusZ,
                red, green, blue, alpha);
    }

    private static void renderWedge(Matrix4f matrix, VertexConsumer consumer, float backZ,
                                    float frontZ, float backHalf, float frontHalf, float topBack,
                                    float topFront, float bottomBack, float bottomFront,
                                    float red, float green, float blue, float alpha) {
        // Emits four faces (top, bottom and two sides) between the back and front cross-sections.
        // The back and front ends get no face. The bottom face lists its corners in the opposite
        // order to the top and is drawn at 0.74 alpha, and the sides at 0.82.
        quad(matrix, consumer, -backHalf, topBack, backZ, backHalf, topBack, backZ,
                frontHalf, topFront, frontZ, -frontHalf, topFront, frontZ,
                red, green, blue, alpha);
        quad(matrix, consumer, -backHalf, bottomBack, backZ, -frontHalf, bottomFront, frontZ,
                frontHalf, bottomFront, frontZ, backHalf, bottomBack, backZ,
                red, green, blue, alpha * 0.74F);
        quad(matrix, consumer, -backHalf, bottomBack, backZ, -backHalf, topBack, backZ,
                -frontHalf, topFront, frontZ, -frontHalf, bottomFront, frontZ,
                red, green, blue, alpha * 0.82F);
        quad(matrix, consumer, backHalf, topBack, backZ, backHalf, bottomBack, backZ,
                frontHalf, bottomFront, frontZ, frontHalf, topFront, frontZ,
                red, green, blue, alpha * 0.82F);
    }

    private static void renderSpike(Matrix4f matrix, VertexConsumer consumer, float centerX,
                                    float baseY, float baseZ, float halfWidth, float height,
                                    float depth, float red, float green, float blue, float alpha) {
        // Emits two four-vertex groups, each repeating the apex twice, so each collapses to a
        // triangle from a base edge at baseZ minus or plus depth up to the apex. Keeping groups of
        // four matches every other helper.
        vertex(matrix, consumer, centerX - halfWidth, baseY, baseZ - depth, red, green, blue, alpha * 0.18F);
        vertex(matrix, consumer, centerX + halfWidth, baseY, baseZ - depth, red, green, blue, alpha * 0.74F);
        vertex(matrix, consumer, centerX, baseY + height, baseZ, red, green, blue, alpha);
        vertex(matrix, consumer, centerX, baseY + height, baseZ, red, green, blue, alpha);
        vertex(matrix, consumer, centerX, baseY + height, baseZ, red, green, blue, alpha);
        vertex(matrix, consumer, centerX, baseY + height, baseZ, red, green, blue, alpha);
        vertex(matrix, consumer, centerX + halfWidth, baseY, baseZ + depth, red, green, blue, alpha * 0.68F);
        vertex(matrix, consumer, centerX - halfWidth, baseY, baseZ + depth, red, green, blue, alpha * 0.14F);
    }

    private static void renderLightningArc(Matrix4f matrix, VertexConsumer consumer, long seed,
                                           float startX, float startY, float startZ, float endX,
                                           float endY, float endZ, float width, float alpha,
                                           boolean branch) {
        // Six steps run from start to end. Each point is m_14179_ of t between the endpoints plus
        // noise scaled by envelope, with width * 8 on the first two axes and width * 5 on the
        // third.
        int steps = 6;
        float lastX = startX;
        float lastY = startY;
        float lastZ = startZ;
        for (int i = 1; i <= steps; i++) {
            float t = (float) i / steps;
            float envelope = Mth.m_14031_(t * 3.1415927F);
            // The step multipliers 13, 29 and 47 give each axis different noise. A fixed seed
            // reproduces the same bolt every frame until the seed changes.
            float x = Mth.m_14179_(t, startX, endX) + signedNoise(seed, i * 13) * width * 8.0F * envelope;
            float y = Mth.m_14179_(t, startY, endY) + signedNoise(seed, i * 29) * width * 8.0F * envelope;
            float z = Mth.m_14179_(t, startZ, endZ) + signedNoise(seed, i * 47) * width * 5.0F * envelope;
            renderTaperedRibbon(matrix, consumer, lastX, lastY, lastZ, x, y, z,
                    width, width * 0.78F, 1.0F, 0.72F, 0.10F, alpha);
            // Only step 3 can branch. The branch jumps sideways by up to width * 18 and width * 15
            // and reaches back by width * 13, tapering to zero.
            if (i == 3 && branch) {
                float branchX = x + signedNoise(seed, 91) * width * 18.0F;
                float branchY = y + signedNoise(seed, 113) * width * 15.0F;
                float branchZ = z - width * 13.0F;
                renderTaperedRibbon(matrix, consumer, x, y, z, branchX, branchY, branchZ,
                        width * 0.72F, 0.0F, 1.0F, 0.82F, 0.22F, alpha * 0.76F);
            }
            lastX = x;
            lastY = y;
            lastZ = z;
        }
    }

    private static float bodyX(float t, float wave, float age) {
        // The x and y offsets use different multipliers, 1.35 and 1.06 on t and 0.17 and 0.13 on
        // age, so the two axes drift out of step. y is scaled by smaller factors (0.12 and 0.34
        // against 0.25 and 0.75).
        return Mth.m_14031_(t * 6.2831855F * 1.35F + age * 0.17F) * wave
                * (0.25F + Mth.m_14031_(t * 3.1415927F) * 0.75F);
    }

    private static float bodyY(float t, float wave, float age) {
        return Mth.m_14089_(t * 6.2831855F * 1.06F + age * 0.13F) * wave
                * (0.12F + Mth.m_14031_(t * 3.1415927F) * 0.34F);
    }

    private static float bodyWidth(float t, float width) {
        // The t * 0.24 term thickens the body towards the head end. For width 0.72 it adds 0 at t
        // = 0 and 0.1728 at t = 1.
        return width * (0.22F + Mth.m_14031_(t * 3.1415927F) * 0.68F + t * 0.24F);
    }

    private static float signedNoise(long seed, int step) {
        // Returns m_14031_ of a value mixed from seed and step, so equal arguments always give
        // equal output and no random state is kept.
        return Mth.m_14031_((seed * 0.173F + step * 1.917F) * 1.41F);
    }

    private static void renderTaperedRibbon(Matrix4f matrix, VertexConsumer consumer, float x0,
                                            float y0, float z0, float x1, float y1, float z1,
                                            float startHalfWidth, float endHalfWidth,
                                            float red, float green, float blue, float alpha) {
        // Width is spread across the first two axes, perpendicular to the segment's direction in
        // that plane, and never along z.
        float dx = x1 - x0;
        float dy = y1 - y0;
        float planarLength = Mth.m_14116_(dx * dx + dy * dy);
        // A segment whose first two coordinates barely change, such as one from (0,0,0) to
        // (0,0,5), takes the (1, 0) fallback, so its width lies along the first axis.
        float nx = planarLength > 0.0001F ? -dy / planarLength : 1.0F;
        float ny = planarLength > 0.0001F ? dx / planarLength : 0.0F;

        // The corner alphas are 0.10, 1, 0.88 and 0.08 times alpha, so one edge of every ribbon is
        // bright and the other nearly clear.
        vertex(matrix, consumer, x0 - nx * startHalfWidth, y0 - ny * startHalfWidth, z0, red, green, blue, alpha * 0.10F);
        vertex(matrix, consumer, x0 + nx * startHalfWidth, y0 + ny * startHalfWidth, z0, red, green, blue, alpha);
        vertex(matrix, consumer, x1 + nx * endHalfWidth, y1 + ny * endHalfWidth, z1, red, green, blue, alpha * 0.88F);
        vertex(matrix, consumer, x1 - nx * endHalfWidth, y1 - ny * endHalfWidth, z1, red, green, blue, alpha * 0.08F);
    }

    private static void quad(Matrix4f matrix, VertexConsumer consumer, float x0, float y0,
                             float z0, float x1, float y1, float z1, float x2, float y2,
                             float z2, float x3, float y3, float z3, float red, float green,
                             float blue, float alpha) {
        // The corners get 0.16, 0.84, 1 and 0.22 times alpha in the order given, so callers choose
        // which corners glow by their argument order.
        vertex(matrix, consumer, x0, y0, z0, red, green, blue, alpha * 0.16F);
        vertex(matrix, consumer, x1, y1, z1, red, green, blue, alpha * 0.84F);
        vertex(matrix, consumer, x2, y2, z2, red, green, blue, alpha);
        vertex(matrix, consumer, x3, y3, z3, red, green, blue, alpha * 0.22F);
    }

    private static void vertex(Matrix4f matrix, VertexConsumer consumer, float x, float y, float z,
                               float red, float green, float blue, float alpha) {
        // Every helper ends here. Each call passes the matrix and position, then the colour, then
        // calls m_5752_, with nothing else set for the vertex.
        consumer.m_252986_(matrix, x, y, z).m_85950_(red, green, blue, alpha).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(DragonAuraEntity entity) {
        // No ResourceLocation is returned for any entity, and nothing in this class reads one.
        return null;
    }
}
