/*
 * Checks that HunterPlayerData reaches clients as SyncHunterDataPacket. syncs reads what the host
 * recorded as sent to one player, keeping only those packets. One test syncs through
 * HunterDataUtil.sync and expects the owner and an onlooker to get the full tag. The other brings
 * a player into view and reads his data back on the client side.
 */
package com.calviria.calviria.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.network.packet.SyncHunterDataPacket;
import com.calviria.calviria.util.HunterDataUtil;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.Test;

class PlayerDataSyncJobTest {
    /**
     * Keeps the order in which the packets were received, so the last element is the newest sync.
     */
    private static List<SyncHunterDataPacket> syncs(ServerPlayer receiver) {
        return receiver.f_8906_.received.stream()
                .filter(SyncHunterDataPacket.class::isInstance).map(SyncHunterDataPacket.class::cast).toList();
    }

    @Test
    void dataReachesThePlayerAndThoseWhoSeeHimThroughTheChannel() {
        MinecraftServer server = TestHost.server();
        ServerPlayer gon = server.login("Gon");
        assertEquals(1, syncs(gon).size(), "synced at login");
        ServerPlayer killua = server.login("Killua");
        // Run before syncing so that Killua is among the receivers; the loop below then expects
        // the newest packet in both players' lists to name Gon's entity and carry his whole tag.
        server.runTicks(1);

        HunterPlayerData data = HunterDataUtil.get(gon);
        data.setNenTechniqueId("jajanken");
        data.setJenny(1_500L);
        HunterDataUtil.sync(gon);
        for (ServerPlayer receiver : List.of(gon, killua)) {
            SyncHunterDataPacket last = syncs(receiver).get(syncs(receiver).size() - 1);
            assertEquals(gon.m_19879_(), last.entityId());
            assertEquals(data.serializeNBT(), last.data(), "the whole data crosses the wire unchanged");
        }
    }

    /** Leorio walks up from 400 blocks off: as Gon starts seeing him, Gon's client gets his data. */
    @Test
    void aPlayerWhoComesIntoViewBringsHisDataToTheOnesWhoNowSeeHim() {
        MinecraftServer server = TestHost.server();
        ServerPlayer gon = TestHost.standing(server, "Gon", 0.0D, 0.0D, 20.0F);
        ServerPlayer leorio = TestHost.standing(server, "Leorio", 400.0D, 0.0D, 20.0F);
        HunterDataUtil.get(leorio).setJenny(5L);
        TestHost.playAs(gon);
        server.runTicks(1);
        // Moved from 400 to 8 blocks off; after the next tick the client holds an entity for
        // Leorio's id, and his data is read from that.
        leorio.m_6021_(8.0D, 0.0D, 0.0D);
        server.runTicks(1);
        Player seen = (Player) Minecraft.m_91087_().f_91073_.m_6815_(leorio.m_19879_());
        // The entity reference is kept, so the client is left first and the check runs on the data
        // afterwards.
        TestHost.leaveClient();
        assertEquals(5L, HunterDataUtil.get(seen).getJenny());
    }
}
