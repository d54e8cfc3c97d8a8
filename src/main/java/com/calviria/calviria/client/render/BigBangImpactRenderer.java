/*
 * Draws the BigBangImpactEntity effect entirely from generated colored vertices, with no texture.
 * The main render method reads the entity's fade, visual direction, scale, style and progress. It
 * then orients and scales the pose and hands one matrix and one vertex consumer to either the
 * charge routine or the impact routine. Those routines stack layers built from shared helpers such
 * as sphere shells, flat and tilted rings, tapered ribbons and beam shells, and every helper ends
 * in vertex() with four vertices per piece. Animation comes only from age plus partial tick and
 * the entity's progress, so each frame is rebuilt from scratch with no stored state.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.entity.BigBangImpactEntity;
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

/**
 * Keeps no per-entity state, since the only fields are mesh-resolution constants and every helper
 * is static, so equal age, progress and fade always draw the same picture.
 */
public class BigBangImpactRenderer extends EntityRenderer<BigBangImpactEntity> {
    /**
     * Segments per full turn for every ring, disk and end cap; each extra segment adds four
     * vertices to each of those shapes per frame.
     */
    private static final int RING_SEGMENTS = 40;
    /**
     * Latitude bands per sphere shell, spread over half a turn from pole to pole, so each of the 5
     * bands spans 36 degrees.
     */
    private static final int SHELL_LATITUDES = 5;
    /**
     * Longitude steps per band; with 5 bands one shell emits 5 × 12 × 4 = 240 vertices.
     */
    private static final int SHELL_LONGITUDES = 12;

    public BigBangImpactRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public ResourceLocation m_5478_(BigBangImpactEntity entity) {
        // Returns null; nothing in this renderer samples a texture, and every vertex carries its
        // own color.
        return null;
    }

