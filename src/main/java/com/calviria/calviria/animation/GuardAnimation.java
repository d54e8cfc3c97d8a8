/*
 * Puts a player model into a fixed guard pose: f_102815_ and f_102816_ become EMPTY, and f_102811_
 * and f_102812_ get mirrored constants. The progress argument is never read, so the pose is the
 * same at every progress.
 */
package com.calviria.calviria.animation;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.util.Mth;

public class GuardAnimation implements HunterAnimation {

    @Override
    public void apply(PlayerModel<?> model, float progress) {

        model.f_102816_ = HumanoidModel.ArmPose.EMPTY;
        model.f_102815_ = HumanoidModel.ArmPose.EMPTY;

        model.f_102810_.f_104203_ += 0.12f;

        model.f_102808_.f_104203_ = Mth.m_14036_(
                model.f_102808_.f_104203_ - 0.1f,
                -0.9f,
                0.7f
        );

        model.f_102811_.f_104203_ = -2.30f;
        model.f_102812_.f_104203_ = -2.30f;

        model.f_102811_.f_104204_ = -0.38f;
        model.f_102812_.f_104204_ = 0.38f;

        model.f_102811_.f_104205_ = 0.85f;
        model.f_102812_.f_104205_ = -0.85f;
    }

}
