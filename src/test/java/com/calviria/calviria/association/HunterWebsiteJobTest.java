/*
 * Walks one licensed Hunter through the Association website's network actions in order. Each
 * action packet is sent as his client would send it, and the test reads the last directory or
 * snapshot packet the server sent back. He lists online Hunters, buys a single trace of Gon for
 * 2000 Jenny, and buys a team trace for 10000 once Gon and Killua are Association members. He then
 * refreshes after Gon moves and stops the trace. The runTicks(10) calls between actions let the
 * website's throttle lapse, since a repeat within 10 ticks gets no reply.
 */
package com.calviria.calviria.association;

import static com.calviria.calviria.TestHost.lastReceived;
import static com.calviria.calviria.TestHost.send;
import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.faction.FactionSavedData;
import com.calviria.calviria.network.packet.HunterTrackingActionPacket;
import com.calviria.calviria.network.packet.HunterTrackingDirectoryPacket;
import com.calviria.calviria.network.packet.HunterTrackingSnapshotPacket;
import com.calviria.calviria.util.HunterDataUtil;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The Association's Hunter website: the directory, a paid single trace, a team trace, refresh and stop. */
class HunterWebsiteJobTest {
    /**
     * Places a player at x, z and marks his Hunter Exam passed; the website lists and traces only
     * such players.
     */
    static ServerPlayer hunter(MinecraftServer server, String name, double x, double z) {
        ServerPlayer player = standing(server, name, x, z, 20.0F);
        HunterDataUtil.get(player).setHunterExamCompleted(true);
        return player;
    }

    @Test
    void aLicensedHunterTracesOneHunterThenHisTeamAndStops() {
        MinecraftServer server = TestHost.server();
        ServerPlayer leorio = hunter(server, "Leorio", 0.0D, 0.0D);
        ServerPlayer killua = hunter(server, "killua", -30.0D, 8.0D);
        ServerPlayer gon = hunter(server, "Gon", 10.0D, -5.0D);
        // Tonpa has not passed the exam, so he must not appear in the directory.
        standing(server, "Tonpa", 3.0D, 3.0D, 20.0F);
        HunterPlayerData leorioData = HunterDataUtil.get(leorio);
        // 15000 Jenny covers both purchases below: 2000 then 10000, leaving 3000.
        leorioData.setJenny(15_000L);
        HunterPlayerData gonData = HunterDataUtil.get(gon);
        gonData.setHasNen(true);
        gonData.setMaxNen(300);
        gonData.setCurrentNen(120);
        gonData.getActiveQuests().add("bounty");
        gon.m_21153_(14.0F);
        gon.m_20256_(new Vec3(0.0D, 0.0D, 0.4D));

        send(leorio, new HunterTrackingActionPacket("directory", ""));
        assertEquals(List.of("Gon", "killua"), lastReceived(leorio, HunterTrackingDirectoryPacket.class).onlineHunters(),
                "licensed Hunters but himself, by name");
        assertEquals("No active trace. Select an online Hunter to begin.",
                lastReceived(leorio, HunterTrackingSnapshotPacket.class).status());

        // The name is sent in lower case and still resolves to Gon.
        send(leorio, new HunterTrackingActionPacket("track_single", "gon"));
        assertEquals(13_000L, leorioData.getJenny());
        HunterTrackingSnapshotPacket single = lastReceived(leorio, HunterTrackingSnapshotPacket.class);
        assertEquals("Live encrypted telemetry synchronized.", single.status());
        assertEquals("individual", single.mode());
        // The entry carries the values set on Gon above: block position 10, 0, -5, the 14.0 and
        // 20.0 figures, Nen 120 of 300, and his motion along +z shown as South.
        assertEquals(List.of(new HunterTrackingSnapshotPacket.Entry("Gon", "minecraft:overworld", "minecraft:plains",
                10, 0, -5, 14.0F, 20.0F, 120, 300, "South", 1, true)), single.entries());

        // Membership gives Gon a team to trace, and the 10 ticks after let the throttle from the
        // single purchase lapse.
        FactionSavedData.get(server).ensureHunterAssociationMember(gon);
        FactionSavedData.get(server).ensureHunterAssociationMember(killua);
        server.runTicks(10);
        send(leorio, new HunterTrackingActionPacket("track_team", "Gon"));
        // 13000 less the 10000 team trace.
        assertEquals(3_000L, leorioData.getJenny());
        HunterTrackingSnapshotPacket team = lastReceived(leorio, HunterTrackingSnapshotPacket.class);
        assertEquals("team", team.mode());
        assertEquals("Hunter Association", team.teamName());
        assertEquals(List.of("Gon", "killua"), team.entries().stream().map(HunterTrackingSnapshotPacket.Entry::name).toList());

        // Gon is placed at 40, 0, 12; the refresh must read the new spot.
        gon.m_6021_(40.0D, 0.0D, 12.0D);
        server.runTicks(10);
        send(leorio, new HunterTrackingActionPacket("refresh", ""));
        // Gon is the first entry in name order.
        HunterTrackingSnapshotPacket.Entry moved = lastReceived(leorio, HunterTrackingSnapshotPacket.class).entries().get(0);
        assertEquals(List.of(40, 12), List.of(moved.x(), moved.z()), "a refresh reads where he is now");

        send(leorio, new HunterTrackingActionPacket("stop", ""));
        HunterTrackingSnapshotPacket stopped = lastReceived(leorio, HunterTrackingSnapshotPacket.class);
        assertEquals("Tracking channel closed.", stopped.status());
        assertEquals("none", stopped.mode());
        // Once stopped, a refresh finds no trace and answers as a fresh session would.
        server.runTicks(10);
        send(leorio, new HunterTrackingActionPacket("refresh", ""));
        assertEquals("No active trace. Select an online Hunter to begin.",
                lastReceived(leorio, HunterTrackingSnapshotPacket.class).status());
    }
}
