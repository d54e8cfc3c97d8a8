/*
 * Sends the Limb Regeneration vow request over the channel four times in a row and reads the reply
 * each time, walking through refusal, purchase, switching off and refusal again.
 */
package com.calviria.calviria.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.network.packet.SetLimbRegenerationVowPacket;
import com.calviria.calviria.util.HunterDataUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The client's vow request, sent over the channel and handled on the server thread. */
class LimbVowPacketJobTest {
    /**
     * Set by each test before request runs, since the helper reads both.
     */
    private MinecraftServer server;
    private ServerPlayer player;

    @AfterEach
    void disconnectClient() {
        SimpleChannel.clientPlayer = null;
    }

    /**
     * Sends from player, lets one tick handle the packet, then returns the newest chat line.
     */
    private String request() {
        SimpleChannel.clientPlayer = player;
        HunterNetwork.sendToServer(new SetLimbRegenerationVowPacket());
        server.runTicks(1);
        return player.chat.get(player.chat.size() - 1).getString();
    }

    @Test
    void theVowIsBoughtThenToggledAndRefusedWithoutAMissingLimb() {
        server = TestHost.server();
        player = server.login("Kite");
        HunterPlayerData data = HunterDataUtil.get(player);
        // Level 3 with no missing limb shows the limb check answering first.
        data.setNenLevel(3);
        assertEquals("You need to be missing a limb to take the Limb Regeneration vow.", request());
        data.setMissingLimb(true);
        // Taking the vow costs 2 levels, so 3 falls to 1.
        assertEquals("You sacrificed 2 Nen levels and took the Limb Regeneration vow.", request());
        assertEquals(1, data.getNenLevel());
        assertTrue(data.isLimbRegenerationVowEnabled());
        // A second request while the vow is on switches it off.
        assertEquals("Limb Regeneration vow disabled.", request());
        assertFalse(data.isLimbRegenerationVowEnabled());
        // Switching it on again needs level 3, and at level 1 it is refused.
        assertEquals("You need at least Nen level 3 to enable Limb Regeneration while a limb is missing.", request());
    }
}
