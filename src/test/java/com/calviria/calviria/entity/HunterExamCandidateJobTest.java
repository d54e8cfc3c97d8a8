/*
 * Follows one exam candidate from spawn to its first style ability, with a player standing twelve
 * blocks away on +z. The candidate dashes on its first steps and chases through the following
 * ticks. On the 35th tick it slams a hammer shockwave that lifts and hurts the player and fades 20
 * ticks later. The AROUND box is where shockwaves are counted.
 */
package com.calviria.calviria.entity;

import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** An exam candidate of the hammer style (1), spawned as the exam spawns it, against a player twelve blocks away. */
class HunterExamCandidateJobTest {
    private static final AABB AROUND = new AABB(-40, -40, -40, 40, 40, 40);

    @Test
    void theCandidateDashesInChasesAndSlamsItsHammerOnThePlayer() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.m_129783_();
        ServerPlayer player = standing(server, "Gon", 0.0D, 12.0D, 200.0F);
        HunterExamCandidateEntity candidate = HunterEntityTypes.HUNTER_EXAM_CANDIDATE.get().m_20615_(level);
        // The style number given here is folded into the range of styles, so 5 comes out as style
        // 1.
        candidate.configure("Todo", 5, null);
        candidate.m_6710_(player);
        level.m_7967_(candidate);
        assertEquals(1, candidate.getCombatStyle(), "style 5 wraps to 1");
        assertEquals(160.0F, candidate.m_21233_());

        server.runTicks(2);
        // Two ticks in, z should be 0.34 × 1.12 = 0.3808 plus the 1.65 dash, about 2.031 blocks
        // toward the player.
        assertEquals(0.34D * 1.12D + 1.65D, candidate.m_20182_().f_82481_, 1.0E-6D,
                "more than ten blocks away it dashes at once; it moves by the dash with its next step");
        // 2 + 32 = 34 ticks pass with no shockwave, so the one tick after is the first to have
        // one.
        server.runTicks(32);
        assertTrue(candidate.m_20182_().f_82481_ > 8.0D, "it chased the player");
        assertTrue(level.m_6443_(HammerShockwaveEntity.class, AROUND, wave -> true).isEmpty());

        server.runTicks(1);
        assertEquals(1, level.m_6443_(HammerShockwaveEntity.class, AROUND, wave -> true).size(),
                "the style ability comes after its first 35 ticks");
        assertEquals(0.25D, player.m_20184_().f_82480_, "knocked up by the hammer");
        assertTrue(player.m_21223_() < 200.0F);
        assertEquals(InteractionHand.MAIN_HAND, candidate.swingingArm);
        server.runTicks(20);
        assertTrue(level.m_6443_(HammerShockwaveEntity.class, AROUND, wave -> true).isEmpty(), "the shockwave fades after 20 ticks");
        assertFalse(candidate.isDowned());
        server.stop();
    }
}
