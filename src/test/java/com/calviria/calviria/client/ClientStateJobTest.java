package com.calviria.calviria.client;

import static com.calviria.calviria.TestHost.standing;
import static com.calviria.calviria.TestHost.useAbility;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.quest.NenType;
import com.calviria.calviria.util.HunterDataUtil;
import java.util.List;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** What the server sends to the player's client lands in the client's own state: his data, the camera, after-images. */
class ClientStateJobTest {
    private final MinecraftServer server = TestHost.server();
    private final ServerPlayer gon = standing(server, "StateGon", 0.0D, 0.0D, 20.0F);
    private final HunterPlayerData data = HunterDataUtil.get(gon);
    private final LocalPlayer client = TestHost.playAs(gon);

    @AfterEach
    void leave() {
        TestHost.leaveClient();
        AfterImageStore.INSTANCE.clear();
        server.stop();
    }

    @Test
    void theSyncedDataReplacesTheClientsCopyOfThatPlayerOnly() {
        ServerPlayer killua = standing(server, "StateKillua", 5.0D, 0.0D, 20.0F);
        data.setJenny(1234L);
        data.setNenType(NenType.EMISSION);
        HunterDataUtil.sync(gon);
        HunterPlayerData copy = HunterDataUtil.getOptional(client).orElseThrow();
        assertEquals(data.serializeNBT(), copy.serializeNBT());

        HunterDataUtil.get(killua).setJenny(99L);
        HunterDataUtil.sync(killua);
        assertEquals(1234L, copy.getJenny(), "Killua's data reaches this client, which has no copy of him to change");
    }

    @Test
    void bigBangImpactShakesTheCameraForEightTicks() {
        IEventBus clientBus = new IEventBus();
        clientBus.register(BigBangCameraShake.class);
        data.setStamina(1000);
        data.setMaxNen(500);
        data.setCurrentNen(500);
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.STRENGTH_ENHANCEMENT_BIG_BANG);
        standing(server, "StateShizuku", 0.0D, 10.0D, 100.0F);
        assertEquals(List.of(0.0F, 0.0F, 0.0F), cameraAngles(clientBus));

        useAbility(gon, "big_bang_impact");
        server.runTicks(23);
        assertNotEquals(List.of(0.0F, 0.0F, 0.0F), cameraAngles(clientBus), "the blast shakes the camera");
        for (int tick = 0; tick < 8; tick++) {
            clientBus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            clientBus.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
        assertEquals(List.of(0.0F, 0.0F, 0.0F), cameraAngles(clientBus), "still again after 8 ticks");
    }

    @Test
    void afterImagesFadeOverTheirDurationAndAreDropped() {
        ClientPacketHandlers.addAfterImage(gon.m_20148_(), 1.0D, 2.0D, 3.0D, 90.0F, 10.0F, 4);
        AfterImageStore.Snapshot snapshot = AfterImageStore.INSTANCE.getSnapshots().get(0);
        assertEquals(List.of(gon.m_20148_(), 1.0D, 90.0F, 10.0F), List.of(snapshot.playerUuid, snapshot.x, snapshot.yaw, snapshot.pitch));
        assertEquals(1.0F, snapshot.getAlpha());
        AfterImageStore.INSTANCE.tick();
        AfterImageStore.INSTANCE.tick();
        assertEquals(0.5F, snapshot.getAlpha());
        AfterImageStore.INSTANCE.tick();
        AfterImageStore.INSTANCE.tick();
        assertTrue(AfterImageStore.INSTANCE.getSnapshots().isEmpty());
    }

    /** The camera's yaw, pitch and roll this frame, from a still camera. */
    private static List<Float> cameraAngles(IEventBus clientBus) {
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(0.0D, 0.0F, 0.0F, 0.0F);
        clientBus.post(angles);
        return List.of(angles.getYaw(), angles.getPitch(), angles.getRoll());
    }
}
