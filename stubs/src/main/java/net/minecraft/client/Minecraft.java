// Stand-in for Minecraft's Minecraft (the client): only what this mod calls, with plain behaviour.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    // The window's size in GUI units: 854 x 480 pixels at GUI scale 2.
    private static final int GUI_WIDTH = 427;
    private static final int GUI_HEIGHT = 240;
    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer();
    public final Options f_91066_ = new Options();
    public final ParticleEngine f_91061_ = new ParticleEngine();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    /** The level the client plays in; null while in no world. */
    public ClientLevel f_91073_;
    /** The player the client plays as, in its level; null while in no world. */
    public LocalPlayer f_91074_;
    /** The open screen, or null. */
    public Screen f_91080_;
    /** What the HUD drew in the last frame. */
    public GuiGraphics lastHud;

    /** The one client of this process. */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** Opens the screen, laid out for the window; null closes the one open. */
    public void m_91152_(Screen screen) {
        this.f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    /** The connection to the server; null while in no world. */
    public ClientPacketListener m_91403_() {
        return f_91074_ == null ? null : f_91074_.f_108617_;
    }

    /** Runs the client's ticks: each posts the client tick's start and end around the open screen's and the particles' tick. */
    public void runTicks(int ticks) {
        for (int i = 0; i < ticks; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            if (f_91080_ != null) {
                f_91080_.m_86600_();
            }
            f_91061_.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
    }

    /**
     * Draws one frame, as the game does: from the camera at the player's eyes, each entity of the level (but the
     * player himself in first person), then the level's stages after entities and after particles, all in one
     * batch (with those the mod ends itself); then the HUD over it. Each drawing must pop every pose it pushes.
     */
    public void renderFrame(float partialTick) {
        PoseStack poseStack = new PoseStack();
        Camera camera = f_91063_.m_109153_();
        camera.setup(f_91074_);
        MultiBufferSource.BufferSource buffer = renderBuffers.m_110104_();
        buffer.drawn().clear();
        for (Entity entity : f_91073_.m_104735_()) {
            if (entity != f_91074_ || !f_91066_.m_92176_().m_90612_()) {
                entityRenderDispatcher.render(entity, camera.m_90583_(), partialTick, poseStack, buffer);
            }
        }
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, poseStack, partialTick));
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, poseStack, partialTick));
        buffer.m_109911_();
        if (!poseStack.m_85851_()) {
            throw new IllegalStateException("Pose stack not empty");
        }
        lastHud = new GuiGraphics();
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(new Window(GUI_WIDTH, GUI_HEIGHT), lastHud,
                VanillaGuiOverlay.HOTBAR.type()));
    }
}
