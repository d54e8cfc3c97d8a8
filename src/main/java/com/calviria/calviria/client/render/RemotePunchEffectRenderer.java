/*
 * Draws a fading, pulsing portal made of rings, a disk and rotating rays, turned to face the
 * effect's direction, usually with a fist pushing out of it. The render method clamps the fade and
 * draws nothing at or below 0.01. It then derives yaw and pitch, scales, and draws the portal.
 * Unless the style is 4, it next draws the owner's player arm, or two coloured boxes when no
 * player renderer is found. Styles 2 and 3 tint the portal (0.32, 1, 0.38) and the rest (0.72, 1,
 * 0.12); style 2 also fixes the arm's thrust.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.entity.RemotePunchEffectEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class RemotePunchEffectRenderer extends EntityRenderer<RemotePunchEffectEntity> {
    /**
     * Forty slices make each ring or disk slice 9 degrees wide, with four vertices per slice.
     */
    private static final int SEGMENTS = 40;

    public RemotePunchEffectRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(RemotePunchEffectEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // The clamp keeps every alpha product within 0..1; the early return below also skips the
        // super call.
        float fade = Mth.m_14036_(entity.getFade(partialTick), 0.0F, 1.0F);
        if (fade <= 0.01F) {
            return;
        }

        Vec3 direction = entity.getEffectDirection();
        // When the direction's m_82556_ value is not above 1.0E-5, the entity's own angles are
        // used instead of atan2 on a near-zero vector.
        float yaw = direction.m_82556_() > 1.0E-5D ? (float)Math.toDegrees(Math.atan2(direction.f_82479_, direction.f_82481_)) : entityYaw;
        float pitch = direction.m_82556_() > 1.0E-5D
                ? (float)-Math.toDegrees(Math.atan2(direction.f_82480_, Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_)))
                : entity.m_146909_();
        float age = entity.f_19797_ + partialTick;

        poseStack.m_85836_();
        // Yaw is applied as is, so direction (1,0,0) gives 90 degrees.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
        poseStack.m_85841_(entity.getScale(), entity.getScale(), entity.getScale());

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110502_());
        renderPortal(matrix, consumer, fade, age, entity.getStyle());
        if (entity.getStyle() != 4) {
            renderRemoteArm(entity, poseStack, bufferSource, packedLight, fade, age);
        }
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    private void renderRemoteArm(RemotePunchEffectEntity entity, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, float fade, float age) {
        // If the client world field is null, the owner is null and the box fist is drawn.
        Entity owner = Minecraft.m_91087_().f_91073_ == null ? null : Minecraft.m_91087_().f_91073_.m_6815_(entity.getOwnerId());
        if (owner instanceof AbstractClientPlayer player && this.f_114476_.m_114382_(player) instanceof PlayerRenderer playerRenderer) {
            poseStack.m_85836_();
            float progress = 1.0F - fade;
            // Style 2 uses a fixed 0.55. Other styles bob by sin(age*0.85)*0.12 and push out by up
            // to 0.18 as fade drops; for example, fade 0.5 with a sine of 0 gives 0.36 + 0.09 =
            // 0.45.
            float thrust = entity.getStyle() == 2
                    ? 0.55F
                    : 0.36F + Mth.m_14031_(age * 0.85F) * 0.12F + progress * 0.18F;
            // The arm's z ends at -0.58 + thrust: -0.03 for style 2, and -0.34 to 0.08 for the
            // others.
            poseStack.m_85837_(0.0D, -0.14D, -0.58D + thrust);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-86.0F));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(180.0F));
            poseStack.m_85841_(1.18F, 1.18F, 1.18F);
            playerRenderer.m_117770_(poseStack, bufferSource, packedLight, player);
            poseStack.m_85849_();
            return;
        }

        // No owner player renderer available: draw a simple box fist instead
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110502_());
        renderFallbackFist(matrix, consumer, fade);
    }

    private static void renderPortal(Matrix4f matrix, VertexConsumer consumer, float fade, float age, int style) {
        // Pulse scales every portal radius by 1 ± 0.08 following sin(age*0.55).
        float pulse = 1.0F + Mth.m_14031_(age * 0.55F) * 0.08F;
        float red = style == 2 || style == 3 ? 0.32F : 0.72F;
        float green = 1.0F;
        float blue = style == 2 || style == 3 ? 0.38F : 0.12F;

        // There are three layers at separate z: the main ring spans 0.66..0.98 at pulse 1, a thin
        // pale ring spans 1.01..1.11 at z -0.03, and a faint disk of radius 0.70 sits at z 0.02.
        renderRing(matrix, consumer, 0.82F * pulse, 0.16F, red, green, blue, fade * 0.92F, 0.0F);
        renderRing(matrix, consumer, 1.06F * pulse, 0.05F, 0.95F, 1.0F, 0.46F, fade * 0.58F, -0.03F);
        renderDisk(matrix, consumer, 0.70F * pulse, red * 0.55F, green * 0.72F, blue, fade * 0.26F, 0.02F);

        // Twenty rays spaced 2π/20 apart turn together at -0.12 rad per tick. Each is a quad from
        // a 0.045-rad inner edge to a 0.06-rad tip raised to z 0.08, at 58% of fade versus 20% at
        // the base.
        for (int i = 0; i < 20; i++) {
            float angle = -age * 0.12F + i * 6.2831855F / 20.0F;
            // The inner radius cycles 0.66, 0.71, 0.76 through i % 3, and the outer radius wobbles
            // between 1.06 and 1.30 with a per-ray phase of i.
            float inner = 0.66F + (i % 3) * 0.05F;
            float outer = 1.18F + Mth.m_14031_(age * 0.20F + i) * 0.12F;
            vertex(matrix, consumer, Mth.m_14089_(angle) * inner, Mth.m_14031_(angle) * inner, 0.0F, red, green, blue, fade * 0.20F);
            vertex(matrix, consumer, Mth.m_14089_(angle + 0.045F) * inner, Mth.m_14031_(angle + 0.045F) * inner, 0.0F, red, green, blue, fade * 0.20F);
            vertex(matrix, consumer, Mth.m_14089_(angle + 0.030F) * outer, Mth.m_14031_(angle + 0.030F) * outer, 0.08F, red, green, blue, fade * 0.58F);
            vertex(matrix, consumer, Mth.m_14089_(angle - 0.030F) * outer, Mth.m_14031_(angle - 0.030F) * outer, 0.08F, red, green, blue, fade * 0.58F);
        }
    }

    /**
     * Drawn in the portal's frame with no arm offset: a 0.36-wide body around the origin and a
     * 0.24-wide piece from z 0.22 to 0.82 at 80% alpha.
     */
    private static void renderFallbackFist(Matrix4f matrix, VertexConsumer consumer, float fade) {
        renderBox(matrix, consumer, -0.18F, -0.18F, -0.35F, 0.18F, 0.18F, 0.35F, 0.80F, 0.50F, 0.32F, fade);
        renderBox(matrix, consumer, -0.12F, -0.12F, 0.22F, 0.12F, 0.12F, 0.82F, 0.75F, 0.45F, 0.28F, fade * 0.80F);
    }

    /**
     * Inner corners get 20% of alpha and outer corners full alpha, so the ring fades inward;
     * radius 0.82 with halfWidth 0.16 spans 0.66 to 0.98.
     */
    private static void renderRing(Matrix4f matrix, VertexConsumer consumer, float radius, float halfWidth, float red, float green, float blue, float alpha, float z) {
        for (int i = 0; i < SEGMENTS; i++) {
            float a0 = (float)i * 6.2831855F / SEGMENTS;
            float a1 = (float)(i + 1) * 6.2831855F / SEGMENTS;
            float inner = radius - halfWidth;
            float outer = radius + halfWidth;
            vertex(matrix, consumer, Mth.m_14089_(a0) * inner, Mth.m_14031_(a0) * inner, z, red, green, blue, alpha * 0.20F);
            vertex(matrix, consumer, Mth.m_14089_(a1) * inner, Mth.m_14031_(a1) * inner, z, red, green, blue, alpha * 0.20F);
            vertex(matrix, consumer, Mth.m_14089_(a1) * outer, Mth.m_14031_(a1) * outer, z, red, green, blue, alpha);
            vertex(matrix, consumer, Mth.m_14089_(a0) * outer, Mth.m_14031_(a0) * outer, z, red, green, blue, alpha);
        }
    }

    /**
     * Four vertices per segment, the centre twice: the centre at full alpha and the rim at 38%.
     */
    private static void renderDisk(Matrix4f matrix, VertexConsumer consumer, float radius, float red, float green, float blue, float alpha, float z) {
        for (int i = 0; i < SEGMENTS; i++) {
            float a0 = (float)i * 6.2831855F / SEGMENTS;
            float a1 = (float)(i + 1) * 6.2831855F / SEGMENTS;
            vertex(matrix, consumer, 0.0F, 0.0F, z, red, green, blue, alpha);
            vertex(matrix, consumer, 0.0F, 0.0F, z, red, green, blue, alpha);
            vertex(matrix, consumer, Mth.m_14089_(a0) * radius, Mth.m_14031_(a0) * radius, z, red, green, blue, alpha * 0.38F);
            vertex(matrix, consumer, Mth.m_14089_(a1) * radius, Mth.m_14031_(a1) * radius, z, red, green, blue, alpha * 0.38F);
        }
    }

    /**
     * Emits only the minZ face and then the maxZ face, the second in reverse winding order.
     */
    private static void renderBox(Matrix4f matrix, VertexConsumer consumer, float minX, float minY, float minZ, float maxX, float maxY, float maxZ, float red, float green, float blue, float alpha) {
        vertex(matrix, consumer, minX, minY, minZ, red, green, blue, alpha);
        vertex(matrix, consumer, maxX, minY, minZ, red, green, blue, alpha);
        vertex(matrix, consumer, maxX, maxY, minZ, red, green, blue, alpha);
        vertex(matrix, consumer, minX, maxY, minZ, red, green, blue, alpha);
        vertex(matrix, consumer, minX, minY, maxZ, red, green, blue, alpha);
        vertex(matrix, consumer, minX, maxY, maxZ, red, green, blue, alpha);
        vertex(matrix, consumer, maxX, maxY, maxZ, red, green, blue, alpha);
        vertex(matrix, consumer, maxX, minY, maxZ, red, green, blue, alpha);
    }

    /**
     * Only position, taken through the matrix, and RGBA colour are written before m_5752_.
     */
    private static void vertex(Matrix4f matrix, VertexConsumer consumer, float x, float y, float z, float red, float green, float blue, float alpha) {
        consumer.m_252986_(matrix, x, y, z).m_85950_(red, green, blue, alpha).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(RemotePunchEffectEntity entity) {
        return null;
    }
}
