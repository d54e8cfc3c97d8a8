/*
 * Drives the Hunter Exam end to end on a server, with an opped admin made fresh before each test;
 * after each test the exam is stopped and the client left. Players enter by the start and join
 * commands or by action packets, then wait in registration until the arenas are built and the
 * countdown ends. The tests read progress from chat lines, action bar lines and the last
 * HunterExamStatePacket each player received. Phase One is run by keeping Gon three blocks behind
 * the Satotz armor stand and tapping Sneak on the client at chosen cursor points.
 */
package com.calviria.calviria.exam;

import static com.calviria.calviria.TestHost.send;
import static com.calviria.calviria.TestHost.lastChat;
import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.client.ClientHunterExamState;
import com.calviria.calviria.damage.HunterDamageSources;
import com.calviria.calviria.entity.ClaymoreMushroomEntity;
import com.calviria.calviria.entity.HunterEntityTypes;
import com.calviria.calviria.network.packet.HunterExamActionPacket;
import com.calviria.calviria.network.packet.HunterExamStatePacket;
import java.util.function.BooleanSupplier;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The Hunter Exam's core: registration by command or packet, join and leave, the admin tools, the Phase One run
 * behind Satotz with its Breath Rhythm, the guards of the exam dimensions, logout and login, and death.
 */
class HunterExamCoreJobTest {
    private MinecraftServer server;
    private ServerPlayer admin;

    /**
     * The admin stands at x 0, z 0 with 20 health and is given op level 2 so the exam commands go
     * through.
     */
    @BeforeEach
    void boot() {
        server = TestHost.server();
        admin = standing(server, "Netero", 0.0D, 0.0D, 20.0F);
        server.m_6846_().op(admin.m_36316_(), 2);
    }

    /**
     * The stop runs after every test, also when no exam was started, before the client is left.
     */
    @AfterEach
    void endTheExam() {
        server.runCommand(admin, "hunter hunterexam stop");
        TestHost.leaveClient();
    }

    @Test
    void anAdminOpensRegistrationWithAJoinButtonAndStopsIt() {
        // Gon starts at x 3, z 4, the spot later tests expect a returning player to be back at.
        ServerPlayer gon = standing(server, "Gon", 3.0D, 4.0D, 20.0F);
        // A command's result is 1 when it is carried out; a refused one, as during the cooldown
        // below, returns 0.
        assertEquals(1, server.runCommand(admin, "hunter hunterexam start"));
        assertEquals("Hunter Exam registration started.", lastChat(admin));

        // The broadcast's button runs the join command as the player clicks it.
        MutableComponent broadcast = (MutableComponent) gon.chat.get(gon.chat.size() - 1);
        // The broadcast's first sibling is the button; its click value is a command string whose
        // first character is dropped before it is run as Gon.
        MutableComponent button = (MutableComponent) broadcast.m_7360_().get(0);
        assertEquals("[CLICK TO JOIN]", button.getString());
        String click = button.m_7383_().m_131182_().m_130623_();
        assertEquals(1, server.runCommand(gon, click.substring(1)));
        assertEquals("You registered for Phase One. Be ready to run when registration closes.", lastChat(gon));
        assertTrue(lastState(gon).active() && lastState(gon).waiting());

        assertEquals(1, server.runCommand(admin, "hunter hunterexam stop"));
        assertEquals("Hunter Exam stopped.", lastChat(admin));
        assertFalse(lastState(gon).active(), "the registrant's HUD is cleared");
        assertEquals(1, server.runCommand(admin, "hunter hunterexam start"), "a stopped exam leaves no cooldown");
    }

    @Test
    void aPlayerStartsRegistrationByPacketThenJoinsAndLeaves() {
        ServerPlayer killua = standing(server, "Killua", 3.0D, 4.0D, 20.0F);
        send(killua, new HunterExamActionPacket("start"));
        assertEquals("Hunter Exam registration started.", lastChat(killua));
        send(killua, new HunterExamActionPacket("join"));
        assertEquals("You registered for Phase One. Be ready to run when registration closes.", lastChat(killua));
        HunterExamStatePacket waiting = lastState(killua);
        assertTrue(waiting.active() && waiting.waiting());
        assertEquals(0, waiting.countdownSeconds(), "no countdown while the arenas are built");

        send(killua, new HunterExamActionPacket("leave"));
        assertEquals("You withdrew from the Hunter Exam.", lastChat(killua));
        assertFalse(lastState(killua).active());
    }

