/*
 * Renders this entity as a humanoid mob, using AnimatedNpcPlayerModel built from the
 * ModelLayers.f_171166_ layer and a fixed texture.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.client.model.AnimatedNpcPlayerModel;
import com.calviria.calviria.entity.KurapikaEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

public class KurapikaRenderer extends HumanoidMobRenderer<KurapikaEntity, PlayerModel<KurapikaEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("calviria", "textures/entity/kurapika.png");

    public KurapikaRenderer(EntityRendererProvider.Context context) {
        // 0.5f is passed to the superclass constructor, and the true flag goes to
        // AnimatedNpcPlayerModel.
        super(context, new AnimatedNpcPlayerModel<>(context.m_174023_(ModelLayers.f_171166_), true), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(KurapikaEntity entity) {
        // Every KurapikaEntity shares this single texture, whatever its state.
        return TEXTURE;
    }
}
