/*
 * Drives Heaven's Arena through `hunter heavensarena` chat commands on a TestHost server and
 * checks the refusals, matches and returns that follow. Each test builds a player and changes his
 * HunterPlayerData directly to meet or miss a requirement. It then runs a subcommand and reads his
 * chat, level, position or game mode. The licence, the floor and Wing's training are checked in
 * that order, and the low and high queues answer differently at floor 200. A lone ready fighter is
 * matched at once against a candidate entity, while a second ready fighter online makes the first
 * one wait; leaving or logging out in the grace puts the player back where and how he queued.
 */
package com.calviria.calviria.heavensarena;

import static com.calviria.calviria.TestHost.lastChat;
import static com.calviria.calviria.TestHost.standing;
import static com.calviria.calviria.heavensarena.HeavensArenaJobTest.candidates;
import static com.calviria.calviria.heavensarena.HeavensArenaJobTest.licensed;
import static com.calviria.calviria.heavensarena.HeavensArenaJobTest.strike;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.entity.HunterExamCandidateEntity;
import com.calviria.calviria.quest.NenQuestStage;
import com.calviria.calviria.util.HunterDataUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class HeavensArenaRulesTest {
    @Test
    void theArenaWantsALicenceAndItsTopFloorsFloor200AndWingsTraining() {
        MinecraftServer server = TestHost.server();
        // Gon stands at x 0, z 0 with 20 health, with no licence and the starting floor.
        ServerPlayer gon = standing(server, "RuleArenaGon", 0.0D, 0.0D, 20.0F);
        HunterPlayerData data = HunterDataUtil.get(gon);
        // Without a licence both the fighting queue and the spectator stands refuse, each with its
        // own message.
        server.runCommand(gon, "hunter heavensarena queue_low");
        assertEquals("You need a Hunter License before entering Heaven's Arena.", lastChat(gon));
        server.runCommand(gon, "hunter heavensarena spectate_high");
        assertEquals("Only licensed hunters can enter Heaven's Arena spectator stands.", lastChat(gon));

        // Marking the Hunter Exam complete is what counts as the licence here, so the next refusal
        // moves on to the floor check.
        data.setHunterExamCompleted(true);
        server.runCommand(gon, "hunter heavensarena queue_high");
        assertEquals("Reach floor 200 first.", lastChat(gon));
        // A new player's floor is 1, as the logout test reads back, so adding 199 puts him on
        // exactly floor 200.
        data.addHeavensArenaFloorDelta(199);
        server.runCommand(gon, "hunter heavensarena queue_high");
        // At floor 200 the high queue asks for Wing's training and the low queue refuses too, so a
        // fighter at 200 without it can fight in neither queue.
        assertEquals("Complete Wing's Nen training before fighting on floor 200+.", lastChat(gon));
        server.runCommand(gon, "hunter heavensarena queue_low");
        assertEquals("Floor 200 requires Wing's full Nen training before you can fight again.", lastChat(gon));
        // Once training is complete the low queue stops refusing on training grounds and points
        // him to the 200+ queue instead.
        data.setNenQuestStage(NenQuestStage.COMPLETED);
        server.runCommand(gon, "hunter heavensarena queue_low");
        assertEquals("Use the 200+ queue for ranked Heaven's Arena fights.", lastChat(gon));
        // All the refusals above leave him in the level that m_129783_ returns.
        assertSame(server.m_129783_(), gon.m_9236_(), "no refusal moves him");
    }

    @Test
    void aloneOnTheServerAReadyFighterMeetsATopCandidateAndClimbsOneFloor() {
        MinecraftServer server = TestHost.server();
        // The high queue's arena level, where the fight is expected to take place.
        ServerLevel arena = server.m_129880_(HeavensArenaManager.HIGH_LEVEL);
        ServerPlayer gon = licensed(server, "RuleArenaTop");
        HunterPlayerData data = HunterDataUtil.get(gon);
        data.addHeavensArenaFloorDelta(199);
        data.setNenQuestStage(NenQuestStage.COMPLETED);

        // With no other ready fighter online, queueing moves him straight into the arena at (-6,
        // 67, 0) against the first candidate there.
        server.runCommand(gon, "hunter heavensarena queue_high");
        assertSame(arena, gon.m_9236_());
        assertEquals(new Vec3(-6.0D, 67.0D, 0.0D), gon.m_20182_());
        HunterExamCandidateEntity npc = candidates(arena).get(0);
        // The candidate's expected value works out to 70 + 90 × 1.85 = 236.5.
        assertEquals(70.0F + 90.0F * 1.85F, npc.m_21233_(), 1.0E-3F);
        // Set to 230, just under the candidate's 236.5, before the strike.
        gon.m_21051_(Attributes.f_22281_).m_22100_(230.0D);
        strike(gon, npc);
        // 45 ticks give the fight time to end, and the win raises the floor from 200 to 201.
        server.runTicks(45);
        assertEquals(201, data.getHeavensArenaFloor());
        // Two messages follow the win: the victory line, then the floor-200 reminder about Wing,
        // so the victory line is second from last.
        assertEquals("Heaven's Arena victory. You rose to floor 201.", gon.chat.get(gon.chat.size() - 2).getString());
        assertEquals("You reached floor 200. Wing will find you when you return.", lastChat(gon));
    }

    @Test
    void withTwoReadyFightersOnlineTheFirstToQueueWaitsForTheSecond() {
        MinecraftServer server = TestHost.server();
        ServerLevel arena = server.m_129880_(HeavensArenaManager.HIGH_LEVEL);
        ServerPlayer gon = licensed(server, "RuleArenaWaiter");
        ServerPlayer killua = licensed(server, "RuleArenaSecond");
        for (ServerPlayer player : new ServerPlayer[] {gon, killua}) {
            HunterDataUtil.get(player).addHeavensArenaFloorDelta(199);
            HunterDataUtil.get(player).setNenQuestStage(NenQuestStage.COMPLETED);
        }

        // With another ready fighter online, the first to queue is only told he is queued and
        // stays in the level m_129783_ returns, even after 5 ticks.
        server.runCommand(gon, "hunter heavensarena queue_high");
        server.runTicks(5);
        assertEquals("Queued for Heaven's Arena 200+ ranked fights.", lastChat(gon));
        assertSame(server.m_129783_(), gon.m_9236_());
        // The second queue pairs them: both move to the arena, and the match message names the
        // first to queue first.
        server.runCommand(killua, "hunter heavensarena queue_high");
        assertSame(arena, gon.m_9236_());
        assertSame(arena, killua.m_9236_());
        assertEquals("Heaven's Arena match: RuleArenaWaiter vs RuleArenaSecond.", lastChat(gon));

        // When one fighter leaves, his opponent is sent back as well after a single tick.
        server.runCommand(gon, "hunter heavensarena leave");
        server.runTicks(1);
        assertSame(server.m_129783_(), killua.m_9236_());
    }

    @Test
    void aFighterWhoLeavesOrLogsOutInTheGraceEndsWhereHeQueuedInHisOwnMode() {
        MinecraftServer server = TestHost.server();
        ServerLevel arena = server.m_129880_(HeavensArenaManager.LOW_LEVEL);
        ServerPlayer kurapika = licensed(server, "RuleArenaGrace");
        // Creative mode is set so the test can see that the mode from before queueing comes back.
        kurapika.m_143403_(GameType.CREATIVE);

        // Leaving 3 ticks after queueing falls inside the grace; 25 ticks later he is at (10, 0,
        // -4) in creative and no candidate is left in the low arena.
        server.runCommand(kurapika, "hunter heavensarena queue_low");
        server.runTicks(3);
        server.runCommand(kurapika, "hunter heavensarena leave");
        server.runTicks(25);
        assertEquals(new Vec3(10.0D, 0.0D, -4.0D), kurapika.m_20182_());
        assertEquals(GameType.CREATIVE, kurapika.f_8941_.m_9290_());
        assertTrue(candidates(arena).isEmpty());

        // Logging out in the same grace ends the same way for the new player object that login
        // returns: same level, position and mode, floor still 1, and no candidate left.
        server.runCommand(kurapika, "hunter heavensarena queue_low");
        server.runTicks(3);
        server.logout(kurapika);
        ServerPlayer back = server.login("RuleArenaGrace");
        server.runTicks(25);
        assertSame(server.m_129783_(), back.m_9236_());
        assertEquals(new Vec3(10.0D, 0.0D, -4.0D), back.m_20182_());
        assertEquals(GameType.CREATIVE, back.f_8941_.m_9290_());
        assertEquals(1, HunterDataUtil.get(back).getHeavensArenaFloor());
        assertTrue(candidates(arena).isEmpty());
    }
}
