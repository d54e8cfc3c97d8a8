/*
 * Checks the limits on an Indoor Fish. Two fish sit in the same room near a player standing just
 * outside it; one is tied to a barrier by its UUID and the other to none. The test then reads
 * their reach, their resistance to damage, and which of them goes when the barrier is removed or
 * the owner logs out.
 */
package com.calviria.calviria.entity;

import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.damage.HunterDamageSources;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class IndoorFishRulesTest {
    /**
     * Spans -5 to 5 in x and z, so the player at x 6 is one block past its wall while both fish at
     * x 4.5 are half a block inside.
     */
    private static final AABB ROOM = new AABB(-5.0D, 0.0D, -5.0D, 5.0D, 5.0D, 5.0D);

    @Test
    void aFishIgnoresWhatIsOutsideItsRoomCannotBeHurtAndGoesWithItsBarrierOrItsOwner() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.m_129783_();
        ServerPlayer owner = standing(server, "Morel", 0.0D, 0.0D, 20.0F);
        ServerPlayer outside = standing(server, "Killua", 6.0D, 0.0D, 20.0F);
        IndoorFishBarrierEntity barrier = HunterEntityTypes.INDOOR_FISH_BARRIER.get().m_20615_(level);
        barrier.configure(10.0F, 400);
        level.m_7967_(barrier);
        IndoorFishEntity linked = fish(level, owner, 4.5D, barrier);
        IndoorFishEntity free = fish(level, owner, 4.5D, null);

        server.runTicks(40);
        assertEquals(20.0F, outside.m_21223_(), "a step outside the room is out of reach");
        // The damage call returning false means 100 points of Nen damage were refused.
        assertFalse(linked.m_6469_(HunterDamageSources.nen(level, outside), 100.0F));

        barrier.m_146870_();
        // Removing the barrier takes the linked fish at once, with no tick run in between.
        assertTrue(linked.m_213877_(), "a barrier removed early takes its fish");
        assertFalse(free.m_213877_(), "but not a fish with no barrier");
        server.logout(owner);
        server.runTicks(1);
        assertTrue(free.m_213877_(), "nor does a fish outlive its owner's stay");
    }

    private static IndoorFishEntity fish(ServerLevel level, ServerPlayer owner, double x, IndoorFishBarrierEntity barrier) {
        IndoorFishEntity fish = HunterEntityTypes.INDOOR_FISH.get().m_20615_(level);
        fish.configure(owner, ROOM, 400, barrier == null ? null : barrier.m_20148_());
        fish.m_6034_(x, 1.0D, 0.0D);
        level.m_7967_(fish);
        return fish;
    }
}
