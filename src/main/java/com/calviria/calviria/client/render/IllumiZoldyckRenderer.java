/*
 * Renders the Illumi Zoldyck humanoid with an AnimatedNpcPlayerModel baked from the
 * ModelLayers.f_171166_ layer and a fixed skin from the calviria texture path.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.client.model.AnimatedNpcPlayerModel;
import com.calviria.calviria.entity.IllumiZoldyckEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

public class IllumiZoldyckRenderer
        extends HumanoidMobRenderer<IllumiZoldyckEntity, PlayerModel<IllumiZoldyckEntity>> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("calviria", "textures/entity/illumi_zoldyck.png");

    public IllumiZoldyckRenderer(EntityRendererProvider.Context ctx) {
        // The true flag goes to the model constructor and 0.5f to the superclass, both passed
        // through unchanged.
        super(ctx, new AnimatedNpcPlayerModel<>(ctx.m_174023_(ModelLayers.f_171166_), true), 0.5f);
    }

    @Override
    public ResourceLocation m_5478_(IllumiZoldyckEntity entity) {
        return TEXTURE;
    }
}
