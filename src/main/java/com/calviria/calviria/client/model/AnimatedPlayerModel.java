package com.calviria.calviria.client.model;

import com.calviria.calviria.animation.AnimationType;
import com.calviria.calviria.animation.DashAnimation;
import com.calviria.calviria.animation.DoubleJumpAnimation;
import com.calviria.calviria.animation.GuardAnimation;
import com.calviria.calviria.animation.HunterAnimation;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.data.HunterPlayerDataProvider;

import java.util.Map;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;

/**
 * The player model of both skins. After its own setup it lays the pose of the Hunter animation playing on the
 * player (dash, double jump or guard) over it, in full.
 */
public class AnimatedPlayerModel extends PlayerModel<AbstractClientPlayer> {
    private static final Map<AnimationType, HunterAnimation> POSES = Map.of(
            AnimationType.DASH, new DashAnimation(),
            AnimationType.DOUBLE_JUMP, new DoubleJumpAnimation(),
            AnimationType.GUARD, new GuardAnimation());

    public AnimatedPlayerModel(ModelPart root, boolean slim) {
        super(root, slim);
    }

    @Override
    public void m_6973_(AbstractClientPlayer player, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch) {
        super.m_6973_(player, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        player.getCapability(HunterPlayerDataProvider.CAPABILITY)
                .map(HunterPlayerData::getCurrentAnimation)
                .map(POSES::get)
                .ifPresent(pose -> pose.apply(this, 1.0F));
    }
}
