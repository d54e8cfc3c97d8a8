/*
 * Renders an avatar entity as a player-shaped model using its owner's skin and arm type, in one of
 * two styles. A projection takes its limb, body, head and swing pose from the owner's live player
 * entity. It bobs, tilts by flight mode, glows at full brightness and may draw a wavy tether back
 * to the owner's non-projection avatar. A non-projection avatar uses its own pose, sits slightly
 * lower and is drawn nearly opaque. Both styles draw a faint, slightly enlarged second pass over
 * the body as an aura.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.client.model.AstralAvatarModel;
import com.calviria.calviria.entity.AstralAvatarEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class AstralAvatarRenderer extends EntityRenderer<AstralAvatarEntity> {
    /**
     * Two models are kept, one wide-armed and one slim-armed (the true flag), and modelFor picks
     * between them for each render.
     */
    private final AstralAvatarModel normalModel;
    private final AstralAvatarModel slimModel;

    public AstralAvatarRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.normalModel = new AstralAvatarModel(context.m_174023_(ModelLayers.f_171162_), false);
        this.slimModel = new AstralAvatarModel(context.m_174023_(ModelLayers.f_171166_), true);
        this.f_114477_ = 0.0F;
    }

    @Override
    public ResourceLocation m_5478_(AstralAvatarEntity entity) {
        UUID ownerUuid = entity.getOwnerUuid();
        if (ownerUuid == null) {
            return DefaultPlayerSkin.m_118627_(entity.m_20148_());
        }

        PlayerInfo playerInfo = Minecraft.m_91087_().m_91403_() == null
            ? null
            : Minecraft.m_91087_().m_91403_().m_104949_(ownerUuid);
        return playerInfo == null ? DefaultPlayerSkin.m_118627_(ownerUuid) : playerInfo.m_105337_();
    }

    @Override
    public void m_7392_(AstralAvatarEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        AstralAvatarModel model = modelFor(entity);
        float ageInTicks = entity.f_19797_ + partialTick;
        boolean projection = entity.isProjection();
        // Only projections with a known owner copy the owner's live pose. In every other case
        // ownerPose is null and the entity's own animation values are used.
        AbstractClientPlayer ownerPose = projection && entity.getOwnerUuid() != null
            ? (AbstractClientPlayer) Minecraft.m_91087_().f_91073_.m_46003_(entity.getOwnerUuid())
            : null;
        float limbSwing = ownerPose == null ? entity.f_267362_.m_267590_(partialTick) : ownerPose.f_267362_.m_267590_(partialTick);
        // Limb swing amount is capped at 1.0 so fast movement cannot over-swing the limbs.
        float limbSwingAmount = Math.min(1.0F, ownerPose == null ? entity.f_267362_.m_267711_(partialTick) : ownerPose.f_267362_.m_267711_(partialTick));
        float bodyYaw = ownerPose == null ? Mth.m_14189_(partialTick, entity.f_20884_, entity.f_20883_) : Mth.m_14189_(partialTick, ownerPose.f_20884_, ownerPose.f_20883_);
        // Head yaw is passed to the model relative to the interpolated body yaw, because the whole
        // pose is already rotated by bodyYaw.
        float headYaw = ownerPose == null ? Mth.m_14189_(partialTick, entity.f_20886_, entity.f_20885_) - bodyYaw : Mth.m_14189_(partialTick, ownerPose.f_20886_, ownerPose.f_20885_) - bodyYaw;
        float headPitch = ownerPose == null ? Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_()) : Mth.m_14179_(partialTick, ownerPose.f_19860_, ownerPose.m_146909_());

        poseStack.m_85836_();
        if (projection) {
            // The bob is 0.09 + sin(age * 0.11) * 0.055, so a projection floats between 0.035 and
            // 0.145 above its origin.
            poseStack.m_85837_(0.0D, 0.09D + Math.sin(ageInTicks * 0.11D) * 0.055D, 0.0D);
        } else {
            poseStack.m_85837_(0.0D, -0.17D, 0.0D);
        }
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyYaw));
        if (projection) {
            // Flight modes 2, 3 and 4 tilt the projection by 34, -12 and 48 degrees. Every other
            // mode leaves it upright.
            float flightTilt = switch (entity.getFlightMode()) {
                case 2 -> 34.0F;
                case 3 -> -12.0F;
                case 4 -> 48.0F;
                default -> 0.0F;
            };
            poseStack.m_252781_(Axis.f_252529_.m_252977_(flightTilt));
        }
        poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
        poseStack.m_85837_(0.0D, -1.501D, 0.0D);

        // The swing value is copied from the owner only for projections. Otherwise it is forced to
        // 0 so the shared model carries no leftover swing.
        model.f_102608_ = ownerPose == null ? 0.0F : ownerPose.m_21324_(partialTick);
        model.f_102609_ = false;
        model.f_102610_ = false;
        model.m_6839_(entity, limbSwing, limbSwingAmount, partialTick);
        model.m_6973_(entity, limbSwing, limbSwingAmount, ageInTicks, headYaw, headPitch);
        // 15728880 is 0xF000F0, full brightness, so projections ignore the world light while
        // bodies use it.
        int predatorLight = projection ? 15728880 : packedLight;
        ResourceLocation texture = m_5478_(entity);

        VertexConsumer bodyBuffer = bufferSource.m_6299_(RenderType.m_110473_(texture));
        if (projection) {
            model.m_7695_(poseStack, bodyBuffer, predatorLight, OverlayTexture.f_118083_, 0.76F, 0.94F, 1.0F, 0.70F);
            // The scale-up comes after the body pass, so only the aura pass is 2.5% larger (1.8%
            // for bodies). The body itself keeps its normal size.
            poseStack.m_85841_(1.025F, 1.025F, 1.025F);
            VertexConsumer auraBuffer = bufferSource.m_6299_(RenderType.m_110473_(texture));
            model.m_7695_(poseStack, auraBuffer, 15728880, OverlayTexture.f_118083_, 0.35F, 0.88F, 1.0F, 0.16F);
        } else {
            model.m_7695_(poseStack, bodyBuffer, predatorLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 0.96F);
            poseStack.m_85841_(1.018F, 1.018F, 1.018F);
            VertexConsumer auraBuffer = bufferSource.m_6299_(RenderType.m_110473_(texture));
            model.m_7695_(poseStack, auraBuffer, 15728880, OverlayTexture.f_118083_, 0.56F, 0.90F, 1.0F, 0.10F);
        }
        // The pose is popped before the tether so the tether is drawn from the entity origin,
        // without the rotation, flip or scale.
        poseStack.m_85849_();

        if (projection && entity.shouldShowTether()) {
            renderTether(entity, partialTick, poseStack, bufferSource);
        }

        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    private void renderTether(AstralAvatarEntity projection, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource) {
        UUID ownerUuid = projection.getOwnerUuid();
        if (ownerUuid == null) {
            return;
        }

        // The matching body is the first non-projection avatar with the same owner inside the
        // projection's box grown by 80 blocks.
        AstralAvatarEntity body = projection.m_9236_().m_6443_(AstralAvatarEntity.class, projection.m_20191_().m_82400_(80.0D),
                avatar -> !avatar.isProjection() && ownerUuid.equals(avatar.getOwnerUuid())).stream().findFirst().orElse(null);
        // A body that the 80-block search found but that lies beyond the 4096.0 distance threshold
        // still gets no tether.
        if (body == null || projection.m_20280_(body) > 4096.0D) {
            return;
        }

        // The offset runs from the projection to the body at interpolated positions, because
        // points are emitted relative to the projection's render origin.
        Vec3 delta = body.m_20318_(partialTick).m_82546_(projection.m_20318_(partialTick));
        // There is roughly one segment per block of length, clamped to between 6 and 48. A length
        // of 10.2 gives 11 segments, 2.0 gives 6, and 100 gives 48.
        int segments = Math.max(6, Math.min(48, (int) Math.ceil(delta.m_82553_())));
        VertexConsumer tether = bufferSource.m_6299_(RenderType.m_110504_());
        poseStack.m_85836_();
        for (int i = 0; i < segments; i++) {
            float startProgress = i / (float) segments;
            float endProgress = (i + 1) / (float) segments;
            Vec3 start = tetherPoint(delta, startProgress, projection.f_19797_ + partialTick);
            Vec3 end = tetherPoint(delta, endProgress, projection.f_19797_ + partialTick);
            Vec3 normal = end.m_82546_(start).m_82541_();
            // Each segment adds a start and an end vertex, lifted 0.95 blocks, with its direction
            // as the normal. The end vertex is brighter and more opaque than the start.
            tether.m_252986_(poseStack.m_85850_().m_252922_(), (float) start.f_82479_, (float) (start.f_82480_ + 0.95D), (float) start.f_82481_)
                .m_6122_(170, 235, 255, 110)
                .m_252939_(poseStack.m_85850_().m_252943_(), (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_)
                .m_5752_();
            tether.m_252986_(poseStack.m_85850_().m_252922_(), (float) end.f_82479_, (float) (end.f_82480_ + 0.95D), (float) end.f_82481_)
                .m_6122_(220, 250, 255, 145)
                .m_252939_(poseStack.m_85850_().m_252943_(), (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_)
                .m_5752_();
        }
        poseStack.m_85849_();
    }

    /**
     * Moves a point along delta by progress and adds a sideways wave of amplitude 0.055 that makes
     * two full cycles along the tether and drifts with age. The arch, sin(progress * PI) * 0.12,
     * is 0 at both ends and 0.12 at the midpoint.
     */
    private static Vec3 tetherPoint(Vec3 delta, float progress, float ageInTicks) {
        double wave = Math.sin(progress * Math.PI * 4.0D + ageInTicks * 0.12D) * 0.055D;
        return delta.m_82490_(progress).m_82520_(wave, Math.sin(progress * Math.PI) * 0.12D, -wave);
    }

    /**
     * Picks the slim model only when the owner's model name is exactly "slim". It uses the
     * player-list entry when present, falls back to the UUID-derived default otherwise, and
     * returns the wide model when there is no owner.
     */
    private AstralAvatarModel modelFor(AstralAvatarEntity entity) {
        UUID ownerUuid = entity.getOwnerUuid();
        if (ownerUuid == null) {
            return this.normalModel;
        }

        PlayerInfo playerInfo = Minecraft.m_91087_().m_91403_() == null
            ? null
            : Minecraft.m_91087_().m_91403_().m_104949_(ownerUuid);
        String model = playerInfo == null ? DefaultPlayerSkin.m_118629_(ownerUuid) : playerInfo.m_105336_();
        return "slim".equals(model) ? this.slimModel : this.normalModel;
    }
}