    @Test
    void phaseOneRunsBehindSatotzWithBreathRhythmPrompts() {
        ServerPlayer gon = standing(server, "Gon", 3.0D, 4.0D, 20.0F);
        TestHost.playAs(gon);
        server.runCommand(admin, "hunter hunterexam start");
        server.runCommand(gon, "hunter hunterexam join");
        ServerLevel course = server.m_129880_(HunterExamManager.PHASE_ONE_LEVEL);

        // Waits up to 2000 ticks for the ready message, then checks a block at x 1208 on the
        // course.
        runUntil(() -> lastChat(gon).startsWith("The Hunter Exam arenas are ready"), 2000);
        assertTrue(course.m_8055_(new BlockPos(1208, 62, 0)).m_60713_(Blocks.f_50273_), "the tunnel is built to its marker");
        server.runTicks(20);
        // Twenty ticks after the ready message, the countdown from 60 can have lost at most one
        // second.
        assertTrue(lastState(gon).countdownSeconds() >= 59, "the 60-second countdown shows once the arenas are ready");
        // Waits for the 10-second warning, then up to 300 ticks for the move to the course at x
        // 9.5, y 64 in adventure mode.
        runUntil(() -> lastChat(gon).equals("Hunter Exam registration closes in 10 seconds."), 1200);
        runUntil(() -> gon.m_9236_() == course, 300);
        assertEquals(9.5D, gon.m_20185_(), 1.0E-6D);
        assertEquals(64.0D, gon.m_20186_(), 1.0E-6D);
        assertEquals(GameType.ADVENTURE, gon.f_8941_.m_9290_());
        // Satotz is the first armor stand found along the first 1300 blocks of x.
        ArmorStand satotz = course.m_6443_(ArmorStand.class, new AABB(0, 0, -10, 1300, 300, 10), stand -> true).get(0);
        double start = satotz.m_20185_();
        server.runTicks(10);
        // 10 ticks at 0.32 a tick put him 3.2 further along x.
        assertEquals(start + 3.2D, satotz.m_20185_(), 1.0E-6D, "Satotz walks 0.32 a tick");

        // Sneak pressed on his client when the cursor, run on its level's game time, is mid-bar: steady breath and Speed.
        followSatotzUntilPrompt(gon, satotz);
        tapSneakAt(gon, satotz, 0.5F);
        assertEquals("Breathing steady.", gon.actionBar.get(gon.actionBar.size() - 1).getString());
        assertTrue(gon.m_21023_(MobEffects.f_19596_));

        // A tap at the bar's end: the rhythm is lost, with Slowness II.
        followSatotzUntilPrompt(gon, satotz);
        tapSneakAt(gon, satotz, 0.0F);
        assertEquals("You lost the examiner's rhythm. Failures: 1 / 3", lastChat(gon));
        assertEquals(1, gon.m_21124_(MobEffects.f_19597_).m_19564_());

        // Two cues let pass: the third failure ends the run, and he is sent back.
        followSatotzUntilPrompt(gon, satotz);
        // No tap this time: the cue runs out, giving the second failure.
        followSatotz(gon, satotz, () -> lastChat(gon).startsWith("You missed"));
        assertEquals("You missed the Breath Rhythm cue. Failures: 2 / 3", lastChat(gon));
        followSatotzUntilPrompt(gon, satotz);
        // After the third miss he leaves the course. The failure line is therefore second to last,
        // and the exam's end message, sent because no participant remains, is last.
        followSatotz(gon, satotz, () -> gon.m_9236_() != course);
        assertEquals("You missed the Breath Rhythm cue. Three broken rhythms ended your run.",
                gon.chat.get(gon.chat.size() - 2).getString());
        assertEquals("The Hunter Exam has concluded.", lastChat(gon), "no one is left in it");
        // He is back at x 3 in survival, where he stood before joining.
        assertEquals(3.0D, gon.m_20185_(), 1.0E-6D);
        assertEquals(GameType.SURVIVAL, gon.f_8941_.m_9290_());
        assertFalse(lastState(gon).active());
    }

