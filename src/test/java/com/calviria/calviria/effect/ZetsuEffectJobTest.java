/*
 * Checks that while Zetsu lasts, any nen state switched on is off again after the next server
 * tick. The whole serialized data is compared with a snapshot taken before, so any leftover change
 * fails the test.
 */
package com.calviria.calviria.effect;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.util.HunterDataUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import org.junit.jupiter.api.Test;

class ZetsuEffectJobTest {
    @Test
    void zetsuEndsThePlayersNenDrainsEveryTick() {
        MinecraftServer server = TestHost.server();
        ServerPlayer player = server.login("Zeno");
        HunterPlayerData data = HunterDataUtil.get(player);
        CompoundTag before = data.serializeNBT();
        player.m_147207_(new MobEffectInstance(HunterMobEffects.ZETSU.get(), 40, 0), null);
        // Ren is turned on after the effect is added, so only the effect's per-tick work can turn
        // it off.
        data.setNenStateActive("ren", true);
        server.runTicks(1);
        assertTrue(data.serializeNBT().equals(before), "ren was ended");
        data.setNenStateActive("ken", true);
        server.runTicks(1);
        assertTrue(data.serializeNBT().equals(before), "and stays ended while Zetsu lasts");
    }
}
