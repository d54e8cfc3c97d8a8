/*
 * Sends Nen state requests through TestHost.send and checks the player data, serialized to NBT,
 * after each one. Zetsu blocks every request except its own end, and a downed player's request
 * changes nothing.
 */
package com.calviria.calviria.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.effect.HunterMobEffects;
import com.calviria.calviria.network.packet.SetNenStatePacket;
import com.calviria.calviria.util.HunterDataUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** The client's Nen state requests, sent over the channel as its keys send them. */
class NenStatePacketJobTest {
    /**
     * Wraps the state name and the on or off flag in a SetNenStatePacket and sends it through
     * TestHost.send.
     */
    private static void request(ServerPlayer player, String state, boolean active) {
        TestHost.send(player, new SetNenStatePacket(state, active));
    }

    @Test
    void statesStartAndStopAndZetsuAllowsOnlyItsOwnEnd() {
        MinecraftServer server = TestHost.server();
        ServerPlayer player = server.login("Wing");
        HunterPlayerData data = HunterDataUtil.get(player);
        request(player, "output_up", true);
        assertEquals(1, data.serializeNBT().m_128451_("NenOutputLevel"));
        request(player, "zetsu", true);
        assertTrue(data.isZetsuActive() && player.m_21023_(HunterMobEffects.ZETSU.get()));
        // The snapshot taken under Zetsu lets the next assertion catch any change the ren request
        // might make.
        CompoundTag underZetsu = data.serializeNBT();
        request(player, "ren", true);
        assertEquals(underZetsu, data.serializeNBT(), "nothing but ending Zetsu passes under its effect");
        request(player, "zetsu", false);
        assertFalse(data.isZetsuActive() || player.m_21023_(HunterMobEffects.ZETSU.get()));
        data.startDowned(40);
        request(player, "ten", true);
        // 8 is the NBT string tag type, so ActiveNenStates is read as a list of strings and must
        // still be empty after the ten request.
        assertEquals(0, data.serializeNBT().m_128437_("ActiveNenStates", 8).size(), "a downed player is ignored");
    }
}