    @Override
    public void m_7392_(BigBangImpactEntity entity, float yaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        float fade = Mth.m_14036_(entity.getFade(partialTick), 0.0F, 1.0F);
        // An almost invisible effect costs no vertices at all, because the whole frame is skipped
        // before any pose change.
        if (fade <= 0.01F) {
            return;
        }

        Vec3 direction = entity.getVisualDirection();
        // Math.atan2 of the first and third components gives the yaw, and the second component
        // against the length of the other two gives the negated pitch. Yaw is applied before pitch
        // so the pitch tilts the already turned frame, which aims the beam's local +z axis along
        // the visual direction.
        float rotateYaw = (float) Math.toDegrees(Math.atan2(direction.f_82479_, direction.f_82481_));
        float rotatePitch = (float) -Math.toDegrees(
                Math.atan2(direction.f_82480_, Math.sqrt(direction.f_82479_ * direction.f_82479_
                        + direction.f_82481_ * direction.f_82481_)));
        // Age in ticks plus the partial tick gives smooth motion between ticks, and every spin and
        // pulse below uses it as its phase.
        float age = entity.f_19797_ + partialTick;

        // The rotations and scale sit between a matching pair of pose-stack calls that is closed
        // before the superclass call, so the base renderer sees the stack as it was passed in.
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(rotateYaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(rotatePitch));
        // One scale value on all three axes keeps spheres round and rings circular.
        poseStack.m_85841_(entity.getScale(), entity.getScale(), entity.getScale());

        // The matrix is read once after all transforms and reused by every helper, so no helper
        // may change the pose.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        // One buffer from NenAuraRenderTypes.FLOWING_AURA receives every vertex of both styles.
        VertexConsumer consumer = bufferSource.m_6299_(NenAuraRenderTypes.FLOWING_AURA);
        // Style 1 is the charging form; anything else renders the released impact.
        if (entity.getStyle() == BigBangImpactEntity.STYLE_CHARGE) {
            renderCharge(matrix, consumer, age, fade);
        } else {
            // Only the impact path reads progress; the charge form animates from age alone.
            renderImpact(matrix, consumer, age, entity.getProgress(partialTick), fade);
        }
        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTick, poseStack, bufferSource, packedLight);
    }

    /**
     * Builds the charge form around the origin from three shells, four rings, twelve inward
     * streams, four arcs and three ripples, all timed by age only.
     */
    private static void renderCharge(Matrix4f matrix, VertexConsumer consumer, float age, float fade) {
        // Pulsing nested shells around the charging core.
        float pulse = 0.92F + Mth.m_14031_(age * 1.22F) * 0.08F;
        // Pulse moves the inner and outer shells between 0.84 and 1.0 of their radius. Compression
        // swings the middle shell between 0.58 and 0.78 at another rate, so the layers drift out
        // of step.
        float compression = 0.68F + Mth.m_14031_(age * 0.86F) * 0.10F;

        // Shells go from small, near-white and dense to large, dark and faint; the alternating
        // spin signs make neighbouring shells counter-rotate.
        renderSphereShell(matrix, consumer, 0.36F * pulse, age * 0.13F, 1.0F, 0.94F, 0.84F, fade * 0.98F);
        renderSphereShell(matrix, consumer, 0.56F * compression, -age * 0.09F, 1.0F, 0.14F, 0.10F, fade * 0.66F);
        renderSphereShell(matrix, consumer, 0.82F * pulse, age * 0.055F, 0.72F, 0.020F, 0.050F, fade * 0.28F);

        // Staggered tilted rings with slowly varying radius and tilt.
        for (int ring = 0; ring < 4; ring++) {
            // Ring 0 starts at radius 0.52 and each further ring adds 0.18, so ring 3 sits near
            // 1.06 before its ±0.035 wobble; tilts step by 37 degrees so the rings cross at
            // different angles.
            float radius = 0.52F + ring * 0.18F + Mth.m_14031_(age * 0.42F + ring) * 0.035F;
            float tilt = ring * 37.0F + Mth.m_14031_(age * 0.18F + ring) * 15.0F;
            // Outer rings spin faster (2.6 plus 0.4 degrees per tick per ring, so 3.8 for ring 3),
            // are wider and greener, and fade from 0.56 to 0.35 of fade.
            renderTiltedRing(matrix, consumer, radius, tilt, age * (2.6F + ring * 0.4F),
                    0.035F + ring * 0.008F, 1.0F, 0.08F + ring * 0.035F, 0.10F, fade * (0.56F - ring * 0.07F));
        }

        // Inward accretion lines running from an outer orbit toward the core.
        for (int stream = 0; stream < 12; stream++) {
            // The twelve streams are a twelfth of a turn apart and orbit together at 0.18 radians
            // per tick.
            float angle = age * 0.18F + stream * 6.2831855F / 12.0F;
            // stream % 3 cycles the start radius through 1.04, 1.17 and 1.30, giving three
            // staggered orbits.
            float outer = 1.04F + (stream % 3) * 0.13F;
            float x0 = Mth.m_14089_(angle) * outer;
            // The second coordinate is scaled by 0.72, flattening the start orbit into an ellipse.
            float y0 = Mth.m_14031_(angle) * outer * 0.72F;
            float z0 = Mth.m_14031_(age * 0.12F + stream) * 0.28F;
            // Each stream ends near the core 0.74 radians further round, so it spirals inward
            // instead of running straight at the centre.
            float x1 = Mth.m_14089_(angle + 0.74F) * 0.20F;
            float y1 = Mth.m_14031_(angle + 0.74F) * 0.16F;
            float z1 = 0.05F;
            renderInwardStream(matrix, consumer, x0, y0, z0, x1, y1, z1, 0.052F + (stream % 3) * 0.012F,
                    fade * (0.36F + (stream % 4) * 0.07F));
        }

        // Short lightning arcs around the core.
        for (int arc = 0; arc < 4; arc++) {
            // Arcs are a quarter turn apart. The seed steps only when age × 0.8 crosses a whole
            // number, so each jagged shape holds for about 1.25 ticks before jumping, and the 41
            // offset gives each arc its own shape.
            float angle = age * 0.27F + arc * 1.5707964F;
            renderLightningArc(matrix, consumer, (long) (age * 0.8F) + arc * 41L,
                    Mth.m_14089_(angle) * 0.66F, Mth.m_14031_(angle) * 0.48F, -0.12F,
                    Mth.m_14089_(angle + 1.10F) * 0.36F, Mth.m_14031_(angle + 1.10F) * 0.26F, 0.18F,
                    0.025F, fade * 0.68F);
        }

        // Low ripples expanding and fading below the core.
        for (int ripple = 0; ripple < 3; ripple++) {
            // cycle wraps from 0 to 1 every 6.25 ticks, and the 0.34 offsets keep the three
            // ripples about a third of a cycle apart.
            float cycle = (age * 0.16F + ripple * 0.34F) % 1.0F;
            // Radius grows from 0.54 to 1.36 while alpha falls with 1 - cycle, so each ripple
            // vanishes at full size and restarts small.
            float radius = 0.54F + cycle * 0.82F;
            renderGroundRing(matrix, consumer, radius, 0.025F, -0.30F + ripple * 0.05F,
                    1.0F, 0.10F, 0.09F, fade * (1.0F - cycle) * 0.24F);
        }
    }

    /**
     * Derives three timing values from progress and age and passes them to each impact layer,
     * drawing the beam first.
     */
    private static void renderImpact(Matrix4f matrix, VertexConsumer consumer, float age, float progress, float fade) {
        // expansion eases in and out and reaches 1 at progress 0.68; at progress 0.34 the ratio is
        // 0.5 and smoothStep gives 0.25 × 2 = 0.5.
        float expansion = smoothStep(Mth.m_14036_(progress / 0.68F, 0.0F, 1.0F));
        // flash starts at 1 and drops linearly to 0 by progress 0.16, so the white burst and flash
        // disk last only the first sixth of the impact.
        float flash = 1.0F - Mth.m_14036_(progress / 0.16F, 0.0F, 1.0F);
        float corePulse = 1.0F + Mth.m_14031_(age * 0.92F) * 0.08F;
        renderExpandingBeam(matrix, consumer, age, progress, fade);

        // Expanding spherical shells around the beam origin.
        renderSphereShell(matrix, consumer, (0.76F + expansion * 1.28F) * corePulse,
                age * 0.040F, 1.0F, 0.98F, 0.94F, fade * (0.64F + flash * 0.36F));
        // The middle shell grows from 1.34 to 3.79 and the outer one from 2.10 to 5.25. Even with
        // the inner shell's pulse, which caps it at 2.20, the three shells stay nested at every
        // expansion.
        renderSphereShell(matrix, consumer, 1.34F + expansion * 2.45F,
                -age * 0.030F, 1.0F, 0.16F, 0.10F, fade * 0.34F);
        renderSphereShell(matrix, consumer, 2.10F + expansion * 3.15F,
                age * 0.020F, 0.76F, 0.025F, 0.06F, fade * 0.17F);
        // Disk radius shrinks from 2.56 to 1.36 as flash fades, and its alpha is flash × fade, so
        // the disk drops out once flash nears 0.
        renderFlashDisk(matrix, consumer, 1.36F + flash * 1.20F, flash * fade);
        renderShockwaves(matrix, consumer, progress, expansion, fade);
        renderCompressionLines(matrix, consumer, progress, fade);
        renderRadialAura(matrix, consumer, age, expansion, fade);
        renderGroundCracks(matrix, consumer, progress, fade);
        renderDebris(matrix, consumer, age, progress, fade);
        renderDustCloud(matrix, consumer, age, expansion, fade);
    }

    private static void renderExpandingBeam(Matrix4f matrix, VertexConsumer consumer,
                                            float age, float progress, float fade) {
        // release reaches 1 at progress 0.64, slightly before expansion does, so the beam finishes
        // extending before the shells.
        float release = smoothStep(Mth.m_14036_(progress / 0.64F, 0.0F, 1.0F));
        // Length grows from 3.20 to 11.80. The outer radius goes from 0.30 at the origin and 0.64
        // at the tip up to 0.48 and 2.12 at full release.
        float length = 3.20F + release * 8.60F;
        float outerStart = 0.30F + release * 0.18F;
        float outerEnd = 0.64F + release * 1.48F;
        // Middle and core shells are fixed fractions of the outer one, so at full release the tip
        // radii are about 2.12, 1.12 and 0.42.
        float midStart = outerStart * 0.60F;
        float midEnd = outerEnd * 0.53F;
        float coreStart = outerStart * 0.28F;
        float coreEnd = outerEnd * 0.20F;

        // Drawn outer to inner, from darkest and faintest to the brightest core shell.
        renderBeamShell(matrix, consumer, length, outerStart, outerEnd, 0.72F, 0.012F, 0.045F, fade * 0.42F);
        renderBeamShell(matrix, consumer, length, midStart, midEnd, 1.0F, 0.08F, 0.10F, fade * 0.66F);
        renderBeamShell(matrix, consumer, length, coreStart, coreEnd, 1.0F, 0.84F, 0.74F, fade * 0.92F);
        // The cross core's half-width never drops below 0.13; at release 0 it is 0.30 × 0.28 ×
        // 1.85 ≈ 0.155.
        renderBeamCrossCore(matrix, consumer, length, Math.max(0.13F, coreStart * 1.85F), 1.0F, 0.42F, 0.34F, fade);

        // Helical strands winding along the beam, their radius following the outer shell's taper.
        // Consecutive samples are joined as ribbons.
        for (int strand = 0; strand < 5; strand++) {
            // Each strand's first ribbon starts at the origin, and later ribbons join consecutive
            // samples.
            float lastX = 0.0F;
            float lastY = 0.0F;
            float lastZ = 0.0F;
            for (int i = 1; i <= 18; i++) {
                // i runs from 1 to 18, so t never equals 0 and the first segment runs from the
                // origin to the first sample.
                float t = i / 18.0F;
                // The five strands are a fifth of a turn apart, each winds 2.7 full turns over the
                // beam length, and the whole set rotates with age.
                float angle = age * 0.31F + strand * 6.2831855F / 5.0F
                        + t * 6.2831855F * 2.7F;
                float radius = Mth.m_14179_(t, outerStart * 0.84F, outerEnd * 0.90F);
                float x = Mth.m_14089_(angle) * radius;
                float y = Mth.m_14031_(angle) * radius;
                float z = t * length;
                renderTaperedRibbon(matrix, consumer, lastX, lastY, lastZ, x, y, z,
                        0.040F, 0.016F, 1.0F, 0.18F, 0.13F, fade * 0.56F);
                lastX = x;
                lastY = y;
                lastZ = z;
            }
        }
        // The cap and front rings sit at the tip, so they move outward as the length grows.
        renderBeamEndCap(matrix, consumer, length, outerEnd, fade);
        for (int ring = 0; ring < 3; ring++) {
            // Front ring radii are 0.78, 1.06 and 1.34 of the outer tip radius, each 0.07 further
            // forward, and only ring 0 gets the pale color.
            float radius = outerEnd * (0.78F + ring * 0.28F);
            renderFrontRing(matrix, consumer, length + ring * 0.07F, radius,
                    0.050F + ring * 0.018F, 1.0F, ring == 0 ? 0.84F : 0.12F,
                    ring == 0 ? 0.62F : 0.12F, fade * (0.74F - ring * 0.16F));
        }
    }

    private static void renderBeamCrossCore(Matrix4f matrix, VertexConsumer consumer, float length, float radius,
                                            float red, float green, float blue, float alpha) {
        // Crossed planes give the centre a columnar body rather than a single quad.
        for (int sheet = 0; sheet < 4; sheet++) {
            // Four sheets at 45-degree steps cover half a turn, and because each sheet spans from
            // the negative point through the axis to the positive one, that covers every
            // direction.
            float angle = sheet * 3.1415927F / 4.0F;
            float x = Mth.m_14089_(angle) * radius;
            float y = Mth.m_14031_(angle) * radius;
            // The negative edge uses 0.78 alpha, so each sheet is slightly brighter on one side.
            vertex(matrix, consumer, -x, -y, 0.0F, red, green, blue, alpha * 0.78F);
            vertex(matrix, consumer, x, y, 0.0F, red, green, blue, alpha);
            vertex(matrix, consumer, x, y, length, red, green, blue, alpha);
            vertex(matrix, consumer, -x, -y, length, red, green, blue, alpha * 0.78F);
        }
    }

    private static void renderBeamShell(Matrix4f matrix, VertexConsumer consumer, float length,
                                        float startRadius, float endRadius,
                                        float red, float green, float blue, float alpha) {
        // 20 segments by 7 slices gives 140 pieces, or 560 vertices per shell, and the beam draws
        // three shells per frame.
        int segments = 20;
        int slices = 7;
        for (int slice = 0; slice < slices; slice++) {
            float t0 = slice / (float) slices;
            float t1 = (slice + 1) / (float) slices;
            float z0 = t0 * length;
            float z1 = t1 * length;
            // Each slice takes its two radii from the start and end radii at its own fraction of
            // the length, so the shell widens or narrows step by step.
            float r0 = Mth.m_14179_(t0, startRadius, endRadius);
            float r1 = Mth.m_14179_(t1, startRadius, endRadius);
            for (int i = 0; i < segments; i++) {
                float a0 = i * 6.2831855F / segments;
                float a1 = (i + 1) * 6.2831855F / segments;
                // Corner alphas of 0.10 and 0.22 on the near edge and full and 0.32 on the far
                // edge brighten each piece toward the tip and along the winding, giving a streaked
                // look.
                vertex(matrix, consumer, Mth.m_14089_(a0) * r0, Mth.m_14031_(a0) * r0, z0,
                        red, green, blue, alpha * 0.10F);
                vertex(matrix, consumer, Mth.m_14089_(a1) * r0, Mth.m_14031_(a1) * r0, z0,
                        red, green, blue, alpha * 0.22F);
                vertex(matrix, consumer, Mth.m_14089_(a1) * r1, Mth.m_14031_(a1) * r1, z1,
                        red, green, blue, alpha);
                vertex(matrix, consumer, Mth.m_14089_(a0) * r1, Mth.m_14031_(a0) * r1, z1,
                        red, green, blue, alpha * 0.32F);
            }
        }
    }

    private static void renderBeamEndCap(Matrix4f matrix, VertexConsumer consumer,
                                         float z, float radius, float fade) {
        for (int i = 0; i < RING_SEGMENTS; i++) {
            float a0 = i * 6.2831855F / RING_SEGMENTS;
            float a1 = (i + 1) * 6.2831855F / RING_SEGMENTS;
            // The centre is emitted twice, so each four-vertex group collapses into a wedge from a
            // point 0.04 past the tip out to the rim. The pale centre fades to a reddish rim at
            // about half its alpha.
            vertex(matrix, consumer, 0.0F, 0.0F, z + 0.04F, 1.0F, 0.96F, 0.86F, fade * 0.86F);
            vertex(matrix, consumer, 0.0F, 0.0F, z + 0.04F, 1.0F, 0.96F, 0.86F, fade * 0.86F);
            vertex(matrix, consumer, Mth.m_14089_(a0) * radius, Mth.m_14031_(a0) * radius, z, 1.0F, 0.22F, 0.16F,
                    fade * 0.44F);
            vertex(matrix, consumer, Mth.m_14089_(a1) * radius, Mth.m_14031_(a1) * radius, z, 1.0F, 0.22F, 0.16F,
                    fade * 0.44F);
        }
    }

    private static void renderFrontRing(Matrix4f matrix, VertexConsumer consumer, float z, float radius,
                                        float halfWidth, float red, float green, float blue, float alpha) {
        for (int i = 0; i < RING_SEGMENTS; i++) {
            float a0 = i * 6.2831855F / RING_SEGMENTS;
            float a1 = (i + 1) * 6.2831855F / RING_SEGMENTS;
            // Inner radius stays at least 0.020, so a band wider than its radius never folds
            // through the centre.
            float inner = Math.max(0.020F, radius - halfWidth);
            float outer = radius + halfWidth;
            // The inner edge is at 0.12 alpha and the outer edge at full alpha, so the band fades
            // inward.
            vertex(matrix, consumer, Mth.m_14089_(a0) * inner, Mth.m_14031_(a0) * inner, z, red, green, blue,
                    alpha * 0.12F);
            vertex(matrix, consumer, Mth.m_14089_(a1) * inner, Mth.m_14031_(a1) * inner, z, red, green, blue,
                    alpha * 0.12F);
            vertex(matrix, consumer, Mth.m_14089_(a1) * outer, Mth.m_14031_(a1) * outer, z, red, green, blue, alpha);
            vertex(matrix, consumer, Mth.m_14089_(a0) * outer, Mth.m_14031_(a0) * outer, z, red, green, blue, alpha);
        }
    }

    private static void renderShockwaves(Matrix4f matrix, VertexConsumer consumer,
                                         float progress, float expansion, float fade) {
        for (int ring = 0; ring < 5; ring++) {
            // Each ring starts 0.065 later, and dividing by 1 - delay still brings every ring to
            // wave 1 at progress 1. For ring 4 the delay is 0.26, so at progress 0.63 its wave is
            // 0.37 / 0.74 = 0.5.
            float delay = ring * 0.065F;
            float wave = Mth.m_14036_((progress - delay) / (1.0F - delay), 0.0F, 1.0F);
            // Rings that have not started yet emit nothing.
            if (wave <= 0.0F) {
                continue;
            }

            // Later rings travel farther: at wave 1, ring 0 reaches 0.78 + 2.55 = 3.33 and ring 4
            // reaches 0.78 + 7.59 = 8.37.
            float radius = 0.78F + wave * (2.55F + ring * 1.26F);
            float thickness = 0.160F - ring * 0.016F;
            // Alpha reaches 0 as each ring finishes, and later rings start fainter, from 0.92 down
            // to 0.48.
            float alpha = fade * (1.0F - wave) * (0.92F - ring * 0.11F);
            renderGroundRing(matrix, consumer, radius, thickness, 0.025F + ring * 0.028F,
                    ring == 0 ? 1.0F : 0.92F, 0.08F + ring * 0.025F, 0.10F, alpha);

            // The first three rings also get a thin bright inner line at 0.86 of their radius.
            if (ring < 3) {
                renderGroundRing(matrix, consumer, radius * 0.86F, thickness * 0.32F,
                        0.050F + ring * 0.030F, 1.0F, 0.84F, 0.58F, alpha * 0.76F);
            }
        }
        // This ring is tilted 78 degrees. It grows to 5.11 and spins 74 degrees over the expansion
        // while fading with 1 - progress.
        renderTiltedRing(matrix, consumer, 1.26F + expansion * 3.85F, 78.0F, expansion * 74.0F,
                0.100F, 1.0F, 0.22F, 0.14F, fade * (1.0F - progress) * 0.4F);
    }

    private static void renderCompressionLines(Matrix4f matrix, VertexConsumer consumer, float progress, float fade) {
        // Alpha falls from full at progress 0 to 0 at progress 0.30, and the early return then
        // skips all 22 ribbons.
        float alpha = fade * (1.0F - Mth.m_14036_(progress / 0.30F, 0.0F, 1.0F));
        if (alpha <= 0.01F) {
            return;
        }

        // Lines converging from behind toward the blast centre; they fade out early in the impact.
        for (int i = 0; i < 22; i++) {
            // side spans -1 at i = 0 to 1 at i = 21, fanning the lines out evenly across the first
            // axis.
            float side = (i - 10.5F) / 10.5F;
            float x0 = side * (2.20F + (i % 4) * 0.32F);
            float y0 = ((i % 5) - 2) * 0.22F;
            // Lines start 4.80 to 7.10 on the negative z side, opposite the beam, and end just
            // short of the origin.
            float z0 = -4.80F - (i % 3) * 1.15F;
            renderTaperedRibbon(matrix, consumer, x0, y0, z0,
                    side * 0.16F, y0 * 0.25F, -0.10F, 0.055F, 0.016F,
                    1.0F, 0.18F, 0.12F, alpha * (0.34F + (i % 3) * 0.12F));
        }
    }

    private static void renderRadialAura(Matrix4f matrix, VertexConsumer consumer,
                                         float age, float expansion, float fade) {
        // Radial spikes anchored near the center with varying lengths, heights and angles.
        for (int spike = 0; spike < 32; spike++) {
            // The 32 spikes are evenly spaced and turn slowly with age. Fixed offsets from the
            // spike index vary their lengths and heights without any randomness.
            float angle = spike * 6.2831855F / 32.0F + age * 0.035F;
            float lift = Mth.m_14031_(spike * 1.73F) * 0.42F;
            float start = 0.42F + (spike % 3) * 0.080F;
            // The spike end grows from 1.70 up to 1.70 + 2.10 + 1.68 = 5.48 for spikes with spike
            // % 5 == 4.
            float end = 1.70F + expansion * (2.10F + (spike % 5) * 0.420F);
            float x0 = Mth.m_14089_(angle) * start;
            float y0 = lift * 0.28F;
            float z0 = Mth.m_14031_(angle) * start;
            float x1 = Mth.m_14089_(angle) * end;
            float y1 = lift + (spike % 4) * 0.18F;
            float z1 = Mth.m_14031_(angle) * end;
            // Half-widths of 0.090 at the root and 0.008 at the tip taper each spike to a point.
            renderTaperedRibbon(matrix, consumer, x0, y0, z0, x1, y1, z1,
                    0.090F, 0.008F, 1.0F, 0.15F + (spike % 3) * 0.04F, 0.10F,
                    fade * (0.46F - (spike % 4) * 0.045F));
        }
    }

    private static void renderGroundCracks(Matrix4f matrix, VertexConsumer consumer, float progress, float fade) {
        // Cracks reach full length at progress 0.52 and then stay there.
        float growth = Mth.m_14036_(progress / 0.52F, 0.0F, 1.0F);
        for (int crack = 0; crack < 20; crack++) {
            // A small jitter fixed by the crack index keeps the pattern the same on every frame.
            float angle = crack * 6.2831855F / 20.0F + Mth.m_14031_(crack * 7.13F) * 0.15F;
            float start = 0.48F + (crack % 4) * 0.140F;
            float end = start + growth * (2.40F + (crack % 5) * 0.480F);
            float x0 = Mth.m_14089_(angle) * start;
            float z0 = Mth.m_14031_(angle) * start;
            // The far end is offset 0.10 radians, so each crack slants instead of pointing
            // straight outward.
            float x1 = Mth.m_14089_(angle + 0.10F) * end;
            float z1 = Mth.m_14031_(angle + 0.10F) * end;
            // A wide dark ribbon lies just below a thin bright one, giving each crack a glowing
            // seam, and both fade in with growth.
            renderTaperedRibbon(matrix, consumer, x0, 0.015F, z0, x1, 0.018F, z1,
                    0.055F, 0.012F, 0.26F, 0.015F, 0.018F, fade * growth * 0.78F);
            renderTaperedRibbon(matrix, consumer, x0, 0.025F, z0, x1, 0.026F, z1,
                    0.017F, 0.004F, 1.0F, 0.10F, 0.08F, fade * growth * 0.42F);
        }
    }

    private static void renderDebris(Matrix4f matrix, VertexConsumer consumer,
                                     float age, float progress, float fade) {
        // launch rises over the first 0.42 of progress, and settle rises over the last 0.42 from
        // 0.58, so debris flies out, hangs, then falls.
        float launch = Mth.m_14036_(progress / 0.42F, 0.0F, 1.0F);
        float settle = Mth.m_14036_((progress - 0.58F) / 0.42F, 0.0F, 1.0F);
        for (int chunk = 0; chunk < 38; chunk++) {
            // 2.399 radians is close to the golden angle, which spreads the 38 chunks around the
            // circle without lining them up.
            float angle = chunk * 2.399F;
            float distance = 0.62F + launch * (1.85F + (chunk % 6) * 0.30F);
            float x = Mth.m_14089_(angle) * distance;
            float z = Mth.m_14031_(angle) * distance;
            // Height rises with launch and drops with settle squared. At progress 1 a chunk with
            // chunk % 7 == 0 reaches 0.45 - 1.72 = -1.27, and the 0.035 floor keeps it above the
            // ground plane.
            float height = launch * (0.45F + (chunk % 7) * 0.17F) - settle * settle * 1.72F;
            float size = 0.055F + (chunk % 5) * 0.028F;
            renderDebrisChunk(matrix, consumer, x, Math.max(0.035F, height), z, size,
                    0.30F, 0.12F, 0.08F, fade * (1.0F - settle * 0.72F));
            // Every third chunk gets a trail from 0.72 of its position out to the chunk.
            if ((chunk % 3) == 0) {
                renderTaperedRibbon(matrix, consumer, x * 0.72F, Math.max(0.04F, height * 0.72F), z * 0.72F,
                        x, Math.max(0.04F, height), z, size * 0.28F, 0.0F, 1.0F, 0.16F, 0.10F,
                        fade * 0.34F * (1.0F - settle));
            }
        }
    }

    private static void renderDustCloud(Matrix4f matrix, VertexConsumer consumer,
                                        float age, float expansion, float fade) {
        for (int layer = 0; layer < 4; layer++) {
            // Each of the four dust layers is wider, thicker and higher than the last, and
            // fainter, with alpha at 0.17, 0.145, 0.12 and 0.095 of fade.
            float radius = 1.10F + expansion * (1.80F + layer * 0.72F);
            float alpha = fade * (0.17F - layer * 0.025F);
            renderGroundRing(matrix, consumer, radius, 0.360F + layer * 0.100F,
                    0.035F + layer * 0.110F, 0.40F, 0.15F, 0.11F, alpha);
        }
        for (int wisp = 0; wisp < 16; wisp++) {
            float angle = wisp * 6.2831855F / 16.0F + age * 0.035F;
            // Wisps start on four staggered radii, and all of them move out by 2.80 as expansion
            // reaches 1.
            float radius = 1.10F + (wisp % 4) * 0.38F + expansion * 2.80F;
            float x0 = Mth.m_14089_(angle) * radius;
            float z0 = Mth.m_14031_(angle) * radius;
            // The end point is pushed 24% outward with a slow age-based wobble and rises to
            // between 0.72 and 1.08, so the wisps lean up and away.
            float x1 = x0 * 1.24F + Mth.m_14031_(age * 0.12F + wisp) * 0.36F;
            float z1 = z0 * 1.24F + Mth.m_14089_(age * 0.11F + wisp) * 0.36F;
            renderTaperedRibbon(matrix, consumer, x0, 0.060F, z0, x1, 0.72F + (wisp % 3) * 0.18F, z1,
                    0.220F, 0.020F, 0.40F, 0.10F, 0.08F, fade * 0.18F);
        }
    }

    private static void renderSphereShell(Matrix4f matrix, VertexConsumer consumer, float radius, float spin,
                                          float red, float green, float blue, float alpha) {
        for (int lat = 0; lat < SHELL_LATITUDES; lat++) {
            // Latitudes run from one pole to the other, so the first and last bands close at
            // points.
            float phi0 = -1.5707964F + lat * 3.1415927F / SHELL_LATITUDES;
            float phi1 = -1.5707964F + (lat + 1) * 3.1415927F / SHELL_LATITUDES;
            for (int lon = 0; lon < SHELL_LONGITUDES; lon++) {
                float theta0 = lon * 6.2831855F / SHELL_LONGITUDES + spin;
                float theta1 = (lon + 1) * 6.2831855F / SHELL_LONGITUDES + spin;
                // shimmer varies per cell with its position and the spin, so brightness ripples
                // across the shell as it turns. The four corner offsets add a gradient inside each
                // cell.
                float shimmer = 0.20F + 0.16F * Mth.m_14031_(theta0 * 2.0F + phi0 * 2.7F + spin * 9.0F);
                sphereVertex(matrix, consumer, radius, phi0, theta0, red, green, blue, alpha * (shimmer + 0.08F));
                sphereVertex(matrix, consumer, radius, phi0, theta1, red, green, blue, alpha * (shimmer + 0.18F));
                sphereVertex(matrix, consumer, radius, phi1, theta1, red, green, blue, alpha * (shimmer + 0.24F));
                sphereVertex(matrix, consumer, radius, phi1, theta0, red, green, blue, alpha * (shimmer + 0.12F));
            }
        }
    }

    private static void sphereVertex(Matrix4f matrix, VertexConsumer consumer, float radius, float phi, float theta,
                                     float red, float green, float blue, float alpha) {
        float cosPhi = Mth.m_14089_(phi);
        vertex(matrix, consumer, Mth.m_14089_(theta) * cosPhi * radius, Mth.m_14031_(phi) * radius,
                Mth.m_14031_(theta) * cosPhi * radius, red, green, blue, alpha);
    }

    private static void renderTiltedRing(Matrix4f matrix, VertexConsumer consumer, float radius, float tiltDegrees,
                                         float spinDegrees, float halfWidth, float red, float green, float blue,
                                         float alpha) {
        // Degrees to radians, since 0.017453292 is pi/180.
        float tilt = tiltDegrees * 0.017453292F;
        float spin = spinDegrees * 0.017453292F;
        for (int i = 0; i < RING_SEGMENTS; i++) {
            float a0 = spin + i * 6.2831855F / RING_SEGMENTS;
            float a1 = spin + (i + 1) * 6.2831855F / RING_SEGMENTS;
            ringVertex(matrix, consumer, a0, radius - halfWidth, tilt, red, green, blue, alpha * 0.16F);
            ringVertex(matrix, consumer, a1, radius - halfWidth, tilt, red, green, blue, alpha * 0.16F);
            ringVertex(matrix, consumer, a1, radius + halfWidth, tilt, red, green, blue, alpha);
            ringVertex(matrix, consumer, a0, radius + halfWidth, tilt, red, green, blue, alpha);
        }
    }

    private static void ringVertex(Matrix4f matrix, VertexConsumer consumer, float angle, float radius, float tilt,
                                   float red, float green, float blue, float alpha) {
        // The tilt rotates the ring about the first axis by sharing the circle's second coordinate
        // between the second and third axes.
        vertex(matrix, consumer, Mth.m_14089_(angle) * radius,
                Mth.m_14031_(angle) * radius * Mth.m_14089_(tilt),
                Mth.m_14031_(angle) * radius * Mth.m_14031_(tilt),
                red, green, blue, alpha);
    }

    private static void renderGroundRing(Matrix4f matrix, VertexConsumer consumer, float radius,
                                         float halfWidth, float y, float red, float green,
                                         float blue, float alpha) {
        // Unlike renderFrontRing, this band lies flat in the first and third axes at height y,
        // which is the ground plane of the rotated frame.
        for (int i = 0; i < RING_SEGMENTS; i++) {
            float a0 = i * 6.2831855F / RING_SEGMENTS;
            float a1 = (i + 1) * 6.2831855F / RING_SEGMENTS;
            float inner = Math.max(0.020F, radius - halfWidth);
            float outer = radius + halfWidth;
            vertex(matrix, consumer, Mth.m_14089_(a0) * inner, y, Mth.m_14031_(a0) * inner, red, green, blue,
                    alpha * 0.12F);
            vertex(matrix, consumer, Mth.m_14089_(a1) * inner, y, Mth.m_14031_(a1) * inner, red, green, blue,
                    alpha * 0.12F);
            vertex(matrix, consumer, Mth.m_14089_(a1) * outer, y, Mth.m_14031_(a1) * outer, red, green, blue, alpha);
            vertex(matrix, consumer, Mth.m_14089_(a0) * outer, y, Mth.m_14031_(a0) * outer, red, green, blue, alpha);
        }
    }

    /**
     * The early return skips 160 vertices once the flash has faded.
     */
    private static void renderFlashDisk(Matrix4f matrix, VertexConsumer consumer, float radius, float alpha) {
        if (alpha <= 0.01F) {
            return;
        }
        for (int i = 0; i < RING_SEGMENTS; i++) {
            float a0 = i * 6.2831855F / RING_SEGMENTS;
            float a1 = (i + 1) * 6.2831855F / RING_SEGMENTS;
            // Uses the same doubled-centre wedge as the end cap, just in front of the origin at
            // 0.06.
            vertex(matrix, consumer, 0.0F, 0.0F, 0.06F, 1.0F, 1.0F, 0.96F, alpha);
            vertex(matrix, consumer, 0.0F, 0.0F, 0.06F, 1.0F, 1.0F, 0.96F, alpha);
            vertex(matrix, consumer, Mth.m_14089_(a0) * radius, Mth.m_14031_(a0) * radius, 0.06F,
                    1.0F, 0.32F, 0.24F, alpha * 0.42F);
            vertex(matrix, consumer, Mth.m_14089_(a1) * radius, Mth.m_14031_(a1) * radius, 0.06F,
                    1.0F, 0.32F, 0.24F, alpha * 0.42F);
        }
    }

    private static void renderInwardStream(Matrix4f matrix, VertexConsumer consumer, float x0, float y0, float z0,
                                           float x1, float y1, float z1, float width, float alpha) {
        float lastX = x0;
        float lastY = y0;
        float lastZ = z0;
        // Seven segments run from start to end. bend peaks midway and is near zero at both ends,
        // pushing the middle of the path sideways by amounts set from the start point, so the
        // streams curve.
        for (int i = 1; i <= 7; i++) {
            float t = i / 7.0F;
            float bend = Mth.m_14031_(t * 3.1415927F);
            float x = Mth.m_14179_(t, x0, x1) + bend * y0 * 0.18F;
            float y = Mth.m_14179_(t, y0, y1) - bend * x0 * 0.18F;
            float z = Mth.m_14179_(t, z0, z1) + bend * 0.16F;
            // The start edge narrows from 1.0 to 0.75 of width and the end edge from 0.82 to 0.40,
            // and alpha dims by 18%, so streams thin toward the core.
            renderTaperedRibbon(matrix, consumer, lastX, lastY, lastZ, x, y, z,
                    width * (1.0F - t * 0.25F), width * (0.82F - t * 0.42F),
                    1.0F, 0.10F, 0.10F, alpha * (1.0F - t * 0.18F));
            lastX = x;
            lastY = y;
            lastZ = z;
        }
    }

    private static void renderLightningArc(Matrix4f matrix, VertexConsumer consumer, long seed,
                                           float x0, float y0, float z0, float x1, float y1, float z1,
                                           float width, float alpha) {
        float lastX = x0;
        float lastY = y0;
        float lastZ = z0;
        for (int i = 1; i <= 5; i++) {
            float t = i / 5.0F;
            // envelope is zero at both ends, so each arc stays pinned to its endpoints while its
            // middle jitters.
            float envelope = Mth.m_14031_(t * 3.1415927F);
            // The multipliers 17, 31 and 47 give each axis its own offset from the same seed;
            // displacement reaches 10 widths on the first two axes and 7 on the third.
            float x = Mth.m_14179_(t, x0, x1) + noise(seed, i * 17) * width * 10.0F * envelope;
            float y = Mth.m_14179_(t, y0, y1) + noise(seed, i * 31) * width * 10.0F * envelope;
            float z = Mth.m_14179_(t, z0, z1) + noise(seed, i * 47) * width * 7.0F * envelope;
            renderTaperedRibbon(matrix, consumer, lastX, lastY, lastZ, x, y, z,
                    width, width * 0.66F, 1.0F, 0.72F, 0.22F, alpha);
            lastX = x;
            lastY = y;
            lastZ = z;
        }
    }

    private static void renderDebrisChunk(Matrix4f matrix, VertexConsumer consumer, float x, float y, float z,
                                          float size, float red, float green, float blue, float alpha) {
        // Four points make a small kite-shaped shard whose top point is the most opaque.
        vertex(matrix, consumer, x - size, y, z, red, green, blue, alpha * 0.32F);
        vertex(matrix, consumer, x + size, y, z, red, green, blue, alpha * 0.32F);
        vertex(matrix, consumer, x, y + size * 1.5F, z + size * 0.56F, red, green, blue, alpha);
        vertex(matrix, consumer, x, y - size * 0.72F, z + size * 0.42F, red, green, blue, alpha * 0.54F);
    }

    /** A tapered quad between two points, widened perpendicular to the segment in the XY plane. */
    private static void renderTaperedRibbon(Matrix4f matrix, VertexConsumer consumer,
                                            float x0, float y0, float z0, float x1, float y1, float z1,
                                            float startHalfWidth, float endHalfWidth,
                                            float red, float green, float blue, float alpha) {
        float dx = x1 - x0;
        float dy = y1 - y0;
        // Width is spread at right angles to the segment only within the first two axes. A segment
        // that is nearly parallel to the third axis has almost no length there, so a fixed
        // direction is used to avoid dividing by zero.
        float length = Mth.m_14116_(dx * dx + dy * dy);
        float nx = length > 0.0001F ? -dy / length : 1.0F;
        float ny = length > 0.0001F ? dx / length : 0.0F;
        // One side is nearly transparent, at 0.10 and 0.06 alpha, and the other is nearly full, so
        // ribbons look lit from one edge.
        vertex(matrix, consumer, x0 - nx * startHalfWidth, y0 - ny * startHalfWidth, z0,
                red, green, blue, alpha * 0.10F);
        vertex(matrix, consumer, x0 + nx * startHalfWidth, y0 + ny * startHalfWidth, z0,
                red, green, blue, alpha);
        vertex(matrix, consumer, x1 + nx * endHalfWidth, y1 + ny * endHalfWidth, z1,
                red, green, blue, alpha * 0.84F);
        vertex(matrix, consumer, x1 - nx * endHalfWidth, y1 - ny * endHalfWidth, z1,
                red, green, blue, alpha * 0.06F);
    }

    /** Deterministic pseudo-noise in [-1, 1] derived from the seed and value. */
    private static float noise(long seed, int value) {
        // The same seed and value always give the same result, so arcs keep their shape until the
        // seed changes.
        return Mth.m_14031_((seed * 0.173F + value * 1.918F) * 1.37F);
    }

    private static float smoothStep(float value) {
        float t = Mth.m_14036_(value, 0.0F, 1.0F);
        // Cubic ease with zero slope at 0 and 1, so motion starts and stops gently; 0.25 maps to
        // 0.0625 × 2.5 = 0.15625.
        return t * t * (3.0F - 2.0F * t);
    }

    private static void vertex(Matrix4f matrix, VertexConsumer consumer, float x, float y, float z,
                               float red, float green, float blue, float alpha) {
        // Each vertex carries only a transformed position and a color; no texture coordinate,
        // light or normal is supplied.
        consumer.m_252986_(matrix, x, y, z).m_85950_(red, green, blue, alpha).m_5752_();
    }
}
