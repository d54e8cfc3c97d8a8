/*
 * Checks who sets off a claymore mushroom and whom its sleep spores reach. Two mushrooms stand a
 * block apart for nine ticks with no player near. Then one player is placed 2.5 blocks away and
 * another 5.2 blocks away, and three more ticks decide who is asleep. The helper at the end spawns
 * each mushroom on the x axis at a given x.
 */
package com.calviria.calviria.entity;

import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.effect.HunterMobEffects;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class ClaymoreMushroomRulesTest {
    @Test
    void onlyPlayersSetItOffAndTheSporesSpareMushroomsAndWhatIsBeyondFiveBlocks() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.m_129783_();
        ClaymoreMushroomEntity mushroom = mushroom(level, 0.0D);
        ClaymoreMushroomEntity neighbour = mushroom(level, 1.0D);

        // Nine ticks pass with only the other mushroom beside it; had that mushroom counted as a
        // trigger, this one would already be removed.
        server.runTicks(9);
        assertFalse(mushroom.m_213877_(), "a mushroom beside it is no trigger");
        ServerPlayer far = standing(server, "Pokkle", -5.2D, 0.0D, 20.0F);
        ServerPlayer walker = standing(server, "Leorio", 2.5D, 0.0D, 20.0F);
        server.runTicks(3);
        assertTrue(walker.m_21023_(HunterMobEffects.SLEEPING.get()));
        assertFalse(far.m_21023_(HunterMobEffects.SLEEPING.get()), "inside the box searched, but 5.2 blocks off");
        assertFalse(neighbour.m_21023_(HunterMobEffects.SLEEPING.get()));
    }

    private static ClaymoreMushroomEntity mushroom(ServerLevel level, double x) {
        ClaymoreMushroomEntity mushroom = HunterEntityTypes.CLAYMORE_MUSHROOM.get().m_20615_(level);
        mushroom.m_6034_(x, 0.0D, 0.0D);
        level.m_7967_(mushroom);
        return mushroom;
    }
}
