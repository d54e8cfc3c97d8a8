/*
 * Draws the Chrollo Lucilfer mob as a humanoid, using an animated player-shaped model baked from a
 * vanilla model layer and one fixed skin texture.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.client.model.AnimatedNpcPlayerModel;
import com.calviria.calviria.entity.ChrolloLucilferEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

public class ChrolloLucilferRenderer extends HumanoidMobRenderer<ChrolloLucilferEntity, PlayerModel<ChrolloLucilferEntity>> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("calviria", "textures/entity/chrollo_lucilfer.png");

    public ChrolloLucilferRenderer(EntityRendererProvider.Context context) {
        // The model is built once per renderer and shared by every entity it draws; 0.5 is the
        // shadow radius handed to the mob renderer.
        super(context, new AnimatedNpcPlayerModel<>(context.m_174023_(ModelLayers.f_171166_), true), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(ChrolloLucilferEntity entity) {
        return TEXTURE;
    }
}
