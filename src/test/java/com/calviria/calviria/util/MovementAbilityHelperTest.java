/*
 * Reads MovementAbilityHelper's slowness multiplier as effects and momentum are added to one
 * player, then checks the lower bound on a second, fresh player so the first one's state cannot
 * interfere.
 */
package com.calviria.calviria.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.abilities.velocityengine.VelocityEngineManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import org.junit.jupiter.api.Test;

class MovementAbilityHelperTest {
    @Test
    void effectsAndMomentumScaleMovementAbilitiesDownToAFloor() {
        MinecraftServer server = TestHost.server();
        ServerPlayer player = server.login("Ikalgo");
        assertEquals(1.0D, MovementAbilityHelper.getSlownessMultiplier(player), 1e-9);
        player.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 100, 1), null);
        assertEquals(0.70D, MovementAbilityHelper.getSlownessMultiplier(player), 1e-9);
        player.m_147207_(new MobEffectInstance(MobEffects.f_19596_, 100, 0), null);
        // The second effect, at amplifier 0, lifts the result by 0.15, from 0.70 to 0.85.
        assertEquals(0.85D, MovementAbilityHelper.getSlownessMultiplier(player), 1e-9);
        VelocityEngineManager.addMomentum(player, 50.0F);
        // Momentum of 50 multiplies the result, here by 1.275, instead of adding to it.
        assertEquals(0.85D * 1.275D, MovementAbilityHelper.getSlownessMultiplier(player), 1e-9);
        ServerPlayer slowed = server.login("Slowed");
        slowed.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 100, 6), null);
        // At amplifier 6 the result is held at 0.10, the floor the test name refers to.
        assertEquals(0.10D, MovementAbilityHelper.getSlownessMultiplier(slowed), 1e-9);
    }
}
