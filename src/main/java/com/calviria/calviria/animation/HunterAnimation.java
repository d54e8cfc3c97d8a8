package com.calviria.calviria.animation;

import net.minecraft.client.model.PlayerModel;

/**
 * Pose applied to a player model for a Hunter ability animation.
 */
public interface HunterAnimation {
    /**
     * Implementations may add onto or overwrite current angles, so order between poses matters.
     */
    void apply(PlayerModel<?> playerModel, float progress);
}