    @Test
    void finishLevelSendsTheCallerOnAndClearCooldownLiftsTheHourAfterAnExam() {
        ServerPlayer gon = standing(server, "Gon", 3.0D, 4.0D, 20.0F);
        server.runCommand(admin, "hunter hunterexam start");
        // The admin joins too, so finishlevel acts on a participant.
        server.runCommand(admin, "hunter hunterexam join");
        server.runCommand(gon, "hunter hunterexam join");
        runUntilTheRunStarts(gon);

        assertEquals(1, server.runCommand(admin, "hunter hunterexam finishlevel"));
        assertEquals("Force-completed Hunter Exam Part 1.", lastChat(admin));
        // The caller lands in the Phase Two level with the persistent Phase One flag set and a
        // state packet for phase 2.
        assertEquals(HunterExamManager.PHASE_TWO_LEVEL, admin.m_9236_().m_46472_());
        assertTrue(admin.getPersistentData().m_128471_("HunterExamPhaseOnePassed"));
        assertEquals(2, lastState(admin).phase());

        // Once both have withdrawn, the exam has ended by its course and the hour of cooldown runs.
        server.runCommand(gon, "hunter hunterexam leave");
        server.runCommand(admin, "hunter hunterexam leave");
        server.runTicks(1);
        assertEquals("The Hunter Exam has concluded.", lastChat(gon));
        // An exam that ended by its course leaves an hour of cooldown, so start returns 0 and
        // reports 60m 0s until clearcooldown lifts it.
        assertEquals(0, server.runCommand(admin, "hunter hunterexam start"));
        assertEquals("The Hunter Exam is cooling down for 60m 0s.", lastChat(admin));
        assertEquals(1, server.runCommand(admin, "hunter hunterexam clearcooldown"));
        assertEquals("Hunter Exam cooldown cleared.", lastChat(admin));
        assertEquals(1, server.runCommand(admin, "hunter hunterexam start"));
    }

    @Test
    void theExamDimensionsAreSealedAndKeepTheirEntitiesBlocksAndExplosions() {
        ServerLevel course = server.m_129880_(HunterExamManager.PHASE_ONE_LEVEL);
        // Before any exam, a move into the course is refused and the admin stays in the level he
        // started in.
        admin.m_8999_(course, 9.5D, 64.0D, 0.0D, 0.0F, 0.0F);
        assertEquals(server.m_129783_(), admin.m_9236_(), "no one enters outside an exam");
        assertEquals("That Hunter Exam dimension is sealed while you are not an active applicant.", lastChat(admin));

        ServerPlayer gon = standing(server, "Gon", 3.0D, 4.0D, 20.0F);
        server.runCommand(admin, "hunter hunterexam start");
        server.runCommand(gon, "hunter hunterexam join");
        runUntilTheRunStarts(gon);
        ClaymoreMushroomEntity mushroom = HunterEntityTypes.CLAYMORE_MUSHROOM.get().m_20615_(course);
        mushroom.m_6034_(12.0D, 64.0D, 0.0D);
        // Adding a mushroom to the course during a run returns false, and only Satotz stands among
        // the armor stands in the first 100 blocks.
        assertFalse(course.m_7967_(mushroom), "Phase One admits only what the exam spawns");
        assertEquals(1, course.m_6443_(ArmorStand.class, new AABB(0, 0, -10, 100, 100, 10), stand -> true).size());

        BlockPos floor = new BlockPos(10, 63, 0);
        // Breaking, placing and exploding all return false; the floor block and the spot tried for
        // placement are then read back unchanged.
        assertFalse(gon.breakBlock(floor));
        assertFalse(gon.placeBlock(new BlockPos(10, 64, 2), Blocks.f_152589_.m_49966_()));
        assertFalse(course.explode(10.5D, 64.0D, 0.5D, 4.0F));
        assertTrue(course.m_8055_(floor).m_60713_(Blocks.f_152555_), "the floor stays whole");
        assertTrue(course.m_8055_(new BlockPos(10, 64, 2)).m_60795_());
    }

