/*
 * Attaches paper marks to two players with different values and checks who is marked by whom,
 * which marks the owner tracks, and how they expire as server ticks pass.
 */
package com.calviria.calviria.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class PaperMarkJobTest {
    @Test
    void aMarkIsTrackedWithinRangeAndFadesOnTheServerTick() {
        MinecraftServer server = TestHost.server();
        ServerPlayer owner = server.login("Komugi");
        ServerPlayer near = server.login("Near");
        ServerPlayer far = server.login("Far");
        // 2,000 blocks away puts Far past the 512-block tracking range, though his mark still
        // holds.
        far.m_6034_(2_000.0D, 0.0D, 0.0D);
        PaperMarkUtil.attach(near, owner, 5);
        PaperMarkUtil.attach(far, owner, 100);
        assertTrue(PaperMarkUtil.isMarkedBy(near, owner));
        assertFalse(PaperMarkUtil.isMarkedBy(owner, near));
        assertEquals(List.of(near), PaperMarkUtil.getTrackedEntities(owner), "beyond 512 blocks is not tracked");

        // Near's mark, given 5, survives 19 ticks and ends on the 20th, while Far's, given 100, is
        // still there.
        server.runTicks(19);
        assertTrue(PaperMarkUtil.isMarkedBy(near, owner), "a mark lasts at least 20 ticks");
        server.runTicks(1);
        assertFalse(PaperMarkUtil.isMarkedBy(near, owner));
        assertTrue(PaperMarkUtil.isMarkedBy(far, owner));
    }
}
