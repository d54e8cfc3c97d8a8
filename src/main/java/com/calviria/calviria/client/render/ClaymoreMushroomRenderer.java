/*
 * Draws the claymore mushroom mob with its own model, baked from the layer that model class
 * declares, and one fixed texture for every instance.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.client.model.ClaymoreMushroomModel;
import com.calviria.calviria.entity.ClaymoreMushroomEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class ClaymoreMushroomRenderer extends MobRenderer<ClaymoreMushroomEntity, ClaymoreMushroomModel> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("calviria", "textures/entity/claymore_mushroom.png");

    public ClaymoreMushroomRenderer(EntityRendererProvider.Context context) {
        // 0.18 is the shadow radius handed to the mob renderer, giving a small ground shadow.
        super(context, new ClaymoreMushroomModel(context.m_174023_(ClaymoreMushroomModel.LAYER_LOCATION)), 0.18f);
    }

    @Override
    public ResourceLocation m_5478_(ClaymoreMushroomEntity entity) {
        return TEXTURE;
    }
}
