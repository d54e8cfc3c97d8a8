/*
 * Renders exam candidates as player-shaped mobs whose skin and arm model come from each entity's
 * skin UUID, and lays downed candidates flat. Both models are built once in the constructor.
 * Before each frame the render method swaps the active model to match the skin. It then draws
 * either normally or inside a pushed, rotated pose.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.client.model.AnimatedNpcPlayerModel;
import com.calviria.calviria.entity.HunterExamCandidateEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

public class HunterExamCandidateRenderer extends HumanoidMobRenderer<HunterExamCandidateEntity, PlayerModel<HunterExamCandidateEntity>> {
    private final PlayerModel<HunterExamCandidateEntity> normalModel;
    private final PlayerModel<HunterExamCandidateEntity> slimModel;

    public HunterExamCandidateRenderer(EntityRendererProvider.Context context) {
        super(context, new AnimatedNpcPlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5f);
        // The model given to the super constructor is kept as the normal variant so it can be put
        // back after a slim candidate has been drawn.
        this.normalModel = m_7200_();
        this.slimModel = new AnimatedNpcPlayerModel<>(context.m_174023_(ModelLayers.f_171166_), true);
    }

    @Override
    public ResourceLocation m_5478_(HunterExamCandidateEntity entity) {
        return DefaultPlayerSkin.m_118627_(entity.getSkinUuid());
    }

    @Override
    public void m_7392_(HunterExamCandidateEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int light) {
        // This is set on every call because the model field is shared by all candidates; without
        // it, a slim skin drawn earlier would leave the slim model active for the next entity.
        this.f_115290_ = "slim".equals(DefaultPlayerSkin.m_118629_(entity.getSkinUuid())) ? this.slimModel : this.normalModel;
        if (entity.isDowned()) {
            // Push, lift, rotate by -90 degrees, then shift so the body lies near the ground; the
            // matching pop restores the stack for whatever renders next.
            poseStack.m_85836_();
            poseStack.m_85837_(0.0, 0.28, 0.0);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-90.0f));
            poseStack.m_85837_(0.0, -1.35, 0.18);
            super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, light);
            poseStack.m_85849_();
            // Returning here skips the upright draw below, so a downed entity is rendered only
            // once.
            return;
        }
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, light);
    }
}
