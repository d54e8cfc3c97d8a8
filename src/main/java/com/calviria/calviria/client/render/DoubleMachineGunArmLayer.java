/*
 * Draws a textured gun model on each arm of a player whose capability data reports the double
 * machine gun ability as active. The model is baked once in the constructor and reused every frame
 * with a fixed texture. Each render call checks the player's state, then calls renderMountedGun
 * twice, first for the right arm and then for the left.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.abilities.doublemachinegun.DoubleMachineGunAbility;
import com.calviria.calviria.client.model.DoubleMachineGunArmModel;
import com.calviria.calviria.data.HunterPlayerDataProvider;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class DoubleMachineGunArmLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation(
        "calviria",
        "textures/entity/double_machine_gun_arm_minigun.png");
    /**
     * Built once from the entity model set, so every player this layer draws shares the same model
     * instance.
     */
    private final DoubleMachineGunArmModel model;

    public DoubleMachineGunArmLayer(
        RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
        EntityModelSet modelSet
    ) {
        super(parent);
        this.model = new DoubleMachineGunArmModel(modelSet.m_171103_(DoubleMachineGunArmModel.LAYER_LOCATION));
    }

    @Override
    public void m_6494_(
        PoseStack poseStack,
        MultiBufferSource buffer,
        int packedLight,
        AbstractClientPlayer player,
        float limbSwing,
        float limbSwingAmount,
        float partialTick,
        float ageInTicks,
        float netHeadYaw,
        float headPitch
    ) {
        // A player without the capability yields an empty optional, so orElse(false) treats them
        // as inactive.
        boolean active = player.getCapability(HunterPlayerDataProvider.CAPABILITY)
            .map(DoubleMachineGunAbility::isActiveFor)
            .orElse(false);
        // Nothing is drawn unless the ability is active and m_20145_ returns false.
        if (!active || player.m_20145_()) {
            return;
        }

        // The boolean passed for each arm picks mirrored offsets, so the two guns stay symmetric
        // about the body.
        renderMountedGun(poseStack, buffer, packedLight, this.m_117386_().f_102811_, true);
        renderMountedGun(poseStack, buffer, packedLight, this.m_117386_().f_102812_, false);
    }

    private void renderMountedGun(
        PoseStack poseStack,
        MultiBufferSource buffer,
        int packedLight,
        ModelPart arm,
        boolean rightArm
    ) {
        // The pose pushed here is popped at the end, so the arm transform and offsets never reach
        // later layers or the second gun.
        poseStack.m_85836_();
        // Follows the arm part's current pose, so the gun swings with the animated arm.
        arm.m_104299_(poseStack);
        // Mirrored by arm: the right gun is shifted x -0.04 and tilted -8 degrees, the left x
        // +0.04 and +8 degrees, with the same y and z.
        poseStack.m_85837_(rightArm ? -0.04D : 0.04D, 0.62D, -0.18D);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(rightArm ? -8.0F : 8.0F));
        poseStack.m_85841_(1.08F, 1.08F, 1.08F);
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
    }
}
