/*
 * Server-side tests of the exam's opening rules, each run against a fresh TestHost server with
 * Netero as a level-2 operator and Gon as a plain player. The tests drive the exam the way players
 * do: commands through runCommand and client packets through send. They then check the return
 * codes, the last chat or action-bar line and each player's level. registration has to close and
 * Gon has to be moved into the Phase One level before the level tools and route rules apply, so
 * the tests tick the server until that move happens.
 */
package com.calviria.calviria.exam;

import static com.calviria.calviria.TestHost.send;
import static com.calviria.calviria.TestHost.lastChat;
import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.HunterConfig;
import com.calviria.calviria.TestHost;
import com.calviria.calviria.network.packet.HunterExamActionPacket;
import com.calviria.calviria.network.packet.HunterExamPaceInputPacket;
import com.calviria.calviria.network.packet.HunterExamStatePacket;
import com.calviria.calviria.util.HunterDataUtil;
import java.util.function.BooleanSupplier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The rules of registration and of the Phase One route. */
class HunterExamCoreRulesTest {
    /**
     * Set up anew before each test, so no player or server state carries over from an earlier
     * test.
     */
    private MinecraftServer server;
    private ServerPlayer admin;
    private ServerPlayer gon;

    @BeforeEach
    void boot() {
        server = TestHost.server();
        admin = standing(server, "Netero", 0.0D, 0.0D, 20.0F);
        // Only Netero is opped; Gon stays a plain player, which is why his own start command
        // returns 0 further down.
        server.m_6846_().op(admin.m_36316_(), 2);
        gon = standing(server, "Gon", 3.0D, 4.0D, 20.0F);
    }

    @AfterEach
    void endTheExam() {
        // Puts back the two config flags the tests change and stops any exam still registering or
        // running, so the next test finds the server idle; when nothing is active, stop just
        // returns 0.
        HunterConfig.ENABLE_HUNTER_EXAM.set(true);
        HunterConfig.ALLOW_HUNTER_EXAM_RETAKES.set(false);
        server.runCommand(admin, "hunter hunterexam stop");
    }

    @Test
    void startIsRefusedWhenDisabledCoolingDownRunningRetakenOrNotPermitted() {
        HunterConfig.ENABLE_HUNTER_EXAM.set(false);
        assertEquals(0, server.runCommand(admin, "hunter hunterexam start"));
        assertEquals("The Hunter Exam is disabled in the common config.", lastChat(admin));
        send(gon, new HunterExamActionPacket("start"));
        assertEquals("The Hunter Exam is disabled in the common config.", lastChat(gon));
        HunterConfig.ENABLE_HUNTER_EXAM.set(true);

        HunterExamSavedData cooldown = HunterExamSavedData.get(server);
        // The start is set 20 * 90 + 5 = 1805 ticks ahead, and the message shows 1m 30s, so the
        // five spare ticks do not appear in it.
        cooldown.setNextExamStartGameTime(server.m_129783_().m_46467_() + 20 * 90 + 5);
        assertEquals(0, server.runCommand(admin, "hunter hunterexam start"));
        assertEquals("The Hunter Exam is cooling down for 1m 30s.", lastChat(admin));
        // Clearing the cooldown lets the start below succeed.
        cooldown.setNextExamStartGameTime(0L);

        // A licensed Hunter may neither start nor join again unless retakes are allowed.
        HunterDataUtil.get(gon).setHunterExamCompleted(true);
        send(gon, new HunterExamActionPacket("start"));
        assertEquals("You already passed the Hunter Exam. Retakes are disabled on this server.", lastChat(gon));
        assertEquals(0, server.runCommand(gon, "hunter hunterexam start"), "the command is for operators");

        assertEquals(1, server.runCommand(admin, "hunter hunterexam start"));
        // The first start opened registration, so a second start is refused while the first exam
        // is still open.
        assertEquals(0, server.runCommand(admin, "hunter hunterexam start"));
        assertEquals("A Hunter Exam is already registering or running.", lastChat(admin));
        assertEquals(0, server.runCommand(gon, "hunter hunterexam join"));
        assertEquals("You already passed the Hunter Exam. Retakes are disabled on this server.", lastChat(gon));
        HunterConfig.ALLOW_HUNTER_EXAM_RETAKES.set(true);
        // Joining is not limited to operators: once retakes are on, the same licensed player's
        // join succeeds.
        assertEquals(1, server.runCommand(gon, "hunter hunterexam join"));
    }

