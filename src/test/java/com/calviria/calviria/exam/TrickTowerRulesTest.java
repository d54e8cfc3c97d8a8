/*
 * Takes three applicants through every Trick Tower room and checks what a trap hit does under that
 * room's rule. In the Execution Hall, and in rooms that eliminate on damage, a dedicated applicant
 * is removed with the matching message. In a room that retries on damage, Killua is sent back to
 * the room's start. standInARow places a player in the middle trap row and waits for a trap to
 * move him. TrickTowerJobTest.clearRoom then advances until the current room number reads 0.
 */
package com.calviria.calviria.exam;

import static com.calviria.calviria.TestHost.lastChat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class TrickTowerRulesTest {
    @Test
    void trapHitsEliminateInTheExecutionHallAndCrusherGalleryAndSendBackInTheGauntlet() {
        MinecraftServer server = TestHost.server();
        List<ServerPlayer> players = TrickTowerJobTest.applicantsInTower(server, "HookKillua", "HookHanzo", "HookPokkle");
        ServerPlayer killua = players.get(0);
        while (TrickTowerArena.getCurrentRoomNumber() != 0) {
            double y = killua.m_20186_();
            // The Execution Hall is checked first, so a room that also eliminates on damage uses
            // HookHanzo and the Execution Hall message.
            if (TrickTowerArena.isExecutionHallActive()) {
                assertEquals("You were struck by an Execution Hall trap and eliminated from the Hunter Exam.",
                        standInARow(server, players.get(1)));
                assertFalse(HunterExamManager.isExamParticipant(players.get(1)));
            } else if (TrickTowerArena.eliminatesOnDamage()) {
                assertEquals("You were struck by a lethal Trick Tower hazard and eliminated from the Hunter Exam.",
                        standInARow(server, players.get(2)));
                assertFalse(HunterExamManager.isExamParticipant(players.get(2)));
            } else if (TrickTowerArena.retriesOnDamage()) {
                standInARow(server, killua);
                assertTrue(HunterExamManager.isExamParticipant(killua));
                // -9.5 is the room's start position, and the y value is unchanged because the
                // retry keeps him in the same room.
                assertEquals(-9.5D, killua.m_20189_(), "back at the start of the room");
                assertEquals(y, killua.m_20186_());
            }
            TrickTowerJobTest.clearRoom(server, players);
        }
        assertTrue(HunterExamManager.isExamParticipant(killua));
    }

    /** The player waits in the middle trap row until something moves them. */
    private static String standInARow(MinecraftServer server, ServerPlayer player) {
        player.m_6021_(0.5D, player.m_20186_(), 0.5D);
        // Waits up to 60 ticks while m_20189_ still reads 0.5, and stops early once a trap moves
        // the player. The last chat line is returned either way.
        for (int i = 0; i < 60 && player.m_20189_() == 0.5D; i++) {
            server.runTicks(1);
        }
        return lastChat(player);
    }
}
