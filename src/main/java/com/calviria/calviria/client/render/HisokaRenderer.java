/*
 * Draws the Hisoka entity as a humanoid mob with a player-shaped animated model and a single fixed
 * texture that every instance shares.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.client.model.AnimatedNpcPlayerModel;
import com.calviria.calviria.entity.HisokaEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

public class HisokaRenderer extends HumanoidMobRenderer<HisokaEntity, PlayerModel<HisokaEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("calviria", "textures/entity/hisoka.png");

    public HisokaRenderer(EntityRendererProvider.Context context) {
        // The model is built from the same layer with the flag set to true, which matches how the
        // candidate renderer builds its slim variant; the 0.5 is handed to the humanoid base
        // renderer.
        super(context, new AnimatedNpcPlayerModel<>(context.m_174023_(ModelLayers.f_171166_), true), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(HisokaEntity entity) {
        return TEXTURE;
    }
}
