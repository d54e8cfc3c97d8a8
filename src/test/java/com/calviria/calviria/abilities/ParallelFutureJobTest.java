/*
 * Tests two parallel-future abilities, each of which needs the user to have held Zetsu for one
 * second. prepareZetsu places a 40-health seer and a 100-health attacker two blocks ahead who is
 * turned toward him. It unlocks both nodes, starts Zetsu and runs 20 ticks, so each test begins
 * with that condition met. The refusal test stops Zetsu to break it. Damage, healing and counters
 * are all read from health values after attacker.attack.
 */
package com.calviria.calviria.abilities;

import static com.calviria.calviria.TestHost.lastChat;
import static com.calviria.calviria.TestHost.standing;
import static com.calviria.calviria.TestHost.useAbility;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.effect.HunterMobEffects;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.util.HunterDataUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Parallel Future and Future Counter, used after a second of Zetsu, against a player who hits. */
class ParallelFutureJobTest {
    /**
     * These fields are rebuilt before each test; data belongs to the seer.
     */
    private MinecraftServer server;
    private ServerPlayer seer;
    private ServerPlayer attacker;
    private HunterPlayerData data;

    @BeforeEach
    void prepareZetsu() {
        server = TestHost.server();
        seer = standing(server, "Seer", 0.0D, 0.0D, 40.0F);
        attacker = standing(server, "Brute", 0.0D, 2.0D, 100.0F);
        // Yaw 180 turns the attacker, standing at z 2, toward the seer at z 0.
        attacker.m_146922_(180.0F);
        data = HunterDataUtil.get(seer);
        data.setNenTechniqueId("parallel_future");
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.PARALLEL_FUTURE_VISION);
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.PARALLEL_FUTURE_COUNTER);
        data.setStamina(1000);
        HunterAbilities.ZETSU.use(seer, data, Vec3.f_82478_);
        // Twenty ticks make the one second of Zetsu that the abilities check for, as the refusal
        // message states.
        server.runTicks(20);
    }

    @Test
    void parallelFutureRecordsTheHitsThenReturnsThemAndCountersTheTopAttacker() {
        useAbility(seer, "parallel_future");
        assertFalse(data.isZetsuActive() || seer.m_21023_(HunterMobEffects.ZETSU.get()), "using it ends Zetsu");
        // Two hits 11 ticks apart both land while being recorded, taking the seer from 40 to 38.
        attacker.attack(seer);
        server.runTicks(11);
        attacker.attack(seer);
        assertEquals(38.0F, seer.m_21223_(), "the hits land while they are recorded");
        // After 200 more ticks the recorded damage is healed back to 40, and the attacker drops
        // from 100 to 92.
        server.runTicks(200);
        assertEquals(40.0F, seer.m_21223_(), "the recorded damage is healed");
        assertEquals(92.0F, attacker.m_21223_(), "the top attacker is countered for at least 8");
        // The counter leaves the seer behind the attacker: the attacker faces -z, so the seer's z
        // ends up greater than his.
        assertTrue(seer.m_20189_() > attacker.m_20189_(), "from behind him: he faces the seer");
        assertTrue(data.getAbilityCooldown("parallel_future") > 0);
    }

    @Test
    void futureCounterDodgesTheNextHitAndReturnsIt() {
        useAbility(seer, "future_counter");
        // The single hit is dodged, leaving 40 health, and returned for 1, taking the attacker
        // from 100 to 99. The ability is no longer active afterwards.
        attacker.attack(seer);
        assertEquals(40.0F, seer.m_21223_(), "the hit is dodged");
        assertEquals(99.0F, attacker.m_21223_(), "and returned");
        assertEquals(360, data.getAbilityCooldown("future_counter"));
        assertFalse(data.isActiveAbility("future_counter"), "one hit only");
    }

    @Test
    void withoutASecondOfZetsuItIsRefused() {
        // Stopping Zetsu first makes the one-second check fail, and the refusal is sent as the
        // last chat line.
        HunterAbilities.ZETSU.stop(seer, data);
        useAbility(seer, "future_counter");
        assertEquals("Remain in Zetsu for 1 second before using Future Counter.", lastChat(seer));
        assertFalse(data.isActiveAbility("future_counter"));
    }
}