    @Test
    void joiningLeavingAndTheAdminToolsAnswerOnlyInTheirTime() {
        assertEquals(0, server.runCommand(gon, "hunter hunterexam join"));
        assertEquals("The Hunter Exam is not currently accepting applicants.", lastChat(gon));
        assertEquals(0, server.runCommand(gon, "hunter hunterexam leave"));
        assertEquals("You are not currently in the Hunter Exam.", lastChat(gon));
        assertEquals(0, server.runCommand(admin, "hunter hunterexam stop"));
        assertEquals("No Hunter Exam is active.", lastChat(admin));

        server.runCommand(admin, "hunter hunterexam start");
        server.runCommand(gon, "hunter hunterexam join");
        assertEquals(0, server.runCommand(gon, "hunter hunterexam join"));
        assertEquals("You are already registered for Phase One.", lastChat(gon));
        assertEquals(0, server.runCommand(admin, "hunter hunterexam finishlevel"));
        assertEquals("No Hunter Exam level is currently running.", lastChat(admin));

        ServerLevel course = server.m_129880_(HunterExamManager.PHASE_ONE_LEVEL);
        // Gon's arrival in the Phase One level marks the end of registration and the start of the
        // running level.
        runUntil(() -> gon.m_9236_() == course);
        // Netero started the exam but never joined it, so finishlevel refuses him as a
        // non-participant.
        assertEquals(0, server.runCommand(admin, "hunter hunterexam finishlevel"));
        assertEquals("You are not currently participating in the Hunter Exam.", lastChat(admin));
        assertEquals(0, server.runCommand(admin, "hunter hunterexam join"));
        assertEquals("The Hunter Exam is not currently accepting applicants.", lastChat(admin), "registration has closed");
    }

    @Test
    void phaseOneKeepsRunnersOnItsRouteAndBehindSatotz() {
        ServerPlayer killua = standing(server, "Killua", 3.0D, 4.0D, 20.0F);
        ServerPlayer leorio = standing(server, "Leorio", 3.0D, 4.0D, 20.0F);
        server.runCommand(admin, "hunter hunterexam start");
        for (ServerPlayer player : new ServerPlayer[] {gon, killua, leorio}) {
            server.runCommand(player, "hunter hunterexam join");
        }
        ServerLevel course = server.m_129880_(HunterExamManager.PHASE_ONE_LEVEL);
        runUntil(() -> gon.m_9236_() == course);

        // Satotz starts at x 16: a runner 24 blocks past him is put back 4 ahead of him.
        leorio.m_6021_(40.0D, 64.0D, 0.0D);
        server.runTicks(1);
        // This warning goes to the action bar, not to chat, so the last action-bar entry is read.
        assertEquals("Do not pass the examiner.", leorio.actionBar.get(leorio.actionBar.size() - 1).getString());
        assertTrue(leorio.m_20185_() < 21.0D);

        // Killua is placed 8 blocks to the side of the route line, which is enough to disqualify
        // him and send him back to the registration level within one tick.
        killua.m_6021_(20.0D, 64.0D, 8.0D);
        server.runTicks(1);
        assertEquals("You left the Phase One route and were disqualified.", lastChat(killua));
        assertEquals(server.m_129783_(), killua.m_9236_());

        // Gon stays at the start line until Satotz is 96 blocks ahead.
        runUntil(() -> gon.m_9236_() != course);
        assertEquals("You fell too far behind Satotz and were eliminated.", lastChat(gon));
    }

    @Test
    void aTapIsJudgedOnlyInAPromptWithAMarginAroundTheDrawnGreen() {
        server.runCommand(admin, "hunter hunterexam start");
        server.runCommand(gon, "hunter hunterexam join");
        ServerLevel course = server.m_129880_(HunterExamManager.PHASE_ONE_LEVEL);
        runUntil(() -> gon.m_9236_() == course);
        // Satotz is the first armor stand found in a box along the route from x 0 to 1300 and z
        // -10 to 10.
        ArmorStand satotz = course.m_6443_(ArmorStand.class, new AABB(0, 0, -10, 1300, 300, 10), stand -> true).get(0);

        send(gon, new HunterExamPaceInputPacket(0));
        assertFalse(gon.m_21023_(MobEffects.f_19597_) || gon.m_21023_(MobEffects.f_19596_), "no prompt, no judgement");

        // Cursor 0.4, short of the green drawn from 0.42, still counts; 0.35 does not.
        followSatotz(satotz, () -> lastState(gon).promptActive());
        // Each tap value is worked out from the seed in the latest state packet, so the tap lands
        // on the same cursor point whatever seed the prompt received.
        send(gon, new HunterExamPaceInputPacket(8 - lastState(gon).promptSeed()));
        assertTrue(gon.m_21023_(MobEffects.f_19596_));
        followSatotz(satotz, () -> lastState(gon).promptActive());
        send(gon, new HunterExamPaceInputPacket(7 - lastState(gon).promptSeed()));
        // The miss is counted in chat against a limit of three.
        assertEquals("You lost the examiner's rhythm. Failures: 1 / 3", lastChat(gon));
    }

    /**
     * Runs the server, moving Gon each tick to 3 blocks behind Satotz on the route line, so he is
     * neither eliminated for lagging nor put back for passing, until the given condition holds.
     */
    private void followSatotz(ArmorStand satotz, BooleanSupplier until) {
        runUntil(() -> {
            gon.m_6021_(satotz.m_20185_() - 3.0D, 64.0D, 0.0D);
            return until.getAsBoolean();
        });
    }

    /**
     * Returns the newest exam state packet the player's connection has received, which is how the
     * tests read prompt activity and seed.
     */
    private static HunterExamStatePacket lastState(ServerPlayer player) {
        return TestHost.lastReceived(player, HunterExamStatePacket.class);
    }

    /**
     * Ticks the server until the condition holds, with a limit of 3000 ticks.
     */
    private void runUntil(BooleanSupplier condition) {
        TestHost.runUntil(server, condition, 3000);
    }
}
