/*
 * Spends up to 45 Momentum on a dash that sets the player's velocity and moves their position
 * forward at once, with both the push and the distance growing with the amount actually spent. It
 * then grants 8 ticks of dash immunity and starts a 70-tick cooldown.
 */
package com.calviria.calviria.abilities.velocityengine;

import com.calviria.calviria.abilities.AbilitySourceType;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.util.HunterDataUtil;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class BurstStepAbility extends VelocityEngineAbilityBase {

	public BurstStepAbility() {
		super("burst_step", "Burst Step", "Consume Momentum to burst through enemies in a high-speed dash.",
				"textures/gui/abilities/burst_step.png", NenTechniqueSkillNode.VELOCITY_ENGINE_BURST_STEP, 95,
				AbilitySourceType.NEN);
	}

	@Override
	public int getMaxCooldownTicks() {
		return 70;
	}

	@Override
	public void use(ServerPlayer player, HunterPlayerData data, Vec3 direction) {
		// Returns what was really taken, so with 20 stored the dash uses 20, not 45.
		float consumed = VelocityEngineManager.consumeMomentum(player, 45.0F);
		Vec3 forward = direction.m_82556_() > 0.0001 ? direction.m_82541_() : player.m_20154_().m_82541_();
		// Distance runs from 5 with nothing spent to 10.4 at the full 45.
		double distance = 5.0D + (double) consumed * 0.12D;
		// Before the move, so his ghost is left where the dash begins.
		HunterDataUtil.triggerDash(player, data);
		// Push strength runs from 1.65 to 2.46 over the same range.
		player.m_20256_(forward.m_82490_(1.65D + (double) consumed * 0.018D));
		// Vertical travel is cut to 35% of the distance.
		player.m_6021_(player.m_20185_() + forward.f_82479_ * distance,
				player.m_20186_() + forward.f_82480_ * distance * 0.35D,
				player.m_20189_() + forward.f_82481_ * distance);
		player.f_19864_ = true;
		data.setDashIFrameTicks(8);
		playDashReleaseSound(player, 1.25F);
		startCooldown(data, getMaxCooldownTicks());
		HunterDataUtil.sync(player);
	}
}