    @Test
    void aParticipantWhoLogsOutIsDroppedAndRestoredAtHisNextLogin() {
        ServerPlayer gon = standing(server, "Gon", 3.0D, 4.0D, 20.0F);
        server.runCommand(admin, "hunter hunterexam start");
        server.runCommand(gon, "hunter hunterexam join");
        runUntilTheRunStarts(gon);

        // Logging out drops him from the exam at once; one tick passes before the same name logs
        // in again.
        server.logout(gon);
        assertFalse(HunterExamManager.isExamParticipant(gon));
        server.runTicks(1);
        ServerPlayer back = server.login("Gon");
        assertEquals("You were returned from an interrupted Hunter Exam.", lastChat(back));
        assertEquals(server.m_129783_(), back.m_9236_());
        assertEquals(3.0D, back.m_20185_(), 1.0E-6D);
        assertEquals(4.0D, back.m_20189_(), 1.0E-6D);
        assertEquals(GameType.SURVIVAL, back.f_8941_.m_9290_());
        // The pending-return flag is cleared once he is restored.
        assertFalse(back.getPersistentData().m_128471_("HunterExamReturnPending"));
    }

    @Test
    void aParticipantsDeathIsCancelledAndEndsHisExam() {
        ServerPlayer gon = standing(server, "Gon", 3.0D, 4.0D, 20.0F);
        server.runCommand(admin, "hunter hunterexam start");
        server.runCommand(gon, "hunter hunterexam join");
        runUntilTheRunStarts(gon);

        // 100 damage against 20 health: the death is cancelled and his health reads 20. The chat
        // holds the fatal-damage line, and he is back in the starting level outside the exam.
        gon.m_6469_(HunterDamageSources.nen(gon.m_9236_(), admin), 100.0F);
        assertTrue(gon.m_6084_());
        assertEquals(20.0F, gon.m_21223_(), 1.0E-6F);
        assertTrue(gon.chat.stream().anyMatch(line -> line.getString().equals("You were unable to continue after taking fatal damage.")));
        assertEquals(server.m_129783_(), gon.m_9236_());
        assertFalse(HunterExamManager.isExamParticipant(gon));
    }

    private void runUntilTheRunStarts(ServerPlayer player) {
        ServerLevel course = server.m_129880_(HunterExamManager.PHASE_ONE_LEVEL);
        // Up to 3000 ticks for registration, the arenas and the countdown to end with the player
        // on the course.
        runUntil(() -> player.m_9236_() == course, 3000);
    }

    private void followSatotzUntilPrompt(ServerPlayer player, ArmorStand satotz) {
        // Reads promptActive from the latest state packet after each tick.
        followSatotz(player, satotz, () -> lastState(player).promptActive());
    }

    /** The player keeps three blocks behind Satotz, as a runner does, until the condition holds. */
    private void followSatotz(ServerPlayer player, ArmorStand satotz, BooleanSupplier until) {
        // Each tick the player is moved to three blocks behind Satotz at y 64, z 0 before the
        // server ticks; after 400 ticks without the condition the helper fails the test.
        for (int tick = 0; tick < 400; tick++) {
            player.m_6021_(satotz.m_20185_() - 3.0D, 64.0D, 0.0D);
            server.runTicks(1);
            if (until.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("it never came");
    }

    /** The player presses Sneak on his client once its Breath Rhythm cursor is at the point of the bar. */
    private void tapSneakAt(ServerPlayer player, ArmorStand satotz, float cursor) {
        Minecraft minecraft = Minecraft.m_91087_();
        // The cursor is read from the client level's game time cast to int and compared for exact
        // float equality, so the chosen points must be values the cursor lands on exactly.
        followSatotz(player, satotz, () -> ClientHunterExamState.getCursorProgress((int) minecraft.f_91073_.m_46467_()) == cursor);
        minecraft.f_91066_.f_92090_.press();
        // The client ticks first so the press is taken there, and one server tick follows before
        // the caller checks the result.
        minecraft.runTicks(1);
        server.runTicks(1);
    }

    private void runUntil(BooleanSupplier condition, int limit) {
        TestHost.runUntil(server, condition, limit);
    }

    /**
     * The latest HunterExamStatePacket the player received, the source of every HUD check here.
     */
    private static HunterExamStatePacket lastState(ServerPlayer player) {
        return TestHost.lastReceived(player, HunterExamStatePacket.class);
    }
}
