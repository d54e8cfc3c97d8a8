/*
 * Drives one player into the running phase of the exam by commands, waiting up to 6000 ticks for
 * him to become a Phase One participant. It then sends an ability request and a Nen state packet
 * and checks that neither leaves a trace: no new chat line, and a Nen output level still at 0.
 */
package com.calviria.calviria.exam;

import static com.calviria.calviria.TestHost.lastChat;
import static com.calviria.calviria.TestHost.useAbility;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.network.packet.SetNenStatePacket;
import com.calviria.calviria.util.HunterDataUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Phase One is run on legs alone: the runners' ability and Nen requests are ignored. */
class ExamAbilityRestrictionTest {
    private MinecraftServer server;
    private ServerPlayer runner;

    /**
     * Runs even when an assertion fails, so the exam started here is stopped.
     */
    @AfterEach
    void stopExam() {
        server.runCommand(runner, "hunter hunterexam stop");
    }

    @Test
    void aPhaseOneRunnersRequestsAreIgnored() {
        server = TestHost.server();
        runner = server.login("Leorio");
        server.m_6846_().op(runner.m_36316_(), 2);
        server.runCommand(runner, "hunter hunterexam start");
        server.runCommand(runner, "hunter hunterexam join");
        for (int tick = 0; tick < 6000 && !HunterExamManager.isPhaseOneParticipant(runner); tick++) {
            server.runTicks(1);
        }
        assertTrue(HunterExamManager.isPhaseOneParticipant(runner));
        HunterPlayerData data = HunterDataUtil.get(runner);
        // Chat lines are counted before the request; any reply, even a refusal, would raise the
        // count.
        int told = runner.chat.size();
        useAbility(runner, "remote_punch");
        assertEquals(told, runner.chat.size(), "not even the refusal of a locked ability: " + lastChat(runner));
        TestHost.send(runner, new SetNenStatePacket("output_up", true));
        assertEquals(0, data.serializeNBT().m_128451_("NenOutputLevel"));
    }
}
