/*
 * Launches the player forward and strikes the nearest living entity in the dash path with Nen
 * damage and knockback. It then refunds 14 Momentum and starts a 150-tick cooldown. Momentum is
 * read but not spent, so speed and damage scale with whatever is stored.
 */
package com.calviria.calviria.abilities.velocityengine;

import com.calviria.calviria.abilities.AbilitySourceType;
import com.calviria.calviria.animation.AnimationType;
import com.calviria.calviria.damage.HunterDamageSources;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.util.HunterDataUtil;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class SonicStrikeAbility extends VelocityEngineAbilityBase {

	public SonicStrikeAbility() {
		super("sonic_strike", "Sonic Strike",
				"Dash forward and deliver a punch whose damage scales with your current speed.",
				"textures/gui/abilities/sonic_strike.png", NenTechniqueSkillNode.VELOCITY_ENGINE_SONIC_STRIKE, 145,
				AbilitySourceType.NEN, AbilitySourceType.BLUNT);
	}

	@Override
	public int getMaxCooldownTicks() {
		return 150;
	}

	@Override
	public void use(ServerPlayer player, HunterPlayerData data, Vec3 direction) {
		// Read before the refund below, so the 14 added afterwards does not raise this strike.
		float momentum = VelocityEngineManager.getMomentum(player);
		Vec3 forward = direction.m_82556_() > 0.0001 ? direction.m_82541_() : player.m_20154_().m_82541_();
		// Speed runs from 1.8 at zero Momentum to 3.4 at the 100 cap.
		player.m_20256_(forward.m_82490_(1.8D + (double) momentum * 0.016D));
		player.f_19864_ = true;

		// Candidates come from the player's box, stretched by forward scaled to 6 and widened by
		// 1.1. The player and any entity whose m_6084_ is false are excluded. The candidate with
		// the lowest player.m_20280_ value wins, and no candidate gives null.
		LivingEntity target = player.m_9236_()
				.m_6443_(LivingEntity.class, player.m_20191_().m_82369_(forward.m_82490_(6.0D)).m_82400_(1.1D),
						entity -> entity != player && entity.m_6084_())
				.stream().min((left, right) -> Double.compare(player.m_20280_(left), player.m_20280_(right)))
				.orElse(null);
		if (target != null) {
			// Damage is 22 at zero Momentum and 70 at 100.
			target.m_6469_(HunterDamageSources.nen(player.m_9236_(), player), 22.0F + momentum * 0.48F);
			target.m_20334_(forward.f_82479_ * 2.4D, 0.34D, forward.f_82481_ * 2.4D);
			target.f_19864_ = true;
		}

		// Granted whether or not anything was hit, and doubled to 28 while Overclock is active.
		VelocityEngineManager.addMomentum(player, 14.0F);
		player.m_21011_(InteractionHand.MAIN_HAND, true);
		data.triggerAnimation(AnimationType.BOXER_HAMMER_STRIKE);
		playPunchReleaseSound(player, 1.18F);
		startCooldown(data, getMaxCooldownTicks());
		HunterDataUtil.sync(player);
	}
}
