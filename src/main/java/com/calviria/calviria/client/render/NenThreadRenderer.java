/*
 * Draws a thread effect between an owner and a target, both found by UUID in the client level on
 * every frame. Points are computed in world space and then made relative to the thread entity's
 * interpolated position, which is where the pose stack is anchored. The style number picks the
 * shape. Style 5 with a found owner coils around the owner's right arm. Styles 0 to 3 draw a
 * stretched multi-strand tether, and any other style draws one wavy line with a faint companion.
 * Every style except 5 then adds rings around the target when it is found, and style 4 does so
 * even without one. All geometry goes out as colored line segments through the shared line helper.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.entity.NenThreadEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class NenThreadRenderer extends EntityRenderer<NenThreadEntity> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("calviria", "textures/effects/solid_white.png");

    public NenThreadRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(NenThreadEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Either end is null when its UUID is null, no level is loaded, or no living entity
        // matches. The missing end then collapses onto the anchor, and the offset below becomes
        // zero.
        LivingEntity owner = resolveLiving(entity.getOwnerUuid());
        LivingEntity target = resolveLiving(entity.getTargetUuid());

        Vec3 anchor = entity.m_20318_(partialTick);
        Vec3 ownerPoint = owner != null ? rightHand(owner, partialTick) : entity.m_20318_(partialTick);
        Vec3 targetPoint = target != null ? target.m_20299_(partialTick) : entity.m_20318_(partialTick);

        VertexConsumer vertex = buffer.m_6299_(RenderType.m_110504_());
        poseStack.m_85836_();
        // Style 5 wraps the thread around the owner's own arm
        if (entity.getStyle() == 5 && owner != null) {
            // The arm wrap restores the pose and returns early, so style 5 never draws a tether or
            // a target wrap.
            renderArmWrap(poseStack, vertex, owner, partialTick, anchor, entity.f_19797_ + partialTick);
            poseStack.m_85849_();
            super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
            return;
        }
        if (isHandTetherStyle(entity.getStyle())) {
            renderStretchedThread(poseStack, vertex, ownerPoint.m_82546_(anchor),
                    targetPoint.m_82546_(anchor), entity.f_19797_ + partialTick);
        } else {
            renderThreadLine(poseStack, vertex, ownerPoint.m_82546_(anchor),
                    targetPoint.m_82546_(anchor), entity.f_19797_ + partialTick, 1.0F);
        }

        // Style 4 draws its wrap even without a resolved target
        if (entity.getStyle() != 5 && (target != null || entity.getStyle() == 4)) {
            Vec3 wrapCenter = target != null
                    ? targetCenter(target, partialTick)
                    : entity.m_20318_(partialTick);
            // Like the thread ends, the wrap center is passed as an offset from the anchor.
            renderWrap(entity, poseStack, vertex, wrapCenter.m_82546_(anchor), target, partialTick);
        }
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    private static boolean isHandTetherStyle(int style) {
        return style == 0
                || style == 1
                || style == 2
                || style == 3;
    }

    /**
     * Draws five strands of 18 segments each. Every strand has its own phase, shifted 1.27 per
     * strand, and a base offset that grows with the strand index; strand 0 has none. That offset
     * tapers linearly to zero at the far end. A sin(t·π) envelope adds side and vertical waves
     * that vanish at both ends. Strand 0 is drawn opaque and the others at alpha 0.68.
     */
    private static void renderStretchedThread(PoseStack poseStack, VertexConsumer vertex,
                                              Vec3 from, Vec3 to, float age) {
        Vec3 axis = to.m_82546_(from);
        // A zero-length tether draws nothing, which also avoids normalizing a zero vector below.
        if (axis.m_82556_() < 1.0E-5) {
            return;
        }

        // Swapping x and z gives a horizontal perpendicular to the axis. It is zero for a vertical
        // axis, so X is used in that case.
        Vec3 side = new Vec3(-axis.f_82481_, 0.0, axis.f_82479_);
        if (side.m_82556_() < 1.0E-5) {
            side = new Vec3(1.0, 0.0, 0.0);
        }
        side = side.m_82541_();
        // The cross product of the axis and side yields the third perpendicular direction, giving
        // the waves a frame that follows the thread.
        Vec3 vertical = axis.m_82541_().m_82537_(side);
        if (vertical.m_82556_() < 1.0E-5) {
            vertical = new Vec3(0.0, 1.0, 0.0);
        } else {
            vertical = vertical.m_82541_();
        }

        int segments = 18;
        int strands = 5;
        for (int strand = 0; strand < strands; strand++) {
            double offsetPhase = age * 0.18 + strand * 1.27;
            Vec3 baseOffset = side.m_82490_(Math.sin(offsetPhase) * 0.012 * strand)
                    .m_82549_(vertical.m_82490_(Math.cos(offsetPhase) * 0.010 * strand));
            // The start point carries only a quarter of the base offset, while the first segment's
            // end at t = 1/18 carries 17/18 of it.
            Vec3 previous = from.m_82549_(baseOffset.m_82490_(0.25));
            for (int i = 1; i <= segments; i++) {
                double t = i / (double) segments;
                Vec3 taper = baseOffset.m_82490_(1.0 - t);
                double wave = Math.sin(t * Math.PI);
                Vec3 waveOffset = side.m_82490_(Math.sin(t * 7.5 + offsetPhase) * 0.034 * wave)
                        .m_82549_(vertical.m_82490_(Math.cos(t * 5.5 + offsetPhase) * 0.02 * wave));
                Vec3 next = from.m_165921_(to, t).m_82549_(waveOffset).m_82549_(taper);
                line(poseStack, vertex, previous, next,
                        0.86F, 1.0F, 1.0F, strand == 0 ? 1.0F : 0.68F);
                previous = next;
            }
        }
    }

    /**
     * Draws one line from from to to in short segments, each bent sideways by a moving sine. A
     * dimmer bluish copy runs beside it at 0.45 of the alpha scale.
     */
    private static void renderThreadLine(PoseStack poseStack, VertexConsumer vertex,
                                         Vec3 from, Vec3 to, float age, float alphaScale) {
        Vec3 delta = to.m_82546_(from);
        Vec3 side = new Vec3(-delta.f_82481_, 0.0, delta.f_82479_);
        if (side.m_82556_() < 1.0E-5) {
            side = new Vec3(1.0, 0.0, 0.0);
        }
        // The side vector is fixed at 0.018 long, and the wave factor below is at most 0.025, so
        // the sideways bend is tiny.
        side = side.m_82541_().m_82490_(0.018);

        // There is about one segment per 0.65 blocks, rounded up, with a minimum of 3. For
        // example, a length of 4 gives ceil(6.15) = 7, and a zero-length delta still gives 3.
        int segments = Math.max(3, Mth.m_14165_(delta.m_82553_() / 0.65));
        // The first point carries no wave, so the line starts exactly at from. The last point does
        // carry the wave, so it can end slightly off to.
        Vec3 previous = from;
        for (int i = 1; i <= segments; i++) {
            float t = i / (float) segments;
            double wave = Math.sin(t * 9.0 + age * 0.45) * 0.025;
            Vec3 next = from.m_82549_(delta.m_82490_(t)).m_82549_(side.m_82490_(wave));
            line(poseStack, vertex, previous, next, 0.86F, 1.0F, 1.0F, alphaScale);
            // The companion line is shifted 0.65 of the side vector, about 0.012 blocks.
            line(poseStack, vertex, previous.m_82549_(side.m_82490_(0.65)), next.m_82549_(side.m_82490_(0.65)),
                    0.45F, 0.72F, 1.0F, alphaScale * 0.45F);
            previous = next;
        }
    }

    /**
     * Coils a helix of five turns in 46 segments from elbow to wrist. Its radius is 0.135, varied
     * by up to 0.018, and it spins with age. A fainter copy is shifted 0.018 along up. Four rings
     * of radius 0.15 are then added at 1/8, 3/8, 5/8 and 7/8 along the arm. All points are
     * converted to offsets from the anchor.
     */
    private static void renderArmWrap(PoseStack poseStack, VertexConsumer vertex,
                                      LivingEntity owner, float partialTick,
                                      Vec3 anchor, float age) {
        Vec3 wrist = rightHand(owner, partialTick);
        Vec3 elbow = rightElbow(owner, partialTick);
        Vec3 armAxis = wrist.m_82546_(elbow);
        // If the elbow and wrist coincide, the axis falls back to straight down.
        if (armAxis.m_82556_() < 1.0E-4) {
            armAxis = new Vec3(0.0, -1.0, 0.0);
        }
        Vec3 axis = armAxis.m_82541_();
        Vec3 worldUp = new Vec3(0.0, 1.0, 0.0);
        // The side vector is the arm axis crossed with world up. It vanishes for a vertical arm,
        // so X is used in that case; up then completes a right-angled frame around the arm.
        Vec3 side = axis.m_82537_(worldUp);
        if (side.m_82556_() < 1.0E-4) {
            side = new Vec3(1.0, 0.0, 0.0);
        }
        side = side.m_82541_();
        Vec3 up = side.m_82537_(axis).m_82541_();

        int turns = 5;
        int segments = 46;
        Vec3 previous = null;
        for (int i = 0; i <= segments; i++) {
            float t = i / (float) segments;
            float angle = t * (float) Math.PI * 2.0F * turns + age * 0.22F;
            double twist = Math.sin(age * 0.12 + t * (float) Math.PI * 2.0F) * 0.018;
            double radius = 0.135 + twist;
            Vec3 centerLine = elbow.m_165921_(wrist, t);
            Vec3 point = centerLine
                    .m_82549_(side.m_82490_(Math.cos(angle) * radius))
                    .m_82549_(up.m_82490_(Math.sin(angle) * radius))
                    .m_82546_(anchor);

            // The first point only seeds previous, so 47 points give 46 segments.
            if (previous != null) {
                line(poseStack, vertex, previous, point, 0.84F, 1.0F, 1.0F, 0.92F);
                line(poseStack, vertex, previous.m_82549_(up.m_82490_(0.018)), point.m_82549_(up.m_82490_(0.018)),
                        0.50F, 0.84F, 1.0F, 0.46F);
            }
            previous = point;
        }

        for (int ring = 0; ring < 4; ring++) {
            float ringT = (ring + 0.5F) / 4.0F;
            Vec3 ringCenter = elbow.m_165921_(wrist, ringT).m_82546_(anchor);
            Vec3 ringPrevious = null;
            for (int i = 0; i <= 18; i++) {
                float angle = i / 18.0F * (float) Math.PI * 2.0F + age * 0.08F;
                Vec3 point = ringCenter
                        .m_82549_(side.m_82490_(Math.cos(angle) * 0.15))
                        .m_82549_(up.m_82490_(Math.sin(angle) * 0.15));
                if (ringPrevious != null) {
                    line(poseStack, vertex, ringPrevious, point, 0.92F, 1.0F, 1.0F, 0.5F);
                }
                ringPrevious = point;
            }
        }
    }

    /**
     * Uses the live target's width and height when it exists, and otherwise the sizes stored on
     * the entity. Style 2 draws wider and taller rings. Style 4 draws smaller, fainter rings, 4
     * instead of 6.
     */
    private static void renderWrap(NenThreadEntity entity, PoseStack poseStack, VertexConsumer vertex,
                                   Vec3 center, LivingEntity target, float partialTick) {
        float width = target != null ? target.m_20205_() : entity.getTargetWidth();
        float height = target != null ? target.m_20206_() : entity.getTargetHeight();

        float radiusBase = entity.getStyle() == 2 ? 0.92F
                : entity.getStyle() == 4 ? 0.72F : 0.82F;
        float heightBase = entity.getStyle() == 2 ? 0.76F
                : entity.getStyle() == 4 ? 0.64F : 0.70F;
        // Radius and height have floors. For example, style 0 with width 0.6 gives max(0.42, 0.6 ×
        // 0.82 = 0.492) = 0.492.
        float radius = Math.max(entity.getStyle() == 2 ? 0.54F : 0.42F,
                width * radiusBase);
        float wrapHeight = Math.max(entity.getStyle() == 2 ? 0.98F : 0.82F,
                height * heightBase);
        float age = entity.f_19797_ + partialTick;
        int rings = entity.getStyle() == 4 ? 4 : 6;
        int segments = 34;

        for (int ring = 0; ring < rings; ring++) {
            // Rings are spaced evenly from -0.45 to +0.45 of the wrap height; with 6 rings, ring 0
            // sits at -0.45h and ring 5 at +0.45h. The max(1, …) guards the division for a single
            // ring.
            float yOffset = Mth.m_14179_(ring / Math.max(1.0F, rings - 1.0F), -wrapHeight * 0.45F, wrapHeight * 0.45F);
            Vec3 previous = null;
            for (int i = 0; i <= segments; i++) {
                float t = i / (float) segments;
                float angle = t * (float) Math.PI * 2.0F + ring * 0.82F + age * 0.04F;
                // Alternate rings bob in opposite directions, by up to 0.08 vertically.
                float drift = (ring % 2 == 0 ? 1.0F : -1.0F) * Mth.m_14031_(t * (float) Math.PI * 2.0F + age * 0.12F) * 0.08F;
                Vec3 point = center.m_82520_(
                        Mth.m_14089_(angle) * radius,
                        yOffset + drift,
                        Mth.m_14031_(angle) * radius);
                if (previous != null) {
                    float alpha = entity.getStyle() == 4 ? 0.62F : 0.86F;
                    line(poseStack, vertex, previous, point, 0.84F, 1.0F, 1.0F, alpha);
                }
                previous = point;
            }
        }
    }

    private static void line(PoseStack poseStack, VertexConsumer vertex, Vec3 from, Vec3 to,
                             float red, float green, float blue, float alpha) {
        ElasticAuraRenderUtil.renderLine(poseStack, vertex,
                (float) from.f_82479_, (float) from.f_82480_, (float) from.f_82481_,
                (float) to.f_82479_, (float) to.f_82480_, (float) to.f_82481_,
                red, green, blue, alpha);
    }

    /**
     * Interpolates between the previous-tick and current coordinates, then lifts the point to 0.54
     * of the entity's height.
     */
    private static Vec3 targetCenter(LivingEntity entity, float partialTick) {
        double x = Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_());
        double y = Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_());
        double z = Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_());
        return new Vec3(x, y + entity.m_20206_() * 0.54, z);
    }

    /**
     * Approximates a right-hand point in world space. It sits 0.36 blocks sideways from the
     * interpolated body yaw, 0.22 forward along the look vector and 1.05 above the feet, and is
     * lowered 0.16 when m_6047_ is true.
     */
    private static Vec3 rightHand(LivingEntity entity, float partialTick) {
        double x = Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_());
        double y = Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_());
        double z = Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_());
        float yaw = Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_);
        double yawRadians = Math.toRadians(yaw);
        double rightX = -Math.cos(yawRadians) * 0.36;
        double rightZ = -Math.sin(yawRadians) * 0.36;
        Vec3 look = entity.m_20154_();
        return new Vec3(x + rightX + look.f_82479_ * 0.22,
                y + 1.05 + (entity.m_6047_() ? -0.16 : 0.0),
                z + rightZ + look.f_82481_ * 0.22);
    }

    /**
     * Uses the same frame as rightHand, but with less sideways (0.34) and forward (0.08) offset
     * and a 1.38 height. The elbow therefore sits above the hand, and the arm axis in
     * renderArmWrap points downward.
     */
    private static Vec3 rightElbow(LivingEntity entity, float partialTick) {
        double x = Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_());
        double y = Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_());
        double z = Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_());
        float yaw = Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_);
        double yawRadians = Math.toRadians(yaw);
        double rightX = -Math.cos(yawRadians) * 0.34;
        double rightZ = -Math.sin(yawRadians) * 0.34;
        Vec3 look = entity.m_20154_();
        return new Vec3(x + rightX + look.f_82479_ * 0.08,
                y + 1.38 + (entity.m_6047_() ? -0.16 : 0.0),
                z + rightZ + look.f_82481_ * 0.08);
    }

    /**
     * Scans every entity the client level lists and returns the first UUID match that is a
     * LivingEntity. The scan is linear and runs twice per frame for each thread.
     */
    private static LivingEntity resolveLiving(UUID uuid) {
        if (uuid == null || Minecraft.m_91087_().f_91073_ == null) {
            return null;
        }
        for (Entity entity : Minecraft.m_91087_().f_91073_.m_104735_()) {
            if (uuid.equals(entity.m_20148_()) && entity instanceof LivingEntity living) {
                return living;
            }
        }
        return null;
    }

    @Override
    public ResourceLocation m_5478_(NenThreadEntity entity) {
        return TEXTURE;
    }

    @Override
    public boolean m_5523_(NenThreadEntity entity, Frustum frustum,
                           double camX, double camY, double camZ) {
        // Frustum culling is replaced by a distance test: a squared distance under 4096 means the
        // thread is drawn whenever the camera is within 64 blocks.
        return entity.m_20275_(camX, camY, camZ) < 4096.0;
    }
}
