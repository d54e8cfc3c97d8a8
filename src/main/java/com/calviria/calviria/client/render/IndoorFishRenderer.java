/*
 * Renders the indoor fish with IndoorFishModel and a fixed texture, scaling the whole model down
 * to 42 % of its size.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.client.model.IndoorFishModel;
import com.calviria.calviria.entity.IndoorFishEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class IndoorFishRenderer extends MobRenderer<IndoorFishEntity, IndoorFishModel> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("calviria", "textures/entity/indoor_fish.png");

    public IndoorFishRenderer(EntityRendererProvider.Context context) {
        // The model comes from the IndoorFishModel.LAYER_LOCATION layer, and the trailing 0.0f
        // goes to the superclass unchanged.
        super(context, new IndoorFishModel(context.m_174023_(IndoorFishModel.LAYER_LOCATION)), 0.0f);
    }

    @Override
    public void m_7392_(
            IndoorFishEntity fish,
            float yaw,
            float partialTicks,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight) {
        // The push and pop bracket the 0.42 uniform scale, so it applies to everything the
        // superclass draws for this fish and does not carry over to later entities.
        poseStack.m_85836_();
        poseStack.m_85841_(0.42f, 0.42f, 0.42f);
        super.m_7392_(fish, yaw, partialTicks, poseStack, bufferSource, packedLight);
        poseStack.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(IndoorFishEntity fish) {
        return TEXTURE;
    }
}
