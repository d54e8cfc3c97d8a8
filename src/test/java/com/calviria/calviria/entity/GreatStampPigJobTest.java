/*
 * Pits a Great Stamp Pig against one player three blocks off, stepping the server one tick at a
 * time until his health first drops. It then follows the stomp through its sound, its animation
 * progress and the second stomp 20 ticks later.
 */
package com.calviria.calviria.entity;

import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import org.junit.jupiter.api.Test;

/** A Great Stamp Pig spawned three blocks from a player. */
class GreatStampPigJobTest {
    @Test
    void thePigRunsAtTheNearestPlayerAndStompsHim() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.m_129783_();
        ServerPlayer hunter = standing(server, "Gon", 0.0D, 0.0D, 20.0F);
        GreatStampPigEntity pig = HunterEntityTypes.GREAT_STAMP_PIG.get().m_20615_(level);
        pig.m_6034_(0.0D, 0.0D, 3.0D);
        level.m_7967_(pig);

        int ticks = 0;
        // Single-tick steps stop on the very tick of the first stomp, so the progress read below
        // is taken on the stomp's first tick; the 40-tick cap ends the wait if no stomp ever
        // comes.
        while (hunter.m_21223_() == 20.0F && ticks < 40) {
            server.runTicks(1);
            ticks++;
        }
        assertSame(hunter, pig.m_5448_());
        assertEquals(14.0F, hunter.m_21223_(), "its 6 attack damage");
        assertTrue(level.sounds.contains(SoundEvents.f_11958_), "the stomp is heard");
        assertEquals(0.8F, pig.getStompProgress(1.0F), 1.0E-6F, "the stomp began this tick and eases down toward the next");

        server.runTicks(9);
        assertEquals(0.0F, pig.getStompProgress(1.0F), "over after 10 ticks");
        // 9 plus 11 ticks make 20 since the first stomp; the second stomp takes another 6, so 14 -
        // 6 = 8.
        server.runTicks(11);
        assertEquals(8.0F, hunter.m_21223_(), "stomps again 20 ticks later");
    }
}
