package com.calviria.calviria.client.model;

import com.calviria.calviria.entity.AstralAvatarEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;

/**
 * The astral avatar's player model, baked from the vanilla player layers with the owner's arm
 * width. The renderer copies the owner's limb pose onto it.
 */
public class AstralAvatarModel extends PlayerModel<AstralAvatarEntity> {
    public AstralAvatarModel(ModelPart root, boolean slim) {
        super(root, slim);
    }
}
