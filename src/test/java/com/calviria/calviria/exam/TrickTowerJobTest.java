/*
 * Runs a two-player Trick Tower exam from start to finish on the test host. applicantsInTower
 * makes each player an operator and restarts the exam. It then joins everyone and ticks the server
 * until the first player is a participant, and forces all players through Parts One and Two.
 * clearRoom solves the current room in one of two ways: plate presses when there is a challenge
 * code, or moving every remaining participant to the far ledge. The test repeats this over five
 * rooms, checking the room counters and the lava elimination, and then Gon's exit through the
 * bottom gate into Part Four.
 */
package com.calviria.calviria.exam;

import static com.calviria.calviria.TestHost.lastChat;
import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class TrickTowerJobTest {
    /**
     * Operators register, wait out the registration and force their way through Parts One and Two,
     * so that they stand in the first room of Trick Tower.
     */
    static List<ServerPlayer> applicantsInTower(MinecraftServer server, String... names) {
        List<ServerPlayer> players = new ArrayList<>();
        for (String name : names) {
            ServerPlayer player = standing(server, name, 0.0D, 0.0D, 20.0F);
            // Each player gets operator level 2, which is what lets the hunterexam commands below
            // run for them.
            server.m_6846_().op(player.m_36316_(), 2);
            players.add(player);
        }
        // Stopping before starting means start always begins with no exam running, whatever state
        // the host was left in.
        server.runCommand(players.get(0), "hunter hunterexam stop");
        server.runCommand(players.get(0), "hunter hunterexam start");
        players.forEach(player -> server.runCommand(player, "hunter hunterexam join"));
        // Waits at most 200 × 20 = 4000 ticks for registration to close. The loop stops as soon as
        // the first player counts as a participant, and it does not fail if the limit runs out.
        for (int i = 0; i < 200 && !HunterExamManager.isExamParticipant(players.get(0)); i++) {
            server.runTicks(20);
        }
        // The first round of finishlevel forces every player through Part One, and the identical
        // second round forces them through Part Two.
        players.forEach(player -> server.runCommand(player, "hunter hunterexam finishlevel"));
        players.forEach(player -> server.runCommand(player, "hunter hunterexam finishlevel"));
        return players;
    }

    /**
     * The first player enters the Code Lock's code on its plates (1 to 4 from west to east), or every
     * applicant still in the exam crosses to the far ledge.
     */
    static void clearRoom(MinecraftServer server, List<ServerPlayer> players) {
        ServerPlayer first = players.get(0);
        double y = first.m_20186_();
        // A code of 0 means the room has no Code Lock, so control falls through to the ledge
        // crossing below.
        int code = TrickTowerArena.getChallengeCode();
        if (code != 0) {
            // Each decimal digit is one plate press in order: a code of 312 presses plate 3, then
            // plate 1, then plate 2.
            for (char digit : String.valueOf(code).toCharArray()) {
                // Between presses the player goes back to (0.5, -2.5), off the plate row, so a
                // repeated digit is a fresh step onto its plate.
                first.m_6021_(0.5D, y, -2.5D);
                server.runTicks(1);
                // The plate's x is -5.5 + 4 × (digit − 1). Digit 1 gives -5.5, digit 2 gives -1.5,
                // digit 3 gives 2.5 and digit 4 gives 6.5. The single tick after it lets the
                // server register the press.
                first.m_6021_(-5.5D + 4 * (digit - '1'), y, 0.5D);
                server.runTicks(1);
            }
            return;
        }
        // Only players still in the exam are moved, so an applicant the lava eliminated is left
        // where he is.
        for (ServerPlayer player : players) {
            if (HunterExamManager.isExamParticipant(player)) {
                player.m_6021_(0.5D, y, 10.5D);
            }
        }
        server.runTicks(1);
    }

    @Test
    void applicantsDescendThroughFiveTrialsToTheBottomGateAndTheLavaEliminates() {
        MinecraftServer server = TestHost.server();
        List<ServerPlayer> players = applicantsInTower(server, "TowerGon", "TowerLeorio");
        ServerPlayer gon = players.get(0);
        ServerPlayer leorio = players.get(1);
        assertEquals(HunterExamManager.PHASE_THREE_LEVEL, gon.m_9236_().m_46472_());
        assertTrue(gon.chat.stream().anyMatch(line -> line.getString().startsWith("Trial 1 of 5")));

        // The counters are checked before each clear. In room 3 the current number is 3 and 6 − 3
        // = 3 rooms remain, counting the current one.
        for (int room = 1; room <= 5; room++) {
            assertEquals(room, TrickTowerArena.getCurrentRoomNumber());
            assertEquals(6 - room, TrickTowerArena.getRoomsRemaining());
            double y = gon.m_20186_();
            // Leorio is put at (3.5, y, 0.5) for one tick to prove the lava eliminates him. From
            // then on clearRoom skips him, since he is no participant.
            if (TrickTowerArena.isLethalFallTrial()) {
                leorio.m_6021_(3.5D, y, 0.5D);
                server.runTicks(1);
                assertEquals("You fell into the Trick Tower lava and failed Part Three.", lastChat(leorio));
                assertFalse(HunterExamManager.isExamParticipant(leorio));
            }
            clearRoom(server, players);
            // Every clear must leave Gon's y exactly 10 lower than the value read at the start of
            // the room.
            assertEquals(y - 10.0D, gon.m_20186_(), "the cleared room drops Gon into the next");
        }
        assertEquals(0, TrickTowerArena.getRoomsRemaining());
        assertTrue(lastChat(gon).startsWith("Every trial is behind you"));

        // After the fifth room, stepping to (0.5, 10.5) at Gon's current y reaches the bottom
        // gate. That sets the pass flag and moves him to Part Four's level.
        gon.m_6021_(0.5D, gon.m_20186_(), 10.5D);
        server.runTicks(1);
        assertTrue(gon.getPersistentData().m_128471_("HunterExamPhaseThreePassed"));
        assertEquals(HunterExamManager.PHASE_FOUR_LEVEL, gon.m_9236_().m_46472_());
    }
}
