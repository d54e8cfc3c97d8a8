/*
 * Drives the candidate's abilities straight through their entry points instead of waiting on its
 * own timing. Each style of useStyleAbility is tried against a player placed for it. The elastic
 * pull is aimed from the candidate's eye to the player's, and the downed flag is checked to block
 * both chase and attack. A fresh server and a style-0 candidate are made before each test, and the
 * server is stopped after it.
 */
package com.calviria.calviria.entity;

import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.abilities.HunterAbilities;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The candidate's fighting styles, its gum pull and its downed state, with the candidate at the origin facing +z. */
class HunterExamCandidateRulesTest {
    private static final AABB AROUND = new AABB(-60, -60, -60, 60, 60, 60);
    private MinecraftServer server;
    private ServerLevel level;
    private HunterExamCandidateEntity candidate;

    @BeforeEach
    void spawn() {
        server = TestHost.server();
        level = server.m_129783_();
        candidate = HunterEntityTypes.HUNTER_EXAM_CANDIDATE.get().m_20615_(level);
        candidate.configure("Todo", 0, null);
        level.m_7967_(candidate);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void eachStyleStrikesInItsOwnWay() {
        ServerPlayer boxed = standing(server, "Boxed", 0.0D, 5.0D, 200.0F);
        // Style 0 makes one boxing shockwave aimed at the player five blocks ahead.
        HunterExamCandidateEntity.useStyleAbility(candidate, 0, boxed);
        assertEquals(1, level.m_6443_(BoxingShockwaveProjectileEntity.class, AROUND, wave -> true).size());
        // The shockwave needs three ticks to cover the five blocks: two ticks leave him whole, and
        // the third takes 14.
        server.runTicks(2);
        assertEquals(200.0F, boxed.m_21223_(), "the shockwave is still on its way");
        server.runTicks(1);
        assertEquals(186.0F, boxed.m_21223_(), "14 when it reaches him");
        // Fifteen more ticks, 18 in all, show it neither hits twice nor outlives its life.
        server.runTicks(15);
        assertEquals(186.0F, boxed.m_21223_(), "it hits him once");
        assertTrue(level.m_6443_(BoxingShockwaveProjectileEntity.class, AROUND, wave -> true).isEmpty(), "gone after 18 ticks");

        // The first player is sent 30 blocks off so no later strike can reach him.
        boxed.m_6021_(30.0D, 0.0D, 0.0D);
        ServerPlayer slashed = standing(server, "Slashed", 0.0D, 5.0D, 200.0F);
        HunterExamCandidateEntity.useStyleAbility(candidate, 2, slashed);
        assertEquals(187.0F, slashed.m_21223_(), "the slash lands within 6 blocks");
        assertEquals(4.0D, candidate.m_20184_().f_82481_, 0.01D, "the candidate lunges at him");
        assertEquals(1, level.m_6443_(SlashEffectEntity.class, AROUND, slash -> true).size());

        // The candidate is put back at the origin after its lunge and the slashed player is sent
        // aside. Style 3 then faces only the player eight blocks out, past the 4-block reach of
        // its close hit.
        candidate.m_6021_(0.0D, 0.0D, 0.0D);
        slashed.m_6021_(-30.0D, 0.0D, 0.0D);
        ServerPlayer far = standing(server, "Far", 0.0D, 8.0D, 200.0F);
        HunterExamCandidateEntity.useStyleAbility(candidate, 3, far);
        assertEquals(3, level.m_6443_(BoxingShockwaveProjectileEntity.class, AROUND, wave -> true).size(), "three shockwaves");
        assertEquals(200.0F, far.m_21223_(), "no close hit beyond 4 blocks");
    }

    @Test
    void theGumPullReelsTheTargetInAndThenFlingsIt() {
        ServerPlayer player = standing(server, "Gon", 0.0D, 6.0D, 200.0F);
        // The pull's direction runs from the candidate's eye to the player's; for ten ticks the
        // player is drawn back toward -z without damage.
        HunterAbilities.ELASTIC_PULL.launch(candidate, player.m_146892_().m_82546_(candidate.m_146892_()), false);
        server.runTicks(10);
        assertTrue(player.m_20184_().f_82481_ < 0.0D, "pulled toward the hold point ahead of the candidate");
        assertEquals(200.0F, player.m_21223_());

        // At 30 ticks in all the fling lands: 200 - 13 = 187, and the player is thrown up and out
        // along +z.
        server.runTicks(20);
        assertEquals(187.0F, player.m_21223_(), "13 at the fling");
        assertEquals(new Vec3(0.0D, 0.38D, 2.6D), player.m_20184_(), "flung away from the candidate");
    }

    @Test
    void aDownedCandidateNeitherChasesNorStrikes() {
        ServerPlayer player = standing(server, "Gon", 0.0D, 12.0D, 200.0F);
        candidate.m_6710_(player);
        // The candidate is downed before the first tick, so across 40 ticks it drops its target,
        // never leaves the origin and makes no shockwave.
        candidate.setDowned(true);
        server.runTicks(40);
        assertNull(candidate.m_5448_());
        assertEquals(Vec3.f_82478_, candidate.m_20182_());
        assertEquals(200.0F, player.m_21223_());
        assertTrue(level.m_6443_(BoxingShockwaveProjectileEntity.class, AROUND, wave -> true).isEmpty());
    }
}
