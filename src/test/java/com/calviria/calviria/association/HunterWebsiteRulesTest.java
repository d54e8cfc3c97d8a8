/*
 * Checks the website's refusals and its throttle by sending action packets and reading the status
 * of the last snapshot returned. The first test covers: tracing oneself or an unknown name, a
 * target without the exam, a team trace of someone with no team, too little Jenny, an unknown
 * action, and a viewer who lost his exam. The second shows that requests within 10 ticks of a
 * completed purchase get no reply and no charge. It also shows that a trace whose target logs out
 * reports an empty list.
 */
package com.calviria.calviria.association;

import static com.calviria.calviria.TestHost.lastReceived;
import static com.calviria.calviria.TestHost.send;
import static com.calviria.calviria.TestHost.standing;
import static com.calviria.calviria.association.HunterWebsiteJobTest.hunter;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.network.packet.HunterTrackingActionPacket;
import com.calviria.calviria.network.packet.HunterTrackingSnapshotPacket;
import com.calviria.calviria.util.HunterDataUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** The website's refusals, which cost nothing, and its half-second throttles. */
class HunterWebsiteRulesTest {
    /**
     * Sends one action and returns the status of the newest snapshot the viewer holds; if the
     * action was dropped, that is the earlier reply's status.
     */
    private static String status(ServerPlayer viewer, String action, String target) {
        send(viewer, new HunterTrackingActionPacket(action, target));
        return lastReceived(viewer, HunterTrackingSnapshotPacket.class).status();
    }

    @Test
    void refusedTracesCostNothing() {
        MinecraftServer server = TestHost.server();
        ServerPlayer leorio = hunter(server, "Leorio", 0.0D, 0.0D);
        hunter(server, "Gon", 5.0D, 0.0D);
        standing(server, "Tonpa", 3.0D, 3.0D, 20.0F);
        HunterPlayerData data = HunterDataUtil.get(leorio);
        data.setJenny(5_000L);

        // These requests follow each other with no ticks between, yet each gets its own reply, so
        // a refusal does not hold back the next request.
        assertEquals("Select another online Hunter before purchasing a trace.", status(leorio, "track_single", "Leorio"));
        // A name with no online player gets the same reply as tracing oneself.
        assertEquals("Select another online Hunter before purchasing a trace.", status(leorio, "track_single", "Pariston"));
        assertEquals("That player has not completed the Hunter Exam or is offline.", status(leorio, "track_single", "Tonpa"));
        assertEquals("That Hunter does not currently belong to a trackable team or faction.",
                status(leorio, "track_team", "Gon"));
        // One Jenny below the 2000 price.
        data.setJenny(1_999L);
        assertEquals("Insufficient Jenny. This trace costs 2000 Jenny.", status(leorio, "track_single", "Gon"));
        // The refused purchase leaves the balance untouched.
        assertEquals(1_999L, data.getJenny());
        assertEquals("Unknown Association network request.", status(leorio, "hack", ""));

        // Without the exam flag even the free directory listing is denied.
        data.setHunterExamCompleted(false);
        assertEquals("Hunter License verification failed. Access denied.", status(leorio, "directory", ""));
    }

    @Test
    void repeatsWithinTenTicksAreDroppedAndAnOfflineTargetEmptiesTheTrace() {
        MinecraftServer server = TestHost.server();
        ServerPlayer leorio = hunter(server, "Leorio", 0.0D, 0.0D);
        ServerPlayer gon = hunter(server, "Gon", 5.0D, 0.0D);
        HunterPlayerData data = HunterDataUtil.get(leorio);
        data.setJenny(10_000L);

        send(leorio, new HunterTrackingActionPacket("track_single", "Gon"));
        // Counts every packet sent to Leorio so far, to show the next two requests add none.
        int received = leorio.f_8906_.received.size();
        send(leorio, new HunterTrackingActionPacket("track_single", "Gon"));
        send(leorio, new HunterTrackingActionPacket("refresh", ""));
        // 10000 less the one 2000 trace.
        assertEquals(8_000L, data.getJenny(), "the repeat purchase is not charged");
        assertEquals(received, leorio.f_8906_.received.size(), "nothing is sent back within the 10 ticks");

        server.logout(gon);
        // Ten ticks let the throttle lapse so this refresh is answered.
        server.runTicks(10);
        assertEquals("Trace active, but no tracked players are currently online.", status(leorio, "refresh", ""));
        assertTrue(lastReceived(leorio, HunterTrackingSnapshotPacket.class).entries().isEmpty());
    }
}
