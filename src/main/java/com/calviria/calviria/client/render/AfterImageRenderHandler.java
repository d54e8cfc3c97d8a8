/*
 * Draws fading, blue-tinted copies of players from the snapshots held in the shared
 * AfterImageStore.INSTANCE singleton. At the end of each client tick the store is advanced, or
 * emptied when no level is loaded. During the AFTER_PARTICLES render stage each snapshot with
 * visible alpha is matched by UUID to a live player in the level. That player's own model is then
 * posed at the snapshot's position, yaw and pitch and drawn translucent at full brightness.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.client.AfterImageStore;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "calviria", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class AfterImageRenderHandler {
    private AfterImageRenderHandler() {
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the store advances once per client tick rather than
        // twice.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // With no level loaded the snapshots are dropped, so after-images from one world never
        // carry over into the next one.
        if (minecraft.f_91073_ == null) {
            AfterImageStore.INSTANCE.clear();
            return;
        }

        AfterImageStore.INSTANCE.tick();
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        // An empty store skips the pose and buffer setup entirely.
        if (level == null || minecraft.f_91074_ == null || AfterImageStore.INSTANCE.getSnapshots().isEmpty()) {
            return;
        }

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();
        Vec3 camera = minecraft.f_91063_.m_109153_().m_90583_();

        for (AfterImageStore.Snapshot snapshot : AfterImageStore.INSTANCE.getSnapshots()) {
            float alpha = snapshot.getAlpha();
            // Snapshots with alpha at or below 0.01 would be nearly invisible, so they are
            // skipped.
            if (alpha <= 0.01F) {
                continue;
            }

            // A snapshot holds only a UUID, position and angles. The model and skin come from the
            // live player, so a snapshot whose player is no longer in this level draws nothing.
            if (!(level.m_46003_(snapshot.playerUuid) instanceof AbstractClientPlayer player)) {
                continue;
            }

            if (!(minecraft.m_91290_().m_114382_(player) instanceof PlayerRenderer playerRenderer)) {
                continue;
            }
            PlayerModel<AbstractClientPlayer> model = playerRenderer.m_7200_();

            poseStack.m_85836_();
            // The snapshot is stored in world coordinates, so the camera position is subtracted to
            // place it relative to the camera.
            poseStack.m_85837_(snapshot.x - camera.f_82479_, snapshot.y - camera.f_82480_, snapshot.z - camera.f_82481_);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - snapshot.yaw));
            // The model's y axis points down, so x and y are flipped. The 1.501 shift then lowers
            // the model so its feet land at the snapshot position.
            poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
            poseStack.m_85837_(0.0D, -1.501D, 0.0D);

            // The model is the renderer's shared instance and keeps whatever state the last player
            // render left in it. These fields and both arm poses are reset to neutral values so
            // the copy does not inherit that state.
            model.f_102610_ = false;
            model.f_102817_ = false;
            model.f_102609_ = false;
            model.f_102608_ = 0.0F;
            model.f_102816_ = HumanoidModel.ArmPose.EMPTY;
            model.f_102815_ = HumanoidModel.ArmPose.EMPTY;
            model.m_6839_(player, 0.0F, 0.0F, event.getPartialTick());
            // Limb swing, age and head yaw are all zero, so only the stored pitch varies between
            // copies.
            model.m_6973_(player, 0.0F, 0.0F, 0.0F, 0.0F, snapshot.pitch);

            VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110473_(player.m_108560_()));
            // The light is full brightness (0xF000F0) and the colour a fixed pale blue. A snapshot
            // at alpha 1.0 draws at 0.63 opacity, and one at 0.5 draws at about 0.315.
            model.m_7695_(poseStack, consumer, 0xF000F0, OverlayTexture.f_118083_, 0.70F, 0.86F, 1.0F, alpha * 0.63F);
            poseStack.m_85849_();
        }

        // The batch is flushed here so that all after-images queued in the loop are drawn during
        // this stage.
        bufferSource.m_109911_();
    }
}
