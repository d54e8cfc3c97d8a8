/*
 * Draws the Meruem mob through the standard mob renderer with the baked Meruem model and one fixed
 * texture, passing 0.72 as the shadow size.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.client.model.MeruemModel;
import com.calviria.calviria.entity.MeruemEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class MeruemRenderer extends MobRenderer<MeruemEntity, MeruemModel> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("calviria", "textures/entity/meruem.png");

    public MeruemRenderer(EntityRendererProvider.Context context) {
        super(context, new MeruemModel(context.m_174023_(MeruemModel.LAYER_LOCATION)), 0.72f);
    }

    @Override
    protected void m_7546_(MeruemEntity entity, PoseStack poseStack, float partialTick) {
        // A uniform factor on all three axes enlarges the model by 18% without changing its
        // proportions.
        poseStack.m_85841_(1.18f, 1.18f, 1.18f);
    }

    @Override
    public ResourceLocation m_5478_(MeruemEntity entity) {
        // The entity argument is ignored, so every Meruem gets the same texture.
        return TEXTURE;
    }
}
