package com.calviria.calviria.animation;

import net.minecraft.client.model.PlayerModel;

/**
 * Double-jump pose. Arms are raised regardless of progress; body and leg
 * pitch scale with progress.
 */
public class DoubleJumpAnimation implements HunterAnimation {

    @Override
    public void apply(PlayerModel<?> model, float progress) {
        model.f_102810_.f_104203_ -= 0.26f * progress;

        // Arm values do not start from zero: -2.65 at progress 0, -2.47 at progress 1. The next
        // two lines ignore progress entirely.
        model.f_102811_.f_104203_ = -2.65f + (0.18f * progress);
        model.f_102812_.f_104203_ = -2.65f + (0.18f * progress);
        model.f_102811_.f_104204_ = -0.42f;
        model.f_102812_.f_104204_ = 0.42f;

        model.f_102813_.f_104203_ = 0.95f * progress;
        model.f_102814_.f_104203_ = 0.95f * progress;
    }
}
