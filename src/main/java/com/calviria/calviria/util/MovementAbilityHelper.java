/*
 * Computes one movement multiplier for an entity from its Slowness and Speed effects and, for
 * server players, the Velocity Engine ability factor, with a floor of 0.10.
 */
package com.calviria.calviria.util;

import com.calviria.calviria.abilities.velocityengine.VelocityEngineManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public final class MovementAbilityHelper {
    private static final double SLOWNESS_PENALTY_PER_LEVEL = 0.15D;
    private static final double SPEED_BONUS_PER_LEVEL = 0.15D;
    // Never multiply movement below 10% through cumulative buffs/debuffs.
    private static final double MINIMUM_MULTIPLIER = 0.10D;

    private MovementAbilityHelper() {
    }

    public static double getSlownessMultiplier(LivingEntity entity) {
        double multiplier = 1.0D;

        MobEffectInstance slowness = entity.m_21124_(MobEffects.f_19597_);
        if (slowness != null) {
            multiplier -= (slowness.m_19564_() + 1) * SLOWNESS_PENALTY_PER_LEVEL;
        }

        MobEffectInstance speed = entity.m_21124_(MobEffects.f_19596_);
        if (speed != null) {
            multiplier += (speed.m_19564_() + 1) * SPEED_BONUS_PER_LEVEL;
        }

        // The ability factor multiplies the combined effect total, so it scales bonus and penalty
        // alike; the 0.10 floor is applied only after it.
        if (entity instanceof ServerPlayer player) {
            multiplier *= VelocityEngineManager.getMovementAbilityMultiplier(player);
        }

        return Math.max(MINIMUM_MULTIPLIER, multiplier);
    }
}
