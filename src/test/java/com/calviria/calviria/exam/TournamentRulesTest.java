/*
 * Three tests of how a Final Phase match can end. With four applicants the bracket has no
 * candidates, so the losers of the first two matches are paired next. The tests count ticks
 * carefully: two to start a match, sixty of countdown, sixty for a surrender, and five minutes for
 * the time limit. Each test checks who passed, who was sent home, and the chat line that announces
 * the result.
 */
package com.calviria.calviria.exam;

import static com.calviria.calviria.TestHost.lastChat;
import static com.calviria.calviria.exam.TournamentJobTest.applicantsInFinalPhase;
import static com.calviria.calviria.exam.TournamentJobTest.fighter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.network.packet.GripPacket;
import com.calviria.calviria.util.HunterDataUtil;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;

/** Four applicants make a bracket of four with no candidates; each match ends by another rule. */
class TournamentRulesTest {
    private static String name(ServerPlayer player) {
        return player.m_36316_().getName();
    }

    @Test
    void aSurrenderATimeoutAndAKillingBlowOnTheDownedDecideTheMatches() {
        MinecraftServer server = TestHost.server();
        List<ServerPlayer> players = applicantsInFinalPhase(server, "RuleGon", "RuleKillua", "RuleKurapika", "RuleLeorio");
        server.runTicks(2);
        ServerPlayer a = fighter(players, true);
        ServerPlayer b = fighter(players, false);
        // This hit comes before the countdown ends, so b's health stays at 20.
        a.attack(b);
        assertEquals(20.0F, b.m_21223_(), "no hit lands during the countdown");
        server.runTicks(60);
        // a is moved off the floor to z 30, and by the next tick he is back on his mark.
        a.m_6021_(0.5D, 64.0D, 30.0D);
        server.runTicks(1);
        assertEquals(TournamentJobTest.SIDE_A, a.m_20182_(), "a fighter off the floor is put back on his mark");
        b.m_20260_(true);
        // He is still fighting after 59 ticks, and the 60th tick, three seconds in all, ends the
        // match.
        server.runTicks(59);
        assertTrue(HunterExamManager.isActiveTournamentFighter(b));
        server.runTicks(1);
        assertEquals(name(b) + " surrendered. " + name(a) + " earned a victory and passed.", lastChat(a),
            "three seconds crouching surrender the match");
        // b is released so that he is not still crouching when he fights again.
        b.m_20260_(false);

        // A single tick starts the next match, so c and d are read while they still stand on their
        // marks.
        server.runTicks(1);
        ServerPlayer c = fighter(players, true);
        ServerPlayer d = fighter(players, false);
        server.runTicks(60);
        // Both fighters have 10 health, but c's is 10 of 20 and d's is 10 of 40 after his maximum
        // is raised. The ratio of 0.5 beats 0.25 when 6000 ticks expire.
        c.m_21153_(10.0F);
        d.m_21051_(Attributes.f_22276_).m_22100_(40.0D);
        d.m_21153_(10.0F);
        server.runTicks(20 * 60 * 5);
        assertEquals("Time expired. " + name(c) + " earned a victory and passed.", lastChat(c),
            "at the time limit 10 of 20 beats 10 of 40");

        server.runTicks(1);
        // With two matches won, the two losers, b and d, are paired against each other.
        assertTrue(HunterExamManager.isActiveTournamentFighter(b), "the losers meet in turn");
        assertTrue(HunterExamManager.isActiveTournamentFighter(d));
        server.runTicks(60);
        // A 38 hit downs d. A second hit on him while he is downed counts as trying to kill him,
        // so b is disqualified and d passes alive.
        b.m_21051_(Attributes.f_22281_).m_22100_(38.0D);
        b.attack(d);
        assertTrue(HunterDataUtil.get(d).isDowned());
        server.runTicks(10);
        b.attack(d);
        assertEquals("You attempted to kill an opponent and were disqualified from the Hunter Exam.", lastChat(b));
        assertFalse(HunterDataUtil.get(b).hasHunterExamCompleted());
        assertEquals("Your opponent was disqualified. You pass the Final Phase.", lastChat(d));
        assertTrue(HunterDataUtil.get(d).hasHunterExamCompleted());
        assertTrue(d.m_6084_());

        server.runTicks(2);
        assertEquals("The Hunter Exam has concluded.", lastChat(b));
    }

    @Test
    void aCandidateLeavesHisDownedOpponentAloneUntilHeSurrenders() {
        MinecraftServer server = TestHost.server();
        ServerPlayer morel = applicantsInFinalPhase(server, "RuleMorel").get(0);
        // Morel, the only applicant, fights a candidate and is allowed up to 400 ticks to be
        // downed by it.
        TestHost.runUntil(server, () -> HunterDataUtil.get(morel).isDowned(), 400);
        // After 58 more ticks his health is still 2.4, so the candidate has not struck him again
        // while he is down.
        server.runTicks(58);
        assertEquals(2.4F, morel.m_21223_(), 1.0E-5F, "the candidate strikes him no more");
        // Two more ticks make 60 downed ticks. He surrenders, and the next match is announced.
        server.runTicks(2);
        assertEquals("Final Phase Match 2: Daichi - Examinee 303 vs. Sable - Examinee 304", lastChat(morel),
            "60 ticks downed he surrendered: the candidate passed and he waits for another match");
        assertFalse(HunterDataUtil.get(morel).hasHunterExamCompleted());
    }

    @Test
    void aFighterWhoWithdrawsLosesHisMatchAndOneGrippedToDeathIsSentHome() {
        MinecraftServer server = TestHost.server();
        List<ServerPlayer> players = applicantsInFinalPhase(server, "QuitGon", "QuitKillua", "QuitKurapika", "QuitLeorio");
        server.runTicks(2);
        ServerPlayer a = fighter(players, true);
        ServerPlayer b = fighter(players, false);
        server.runTicks(60);
        // a leaves after the fight has started, so he loses and b passes.
        server.runCommand(a, "hunter hunterexam leave");
        assertEquals(name(a) + " withdrew. " + name(b) + " earned a victory and passed.", lastChat(b));
        // After one tick, a is still in the registration level and has not been put back on his
        // mark.
        server.runTicks(1);
        assertSame(server.m_129783_(), a.m_9236_(), "he is not pulled back onto the floor");
        assertFalse(HunterDataUtil.get(a).hasHunterExamCompleted());

        ServerPlayer c = fighter(players, true);
        ServerPlayer d = fighter(players, false);
        server.runTicks(60);
        // c downs d with an 18 hit, steps 1 block to the north of d, and sends the grip packet.
        c.m_21051_(Attributes.f_22281_).m_22100_(18.0D);
        c.attack(d);
        c.m_6021_(d.m_20185_(), d.m_20186_(), d.m_20189_() - 1.0D);
        c.m_146922_(0.0F);
        TestHost.send(c, new GripPacket());
        // d stays dead after the grip, and his game mode is back to survival.
        assertFalse(d.m_6084_(), "the death of a gripped fighter stands");
        assertEquals(GameType.SURVIVAL, d.f_8941_.m_9290_(), "he leaves the exam as he came");
    }
}
