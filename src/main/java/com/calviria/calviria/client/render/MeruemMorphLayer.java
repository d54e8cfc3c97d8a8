/*
 * Draws an extra helmet and tail over a player who has the aura synthesis technique, using one
 * fixed texture. The model is built once when the layer is created. Each render call animates the
 * model first, then draws the helmet under the parent model's f_102808_ part and the tail under
 * its f_102810_ part. Each part gets its own push and pop of the pose.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.client.model.MeruemMorphModel;
import com.calviria.calviria.data.HunterPlayerDataProvider;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class MeruemMorphLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("calviria", "textures/entity/meruem.png");
    /**
     * The model is built once in the constructor from the model set's
     * MeruemMorphModel.LAYER_LOCATION and is reused every frame.
     */
    private final MeruemMorphModel model;

    public MeruemMorphLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent, EntityModelSet modelSet) {
        super(parent);
        this.model = new MeruemMorphModel(modelSet.m_171103_(MeruemMorphModel.LAYER_LOCATION));
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // Nothing is drawn when the player lacks the capability.
        player.getCapability(HunterPlayerDataProvider.CAPABILITY).ifPresent(data -> {
            // The layer is also skipped when the player's m_20145_ reports true.
            if (!data.hasAuraSynthesisTechnique() || player.m_20145_()) {
                return;
            }
            // The animation is applied before either part is drawn, so the helmet and the tail
            // share the same animation state for this frame.
            model.animate(ageInTicks, limbSwing, limbSwingAmount, data.getCurrentAnimation());
            VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110458_(TEXTURE));

            // Render Helmet (Follow Head)
            poseStack.m_85836_();
            // The pose push and pop around each part keeps the head transform from reaching the
            // tail.
            this.m_117386_().f_102808_.m_104299_(poseStack);
            model.renderHelmet(poseStack, vertexConsumer, packedLight, OverlayTexture.f_118083_);
            poseStack.m_85849_();

            // Render Tail (Follow Body)
            poseStack.m_85836_();
            this.m_117386_().f_102810_.m_104299_(poseStack);
            model.renderTail(poseStack, vertexConsumer, packedLight, OverlayTexture.f_118083_);
            poseStack.m_85849_();
        });
    }
}
