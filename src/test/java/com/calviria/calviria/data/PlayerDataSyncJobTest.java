package com.calviria.calviria.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.network.packet.SyncHunterDataPacket;
import com.calviria.calviria.util.HunterDataUtil;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class PlayerDataSyncJobTest {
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
}
