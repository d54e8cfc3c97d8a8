/*
 * Shifts a player model into a dash pose by scaling fixed constants by progress across six fields
 * of the model. Some values are added to what is already there and others are overwritten, so at
 * progress 0 the added ones stay unchanged while the overwritten ones become 0.
 */
package com.calviria.calviria.animation;

import net.minecraft.client.model.PlayerModel;

/**
 * Forward dash pose, scaled by progress.
 */
public class DashAnimation implements HunterAnimation {

    @Override
    public void apply(PlayerModel<?> model, float progress) {
        model.f_102808_.f_104203_ += 0.26179940f * progress;
        model.f_102808_.f_104202_ -= 1.0f * progress;

        model.f_102812_.f_104203_ = 1.70169600f * progress;
        model.f_102812_.f_104201_ += 3.0f * progress;
        model.f_102812_.f_104202_ += 5.0f * progress;

        model.f_102811_.f_104203_ = -1.35263010f * progress;
        model.f_102811_.f_104201_ += 2.0f * progress;
        model.f_102811_.f_104202_ -= 5.0f * progress;

        model.f_102814_.f_104203_ = -0.56723200f * progress;
        model.f_102814_.f_104201_ += 1.0f * progress;
        model.f_102814_.f_104202_ -= 2.0f * progress;

        model.f_102813_.f_104203_ = 0.56723200f * progress;
        model.f_102813_.f_104201_ += 1.0f * progress;
        model.f_102813_.f_104202_ += 2.0f * progress;

        model.f_102810_.f_104203_ += -0.39269910f * progress;
    }
}
