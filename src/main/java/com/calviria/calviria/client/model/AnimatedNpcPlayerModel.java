package com.calviria.calviria.client.model;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/**
 * The player model used for the player-shaped NPCs, baked from the vanilla player layers. It poses
 * them as a player model does.
 */
public class AnimatedNpcPlayerModel<T extends LivingEntity> extends PlayerModel<T> {
    public AnimatedNpcPlayerModel(ModelPart root, boolean slim) {
        super(root, slim);
    }
}
