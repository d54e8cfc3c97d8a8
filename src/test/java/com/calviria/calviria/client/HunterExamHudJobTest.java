/*
 * Drives a whole exam through admin commands on a test server while Gon's client is the local one.
 * After each step it renders the registered HUD overlay into a fresh recording graphics object and
 * compares the text lines drawn. Each phase is checked right after its command, so the client copy
 * must already hold the state sent by then.
 */
package com.calviria.calviria.client;

import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.exam.HunterExamManager;
import com.calviria.calviria.network.packet.HunterExamStatePacket;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.ModLoader;

/** The exam state the server sends reaches the client's copy through its handlers, and the exam HUD draws it. */
class HunterExamHudJobTest {
    private MinecraftServer server;
    private ServerPlayer admin;

    @AfterEach
    void leaveTheWorld() {
        // The exam is stopped on the server before the client is dropped. The zeroed update then
        // clears whatever the last state packet left in the client copy, so the next test starts
        // with no exam shown.
        server.runCommand(admin, "hunter hunterexam stop");
        TestHost.leaveClient();
        ClientHunterExamState.update(false, false, 0, 0, 0, 0, 0, false, 0, 0);
    }

    @Test
    void theHudShowsRegistrationThePhaseOneRunAndTheLaterPhases() {
        server = TestHost.server();
        admin = standing(server, "Netero", 0.0D, 0.0D, 20.0F);
        server.m_6846_().op(admin.m_36316_(), 2);
        ServerPlayer gon = standing(server, "Gon", 3.0D, 4.0D, 20.0F);
        // From here the local client is Gon's, so the HUD draws his view of the exam.
        TestHost.playAs(gon);
        IGuiOverlay hud = ModLoader.guiOverlay("hunter_exam_hud");

        server.runCommand(admin, "hunter hunterexam start");
        server.runCommand(admin, "hunter hunterexam join");
        server.runCommand(gon, "hunter hunterexam join");
        // Right after both join, the HUD shows only the registration header and the arena
        // preparation line.
        assertEquals(List.of("Hunter Exam - Registration", "Preparing the exam arenas..."), draw(hud));

        ServerLevel course = server.m_129880_(HunterExamManager.PHASE_ONE_LEVEL);
        // Ticks the server one tick at a time until the last state packet sent to Gon has an
        // active prompt, and fails after 3000 ticks.
        for (int tick = 0; !lastState(gon).promptActive(); tick++) {
            assertTrue(tick < 3000, "a Breath Rhythm prompt comes");
            server.runTicks(1);
        }
        // Takes the first armor stand in the phase-one level's strip, x 0 to 1300 and z -10 to 10,
        // as the leader the HUD measures against.
        ArmorStand satotz = course.m_6443_(ArmorStand.class, new AABB(0, 0, -10, 1300, 300, 10), stand -> true).get(0);
        // The lead is floored to whole blocks from the x difference. The seconds round up:
        // promptTicks 21 gives (21 + 19) / 20 = 2, and 20 gives 1.
        assertEquals(List.of(
                "Phase One - Follow Satotz",
                "Distance left: 1199 blocks",
                "Behind Satotz: " + (int) Math.floor(satotz.m_20185_() - gon.m_20185_()) + " blocks",
                "Rhythm failures: 0 / 3",
                "Breath Rhythm: tap Sneak in the green (" + (lastState(gon).promptTicks() + 19) / 20 + "s)"
        ), draw(hud));

        // The client switches back to the admin for the phase skips. Phases two and three check
        // only their first two lines, and phase four checks all three.
        TestHost.playAs(admin);
        server.runCommand(admin, "hunter hunterexam finishlevel");
        assertEquals(List.of("Phase Two - Trick Forest", "Time left: 15:00"), draw(hud).subList(0, 2));
        server.runCommand(admin, "hunter hunterexam finishlevel");
        assertEquals(List.of("Phase Three - Trick Tower", "Time left: 20:00"), draw(hud).subList(0, 2));
        server.runCommand(admin, "hunter hunterexam finishlevel");
        assertEquals(List.of("Phase Four - Tournament", "Waiting for the first match", "Contenders: 0"), draw(hud));
    }

    private static List<String> draw(IGuiOverlay hud) {
        GuiGraphics graphics = new GuiGraphics();
        hud.render(new ForgeGui(), graphics, 0.0F, 427, 240);
        return graphics.drawnText;
    }

    private static HunterExamStatePacket lastState(ServerPlayer player) {
        return TestHost.lastReceived(player, HunterExamStatePacket.class);
    }
}
