/*
 * Starts a 200-tick Overclock window in which VelocityEngineManager doubles every positive
 * Momentum gain, plays a cue and puts the ability on a 360-tick cooldown.
 */
package com.calviria.calviria.abilities.velocityengine;

import com.calviria.calviria.abilities.AbilitySourceType;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.util.HunterDataUtil;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.phys.Vec3;

public class OverclockAbility extends VelocityEngineAbilityBase {

	public OverclockAbility() {
		super("velocity_overclock", "Overclock", "Temporarily double Momentum generation to accelerate rapidly.",
				"textures/gui/abilities/velocity_overclock.png", NenTechniqueSkillNode.VELOCITY_ENGINE_OVERCLOCK, 175,
				AbilitySourceType.NEN);
	}

	@Override
	public int getMaxCooldownTicks() {
		return 360;
	}

	@Override
	public void use(ServerPlayer player, HunterPlayerData data, Vec3 direction) {
		// The manager counts this down by one per tick, so the window ends 160 ticks before the
		// cooldown does. Calling it again resets the count rather than extending it.
		VelocityEngineManager.startOverclock(player, 200);
		HunterDataUtil.triggerDash(player, data);
		playAbilitySound(player, SoundEvents.f_11739_, 0.9F, 1.55F);
		startCooldown(data, getMaxCooldownTicks());
		HunterDataUtil.sync(player);
	}
}
