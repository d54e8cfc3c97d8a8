/*
 * Keeps each player's Momentum, a float clamped to 0–100, and an Overclock countdown in the
 * player's persistent data, and turns Momentum into two MULTIPLY_TOTAL attribute modifiers. tick
 * is the per-tick driver: it counts Overclock down, adds or drains Momentum by motion, refreshes
 * the modifiers and syncs every fourth tick. Abilities spend, add and read Momentum through the
 * public methods. Every write goes through setMomentum, which also mirrors the value into
 * HunterPlayerData. Losing the technique wipes the tags, the mirrored value and the modifiers.
 */
package com.calviria.calviria.abilities.velocityengine;

import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.util.HunterDataUtil;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public final class VelocityEngineManager {

	private static final String MOMENTUM_TAG = "NenUnboundVelocityMomentum";
	private static final String OVERCLOCK_TAG = "NenUnboundVelocityOverclock";
	private static final UUID MOVEMENT_MODIFIER_ID = UUID.fromString("2054d091-5e48-4bd8-97ae-c80b00a12cc4");
	private static final UUID ATTACK_SPEED_MODIFIER_ID = UUID.fromString("5b9f949d-3bd4-48ae-afc4-8f5079f1f75a");
	private static final float MAX_MOMENTUM = 100.0F;

	private VelocityEngineManager() {
	}

	public static void tick(ServerPlayer player, HunterPlayerData data) {
		if (!data.hasVelocityEngineTechnique()) {
			clear(player, data);
			return;
		}

		// The decrement happens before the gain below, so on the tick the counter drops from 1 to
		// 0, gains are no longer doubled.
		int overclock = Math.max(0, player.getPersistentData().m_128451_(OVERCLOCK_TAG) - 1);
		player.getPersistentData().m_128405_(OVERCLOCK_TAG, overclock);

		Vec3 movement = player.m_20184_();
		// Above the 0.008 threshold the player gains 0.18 per tick when player.m_20096_ is true
		// and 0.34 otherwise. Below it Momentum drains 0.42, and the drain is never doubled by
		// Overclock.
		boolean moving = movement.m_165925_() > 0.008D;
		if (moving) {
			addMomentum(player, player.m_20096_() ? 0.18F : 0.34F);
		} else {
			addMomentum(player, -0.42F);
		}

		applyAttributes(player);
		// Sync runs when player.f_19797_ is a multiple of 4.
		if (player.f_19797_ % 4 == 0) {
			HunterDataUtil.sync(player);
		}
	}

	public static void addMomentum(ServerPlayer player, float amount) {
		if (isOverclocked(player) && amount > 0.0F) {
			amount *= 2.0F;
		}
		setMomentum(player, getMomentum(player) + amount);
	}

	public static float consumeMomentum(ServerPlayer player, float amount) {
		// Negative requests spend nothing, and the amount is capped by what is stored: with 30
		// stored, asking for 45 returns 30 and leaves 0.
		float consumed = Math.min(getMomentum(player), Math.max(0.0F, amount));
		setMomentum(player, getMomentum(player) - consumed);
		return consumed;
	}

	public static float getMomentum(ServerPlayer player) {
		return player.getPersistentData().m_128457_(MOMENTUM_TAG);
	}

	public static float getMomentumRatio(ServerPlayer player) {
		return getMomentum(player) / MAX_MOMENTUM;
	}

	public static double getMovementAbilityMultiplier(ServerPlayer player) {
		// Gives 1.0 at empty, 1.275 at 50 and 1.55 at the cap.
		return 1.0D + (double) getMomentumRatio(player) * 0.55D;
	}

	public static void startOverclock(ServerPlayer player, int ticks) {
		player.getPersistentData().m_128405_(OVERCLOCK_TAG, Math.max(0, ticks));
	}

	public static boolean isOverclocked(ServerPlayer player) {
		return player.getPersistentData().m_128451_(OVERCLOCK_TAG) > 0;
	}

	private static void setMomentum(ServerPlayer player, float momentum) {
		// Clamping here keeps every add, spend and overshoot inside 0 to 100.
		float clamped = Math.max(0.0F, Math.min(MAX_MOMENTUM, momentum));
		player.getPersistentData().m_128350_(MOMENTUM_TAG, clamped);
		HunterDataUtil.getOptional(player).ifPresent(data -> data.setVelocityMomentum(clamped));
	}

	private static void applyAttributes(ServerPlayer player) {
		// At 64 Momentum the ratio is 0.64, giving modifiers of 0.2048 and 0.2688.
		float ratio = getMomentumRatio(player);
		replaceModifier(player.m_21051_(Attributes.f_22279_), MOVEMENT_MODIFIER_ID,
				"Velocity Engine momentum speed", ratio * 0.32D);
		replaceModifier(player.m_21051_(Attributes.f_22283_), ATTACK_SPEED_MODIFIER_ID,
				"Velocity Engine momentum attack speed", ratio * 0.42D);
	}

	private static void clear(ServerPlayer player, HunterPlayerData data) {
		AttributeInstance movementSpeed = player.m_21051_(Attributes.f_22279_);
		AttributeInstance attackSpeed = player.m_21051_(Attributes.f_22283_);
		// Returns early when there is nothing left to wipe, so a player without the technique
		// costs only these checks each tick.
		if (!player.getPersistentData().m_128441_(MOMENTUM_TAG)
				&& !player.getPersistentData().m_128441_(OVERCLOCK_TAG)
				&& data.getVelocityMomentum() == 0.0F
				&& (movementSpeed == null || movementSpeed.m_22111_(MOVEMENT_MODIFIER_ID) == null)
				&& (attackSpeed == null || attackSpeed.m_22111_(ATTACK_SPEED_MODIFIER_ID) == null)) {
			return;
		}

		player.getPersistentData().m_128473_(MOMENTUM_TAG);
		player.getPersistentData().m_128473_(OVERCLOCK_TAG);
		data.setVelocityMomentum(0.0F);
		replaceModifier(movementSpeed, MOVEMENT_MODIFIER_ID, "Velocity Engine momentum speed", 0.0D);
		replaceModifier(attackSpeed, ATTACK_SPEED_MODIFIER_ID, "Velocity Engine momentum attack speed", 0.0D);
	}

	private static void replaceModifier(AttributeInstance attribute, UUID id, String name, double amount) {
		if (attribute == null) {
			return;
		}
		AttributeModifier current = attribute.m_22111_(id);
		// Zero or negative means no modifier, so any existing one is removed.
		if (amount <= 0.0D) {
			if (current != null) {
				attribute.m_22120_(id);
			}
			return;
		}
		// An existing MULTIPLY_TOTAL modifier whose amount is within 1e-7 is kept, so an unchanged
		// ratio does no work.
		if (current != null && current.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL
				&& Math.abs(current.m_22218_() - amount) <= 0.0000001D) {
			return;
		}
		// Removed before adding so that only one modifier with this id is present.
		if (current != null) {
			attribute.m_22120_(id);
		}
		attribute.m_22118_(new AttributeModifier(id, name, amount, AttributeModifier.Operation.MULTIPLY_TOTAL));
	}
}
