/*
 * Spawns a Claymore Mushroom at the origin with one player 2 blocks off and another 4.9 off. It
 * then steps the server tick by tick to check when it bursts, who falls asleep and for how long,
 * the sound it plays and when it removes itself.
 */
package com.calviria.calviria.entity;

import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.effect.HunterMobEffects;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import org.junit.jupiter.api.Test;

/** A Claymore Mushroom spawned in the level, and a player who walks up to it. */
class ClaymoreMushroomJobTest {
    @Test
    void aPlayerCloseBySetsOffSporesThatPutThoseAroundToSleep() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.m_129783_();
        ServerPlayer walker = standing(server, "Leorio", 2.0D, 0.0D, 20.0F);
        ServerPlayer friend = standing(server, "Kurapika", 0.0D, 4.9D, 20.0F);
        ClaymoreMushroomEntity mushroom = HunterEntityTypes.CLAYMORE_MUSHROOM.get().m_20615_(level);
        mushroom.m_6034_(0.0D, 0.0D, 0.0D);
        level.m_7967_(mushroom);

        server.runTicks(2);
        // No effect after 2 ticks but one after the third fits a check every third tick; the burst
        // gives the walker 100 ticks of sleep and also reaches Kurapika, inside 5 blocks.
        assertNull(walker.m_21124_(HunterMobEffects.SLEEPING.get()), "it looks every third tick");
        server.runTicks(1);
        assertEquals(100, walker.m_21124_(HunterMobEffects.SLEEPING.get()).m_19557_());
        assertTrue(friend.m_21023_(HunterMobEffects.SLEEPING.get()), "within 5 blocks");
        assertTrue(level.sounds.contains(SoundEvents.f_12291_));

        // Still present 7 ticks after the burst and removed on the 8th.
        server.runTicks(7);
        assertFalse(mushroom.m_213877_(), "the spores linger");
        server.runTicks(1);
        assertTrue(mushroom.m_213877_(), "gone 8 ticks after the burst");
    }
}
