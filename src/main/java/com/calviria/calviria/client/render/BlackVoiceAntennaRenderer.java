/*
 * Draws a BlackVoiceAntennaEntity with its textured model, scaled down and turned to face the
 * entity's visual direction when that direction is non-zero. Otherwise it uses the entity's yaw
 * and its pitch blended by partialTick. While the entity is held or attached, yaw always follows
 * entityYaw, but pitch still comes from the direction.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.client.model.BlackVoiceAntennaModel;
import com.calviria.calviria.entity.BlackVoiceAntennaEntity;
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

public class BlackVoiceAntennaRenderer extends EntityRenderer<BlackVoiceAntennaEntity> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("calviria", "textures/entity/black_voice_antenna.png");

    private final BlackVoiceAntennaModel<BlackVoiceAntennaEntity> model;

    public BlackVoiceAntennaRenderer(EntityRendererProvider.Context context) {
        super(context);
        model = new BlackVoiceAntennaModel<>(context.m_174023_(BlackVoiceAntennaModel.LAYER_LOCATION));
        this.f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(BlackVoiceAntennaEntity entity, float entityYaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        Vec3 direction = entity.getVisualDirection();
        // Yaw is atan2 of the first and third direction components in degrees. With a near-zero
        // direction it falls back to -entityYaw, the same value used below for held or attached
        // entities.
        float visualYaw = direction.m_82556_() > 1.0E-5
                ? (float) Math.toDegrees(Math.atan2(direction.f_82479_, direction.f_82481_))
                : -entityYaw;
        // Pitch is the negated elevation of the direction, so (1, 1, 0) gives -45 degrees. Without
        // a direction it blends f_19860_ toward m_146909_ by partialTick.
        float visualPitch = direction.m_82556_() > 1.0E-5
                ? (float) -Math.toDegrees(Math.atan2(
                direction.f_82480_, Math.sqrt(direction.f_82479_ * direction.f_82479_
                        + direction.f_82481_ * direction.f_82481_)))
                : Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());

        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(
                entity.isHeldVisual() || entity.isAttachedVisual() ? -entityYaw : visualYaw));
        // The extra 90 degrees is added to every pitch, so a level direction still tilts the model
        // a quarter turn about this axis.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0f + visualPitch));
        // The 0.75 model scale is fixed and does not depend on any entity value.
        poseStack.m_85841_(0.75f, 0.75f, 0.75f);
        model.m_7695_(poseStack, buffer.m_6299_(RenderType.m_110458_(TEXTURE)),
                packedLight, OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 1.0f);
        poseStack.m_85849_();

        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(BlackVoiceAntennaEntity entity) {
        return TEXTURE;
    }
}
