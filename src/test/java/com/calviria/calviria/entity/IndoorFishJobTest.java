/*
 * Runs an Indoor Fish inside the room of its owner's barrier. The fish is tied to the owner, a
 * 10-block room and the barrier's UUID. It bites the other player in the room every 20 ticks and
 * leaves the owner alone. When the barrier's 60-tick life ends, the fish goes with it.
 */
package com.calviria.calviria.entity;

import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** An Indoor Fish in the room of its owner's barrier, with its owner and one other player inside. */
class IndoorFishJobTest {
    @Test
    void theFishBitesWhoeverSharesItsRoomButItsOwnerUntilTheBarrierEnds() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.m_129783_();
        ServerPlayer owner = standing(server, "Morel", -3.0D, 0.0D, 20.0F);
        ServerPlayer guest = standing(server, "Killua", 2.0D, 0.0D, 30.0F);
        IndoorFishBarrierEntity barrier = HunterEntityTypes.INDOOR_FISH_BARRIER.get().m_20615_(level);
        barrier.configure(10.0F, 60);
        barrier.setOwner(owner);
        barrier.m_6034_(0.0D, 2.0D, 0.0D);
        level.m_7967_(barrier);
        IndoorFishEntity fish = HunterEntityTypes.INDOOR_FISH.get().m_20615_(level);
        fish.configure(owner, new AABB(-5.0D, 0.0D, -5.0D, 5.0D, 5.0D, 5.0D), 200, barrier.m_20148_());
        fish.m_6034_(1.0D, 1.0D, 0.0D);
        level.m_7967_(fish);

        server.runTicks(1);
        // The first bite comes after one tick: 10 % of 30 is 3, leaving 27.
        assertEquals(27.0F, guest.m_21223_(), "10 % of his 30 health");
        assertEquals(20.0F, owner.m_21223_());
        server.runTicks(19);
        assertEquals(27.0F, guest.m_21223_(), "once in 20 ticks");
        server.runTicks(1);
        // The second bite, on tick 21, is 3 again, 10 % of the 30 he started with rather than of
        // the 27 left, giving 24.
        assertEquals(24.0F, guest.m_21223_());
        assertTrue(fish.getIndoorBounds().m_82390_(fish.m_20182_()), "it stays in its room");

        // 1 + 19 + 1 + 39 = 60 ticks, the life the barrier was configured with.
        server.runTicks(39);
        assertTrue(barrier.m_213877_());
        assertFalse(fish.m_6084_(), "the barrier's end takes its fish");
        assertEquals(20.0F, owner.m_21223_());
    }
}
