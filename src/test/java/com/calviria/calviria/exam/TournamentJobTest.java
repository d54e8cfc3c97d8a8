/*
 * Shared helpers and a job test for the Final Phase tournament. Players finish earlier levels into
 * a gallery in the Phase Four level. Human applicants are paired first, and generated candidates
 * then fill a bracket of four. A match starts on the players' marks, holds for a 60-tick
 * countdown, and ends when a downed fighter surrenders automatically. The winner is sent home
 * licensed, and the loser is healed and queued for a later match.
 */
package com.calviria.calviria.exam;

import static com.calviria.calviria.TestHost.lastChat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.entity.HunterExamCandidateEntity;
import com.calviria.calviria.util.HunterDataUtil;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class TournamentJobTest {
    /**
     * The side A mark. fighter compares positions against it exactly, so it only finds fighters
     * who have not moved since their match placed them.
     */
    static final Vec3 SIDE_A = new Vec3(-8.5D, 64.0D, 0.5D);

    /** Operators sent on from the tower's first room by finishlevel: they wait in the Final Phase gallery. */
    static List<ServerPlayer> applicantsInFinalPhase(MinecraftServer server, String... names) {
        // Brings the players to the tower's first room through TrickTowerJobTest, then sends each
        // one on with finishlevel.
        List<ServerPlayer> players = TrickTowerJobTest.applicantsInTower(server, names);
        players.forEach(player -> server.runCommand(player, "hunter hunterexam finishlevel"));
        return players;
    }

    /** The fighter who stands on side A's mark when his match starts, or the other one. */
    static ServerPlayer fighter(List<ServerPlayer> players, boolean sideA) {
        // Throws if no active fighter matches. Callers therefore use it on the tick a match
        // starts, before either fighter leaves his mark.
        return players.stream()
            .filter(player -> HunterExamManager.isActiveTournamentFighter(player)
                && player.m_20182_().equals(SIDE_A) == sideA)
            .findFirst()
            .orElseThrow();
    }

    @Test
    void twoApplicantsFightTheFirstMatchAndTheTwoCandidatesTheNext() {
        MinecraftServer server = TestHost.server();
        List<ServerPlayer> players = applicantsInFinalPhase(server, "FinalGon", "FinalKillua");
        ServerLevel arena = server.m_129880_(HunterExamManager.PHASE_FOUR_LEVEL);
        assertSame(arena, players.get(0).m_9236_());
        assertEquals(new Vec3(0.5D, 64.0D, 42.0D), players.get(0).m_20182_(), "the first gallery slot");

        // Two ticks are enough for the first match to pair the two players.
        server.runTicks(2);
        ServerPlayer a = fighter(players, true);
        ServerPlayer b = fighter(players, false);
        assertEquals(new Vec3(9.5D, 64.0D, 0.5D), b.m_20182_());
        assertEquals("Final Phase Match 1: " + a.m_36316_().getName() + " vs. " + b.m_36316_().getName(), lastChat(a),
            "the players fight first; the candidates fill the bracket of four after them");
        // Sixty ticks of countdown pass before the fight opens.
        server.runTicks(60);
        assertEquals("Fight!", lastChat(a));

        // With 18 set on a, one hit leaves b at 2 of 20, which is 10% and so within 15%. He is
        // downed, and his health is set to 12% of 20, which is 2.4.
        a.m_21051_(Attributes.f_22281_).m_22100_(18.0D);
        a.attack(b);
        assertEquals(2.4F, b.m_21223_(), 1.0E-5F, "a hit down to 15 % or less downs him at 12 % of his health");
        assertTrue(HunterDataUtil.get(b).isDowned());
        // Sixty ticks after going down, b surrenders automatically.
        server.runTicks(60);
        assertEquals(b.m_36316_().getName() + " was downed and automatically surrendered. "
            + a.m_36316_().getName() + " earned a victory and passed.", lastChat(a));
        assertSame(server.m_129783_(), a.m_9236_(), "the winner is sent home licensed");
        assertTrue(HunterDataUtil.get(a).hasHunterExamCompleted());
        assertEquals(20.0F, b.m_21223_(), "the loser is healed and queued again");
        assertFalse(HunterDataUtil.get(b).isDowned());

        // Waiting entrants are placed every 20 ticks, but not on the tick a match starts: 40 ticks hold one such.
        server.runTicks(40);
        List<HunterExamCandidateEntity> candidates = arena.m_6443_(HunterExamCandidateEntity.class,
            new AABB(-30, 0, -30, 30, 128, 60), candidate -> true);
        // The two generated candidates now stand in the arena for the second match.
        assertEquals(2, candidates.size());
        assertEquals("Final Phase Match 2: Daichi - Examinee 303 vs. Sable - Examinee 304", lastChat(b));
        assertEquals(SIDE_A, candidates.get(0).m_20182_());
        // The loser is sent back to the gallery's first row at z 42, turned to a yaw of 180.
        assertEquals(42.0D, b.m_20189_(), "the loser waits in the gallery's first row");
        assertEquals(180.0F, b.m_146908_());

        // Stopping the exam takes the candidates out of the world with it.
        server.runCommand(b, "hunter hunterexam stop");
        assertTrue(candidates.stream().allMatch(HunterExamCandidateEntity::m_213877_), "the candidates leave with the exam");
    }
}
