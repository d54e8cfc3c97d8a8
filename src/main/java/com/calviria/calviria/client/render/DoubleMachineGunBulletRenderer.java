/*
 * Draws each bullet entity as a stretched model pointed along the direction it reports for
 * visuals. The yaw and pitch come from that direction vector when it is long enough, and otherwise
 * from the entity's own rotation. The model is baked once and drawn with a fixed texture.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.client.model.DoubleMachineGunBulletModel;
import com.calviria.calviria.entity.DoubleMachineGunBulletEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class DoubleMachineGunBulletRenderer extends EntityRenderer<DoubleMachineGunBulletEntity> {
    private static final ResourceLocation TEXTURE = new ResourceLocation(
        "calviria",
        "textures/entity/double_machine_gun_bullet.png");
    private final DoubleMachineGunBulletModel<DoubleMachineGunBulletEntity> model;

    public DoubleMachineGunBulletRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new DoubleMachineGunBulletModel<>(
            context.m_174023_(DoubleMachineGunBulletModel.LAYER_LOCATION));
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(
        DoubleMachineGunBulletEntity entity,
        float yaw,
        float partialTick,
        PoseStack poseStack,
        MultiBufferSource buffer,
        int packedLight
    ) {
        // Orient along the visual direction; fall back to the entity rotation when it is near zero.
        Vec3 direction = entity.getVisualDirection();
        // Yaw is atan2(x, z) in degrees, so direction (0, 0, 1) gives 0 and (1, 0, 0) gives 90.
        float renderYaw = direction.m_82556_() > 1.0E-5D
            ? (float) Math.toDegrees(Math.atan2(direction.f_82479_, direction.f_82481_))
            : yaw;
        // Pitch is the negated elevation over the horizontal length, so (0, 1, 0) gives -90 and
        // (1, 1, 0) gives -45; the fallback blends f_19860_ toward m_146909_ by partialTick.
        float renderPitch = direction.m_82556_() > 1.0E-5D
            ? (float) -Math.toDegrees(Math.atan2(
                direction.f_82480_,
                Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_)))
            : Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());

        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(renderYaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(renderPitch));
        // Stretches along z, the axis the two rotations aim, so the bullet looks elongated in its
        // direction of travel.
        poseStack.m_85841_(0.8F, 0.8F, 1.65F);

        this.model.m_7695_(
            poseStack,
            buffer.m_6299_(RenderType.m_110458_(TEXTURE)),
            packedLight,
            OverlayTexture.f_118083_,
            1.0F,
            1.0F,
            1.0F,
            1.0F);
        poseStack.m_85849_();
        // Called after the pose is restored, so the base renderer sees the caller's untransformed
        // pose.
        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(DoubleMachineGunBulletEntity entity) {
        return TEXTURE;
    }
}
