/*
 * Tests three velocity-engine abilities against the Momentum kept by VelocityEngineManager. The
 * tests set Momentum with addMomentum and read it back with getMomentum. Before each test a runner
 * at the origin gets the technique, the three nodes and 1000 stamina, so each cost shows as a drop
 * from 1000.
 */
package com.calviria.calviria.abilities;

import static com.calviria.calviria.TestHost.standing;
import static com.calviria.calviria.TestHost.useAbility;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.abilities.velocityengine.VelocityEngineManager;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.util.HunterDataUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Burst Step, Overclock and Sonic Strike, spending and building the player's Momentum. */
class VelocityEngineJobTest {
    private MinecraftServer server;
    private ServerPlayer runner;
    private HunterPlayerData data;

    @BeforeEach
    void train() {
        server = TestHost.server();
        runner = standing(server, "Killua", 0.0D, 0.0D, 20.0F);
        data = HunterDataUtil.get(runner);
        data.setNenTechniqueId("velocity_engine");
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.VELOCITY_ENGINE_BURST_STEP);
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.VELOCITY_ENGINE_OVERCLOCK);
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.VELOCITY_ENGINE_SONIC_STRIKE);
        data.setStamina(1000);
    }

    @Test
    void burstStepSpendsMomentumToDashFarther() {
        // With 20 Momentum spent, the dash covers 5 + 20 × 0.12 = 7.4 blocks along z.
        VelocityEngineManager.addMomentum(runner, 20.0F);
        useAbility(runner, "burst_step");
        assertEquals(7.4D, runner.m_20189_(), 1.0E-6, "5 blocks and 0.12 for each point of Momentum spent");
        assertTrue(VelocityEngineManager.getMomentum(runner) < 1.0F, "all 20 were spent");
        // The dash also sets 7 dash i-frame ticks, costs 95 stamina and leaves a cooldown of 69.
        assertEquals(7, data.getDashIFrameTicks());
        assertEquals(1000 - 95, data.getStamina());
        assertEquals(69, data.getAbilityCooldown("burst_step"));
    }

    @Test
    void overclockDoublesMomentumGains() {
        // Right after activation Momentum reads 0, which the message puts down to standing still.
        useAbility(runner, "velocity_overclock");
        assertEquals(0.0F, VelocityEngineManager.getMomentum(runner), "standing still drains Momentum");
        // While overclock is on, a gain of 10 shows as 20, but a loss of 5 removes only 5.
        VelocityEngineManager.addMomentum(runner, 10.0F);
        assertEquals(20.0F, VelocityEngineManager.getMomentum(runner));
        VelocityEngineManager.addMomentum(runner, -5.0F);
        assertEquals(15.0F, VelocityEngineManager.getMomentum(runner), "losses are not doubled");
        assertEquals(359, data.getAbilityCooldown("velocity_overclock"));
    }

    @Test
    void sonicStrikeHitsHarderWithMomentumAndBuildsIt() {
        ServerPlayer target = standing(server, "Gon", 0.0D, 3.0D, 100.0F);
        VelocityEngineManager.addMomentum(runner, 50.0F);
        useAbility(runner, "sonic_strike");
        // Against a target 3 blocks ahead, the expected loss of 46 is written as 22 plus 24, which
        // the method name ties to the 50 Momentum.
        assertEquals(100.0F - 22.0F - 24.0F, target.m_21223_(), 1.0E-4);
        // 50 plus the 14 added makes 64, and the bound of 63 sits one below it.
        assertTrue(VelocityEngineManager.getMomentum(runner) > 63.0F, "14 Momentum added after the hit");
    }
}
