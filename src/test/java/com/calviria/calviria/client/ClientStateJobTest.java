/*
 * Checks that packets from the server change the client's own state. Synced data replaces only the
 * matching client copy. Big Bang Impact shakes the camera until it settles, and Burst Step leaves
 * an after-image that another client sees fade. Astral projection draws a frame on the HUD. Each
 * test builds a server and a client playing as Gon. The after-image store is static, so teardown
 * clears it. Camera angles are read by posting a still-camera event, and skin vertices by
 * rendering through EntityRenderJobTest.frame.
 */
package com.calviria.calviria.client;

import static com.calviria.calviria.TestHost.standing;
import static com.calviria.calviria.TestHost.useAbility;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.quest.NenType;
import com.calviria.calviria.util.HunterDataUtil;
import com.mojang.blaze3d.vertex.BufferBuilder;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** What the server sends to the player's client lands in the client's own state: his data, the camera, after-images, the HUD. */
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
        // Comparing serialized forms checks every synced field at once, not only the two set
        // above.
        assertEquals(data.serializeNBT(), copy.serializeNBT());

        HunterDataUtil.get(killua).setJenny(99L);
        HunterDataUtil.sync(killua);
        // Killua's sync must leave Gon's copy on this client unchanged.
        assertEquals(1234L, copy.getJenny(), "Killua's data reaches this client, which has no copy of him to change");
    }

    @Test
    void bigBangImpactShakesTheCameraForEightTicks() {
        data.setStamina(1000);
        data.setMaxNen(500);
        data.setCurrentNen(500);
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.STRENGTH_ENHANCEMENT_BIG_BANG);
        // A second player stands 10 blocks along z before the blast.
        standing(server, "StateShizuku", 0.0D, 10.0D, 100.0F);
        // The camera is still before the ability.
        assertEquals(List.of(0.0F, 0.0F, 0.0F), cameraAngles());

        useAbility(gon, "big_bang_impact");
        // 23 server ticks bring the ability to its impact.
        server.runTicks(23);
        assertNotEquals(List.of(0.0F, 0.0F, 0.0F), cameraAngles(), "the blast shakes the camera");
        Minecraft.m_91087_().runTicks(8);
        assertEquals(List.of(0.0F, 0.0F, 0.0F), cameraAngles(), "still again after 8 ticks");
    }

    @Test
    void aBurstStepLeavesAnAfterImageThatAnotherPlayerSeesFadeAway() {
        Minecraft minecraft = Minecraft.m_91087_();
        // This client now plays as Killua, 4 blocks behind Gon along z, so Gon is drawn as another
        // player.
        TestHost.playAs(standing(server, "StateKillua", 0.0D, -4.0D, 20.0F));
        data.setNenTechniqueId("velocity_engine");
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.VELOCITY_ENGINE_BURST_STEP);
        data.setStamina(1000);
        // Without this tick Killua's client would not yet have Gon when the step happens.
        server.runTicks(1); // Killua sees Gon from the end of this tick
        useAbility(gon, "burst_step");
        AfterImageStore.Snapshot snapshot = AfterImageStore.INSTANCE.getSnapshots().get(0);
        // Right after the step there is one snapshot, holding Gon's id, his starting z of 0 and
        // full alpha.
        assertEquals(List.of(gon.m_20148_(), 0.0D, 1.0F), List.of(snapshot.playerUuid, snapshot.z, snapshot.getAlpha()));
        // Gon, 5 blocks on, and his ghost where he stood: two player models with his skin.
        assertEquals(2 * 7 * 24, skinVertices());
        minecraft.runTicks(5);
        // Five client ticks take alpha from 1 to 0.5; after 10 the snapshot is gone.
        assertEquals(0.5F, snapshot.getAlpha());
        minecraft.runTicks(5);
        assertTrue(AfterImageStore.INSTANCE.getSnapshots().isEmpty());
        // Only Gon's own model remains, 7 * 24 vertices.
        assertEquals(7 * 24, skinVertices());
    }

    @Test
    void aProjectingPlayerSeesTheAstralFrameOnHisScreen() {
        Minecraft minecraft = Minecraft.m_91087_();
        data.setNenTechniqueId("astral_projection");
        data.setStamina(1000);
        useAbility(gon, "astral_projection");
        // A client tick takes in the new state before the frame draws the HUD.
        minecraft.runTicks(1);
        minecraft.renderFrame(0.0F);
        assertTrue(minecraft.lastHud.drawnText.contains("ASTRAL PROJECTION"));

        // A second use of the ability ends the projection.
        useAbility(gon, "astral_projection");
        minecraft.runTicks(1);
        minecraft.renderFrame(0.0F);
        assertFalse(minecraft.lastHud.drawnText.contains("ASTRAL PROJECTION"), "back in his body");
    }

    /** The vertices drawn with Gon's skin in a frame. */
    private int skinVertices() {
        List<BufferBuilder.Vertex> skin = EntityRenderJobTest.frame().get(RenderType.m_110473_(client.m_108560_()));
        // A frame with nothing drawn in that render type has no entry, so null counts as 0.
        return skin == null ? 0 : skin.size();
    }

    /** The camera's yaw, pitch and roll this frame, from a still camera. */
    private static List<Float> cameraAngles() {
        // Starts from zero yaw, pitch and roll, so any angle read afterward was set by a handler
        // on the bus.
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(0.0D, 0.0F, 0.0F, 0.0F);
        MinecraftForge.EVENT_BUS.post(angles);
        return List.of(angles.getYaw(), angles.getPitch(), angles.getRoll());
    }
}
