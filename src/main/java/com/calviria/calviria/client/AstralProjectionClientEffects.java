/*
 * Each client tick, collects the owners of every projection avatar present in f_91073_, and over
 * the HUD draws a tinted frame labelled "ASTRAL PROJECTION" for the local player when their UUID
 * is among those owners. clientTick rebuilds the shared ACTIVE_PROJECTIONS set at the end of each
 * tick, while renderSensoryOverlay and hasProjectionVisual only read it. The overlay therefore
 * reflects the entity list as of the last completed tick.
 */
package com.calviria.calviria.client;

import com.calviria.calviria.entity.AstralAvatarEntity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "calviria", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class AstralProjectionClientEffects {
    /**
     * Holds owner UUIDs, not avatar ids, so several avatars of one owner count once; rebuilt from
     * scratch every tick.
     */
    private static final Set<UUID> ACTIVE_PROJECTIONS = new HashSet<>();

    private AstralProjectionClientEffects() {}

    public static boolean hasProjectionVisual(UUID ownerUuid) {
        // A null UUID never matches, so callers need not check for an unresolved owner first.
        return ownerUuid != null && ACTIVE_PROJECTIONS.contains(ownerUuid);
    }

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {
        // Acting only on the END phase keeps the set from being rebuilt twice per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Cleared before the null check so no stale owners remain while f_91073_ is null.
        ACTIVE_PROJECTIONS.clear();
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) {
            return;
        }
        for (Entity entity : minecraft.f_91073_.m_104735_()) {
            // Only entities flagged as projections with a known owner are counted.
            if (entity instanceof AstralAvatarEntity projection && projection.isProjection() && projection.getOwnerUuid() != null) {
                ACTIVE_PROJECTIONS.add(projection.getOwnerUuid());
            }
        }
    }

    @SubscribeEvent
    public static void renderSensoryOverlay(RenderGuiOverlayEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Drawing only after the hotbar overlay paints the frame once per GUI pass instead of once
        // for every overlay.
        if (minecraft.f_91074_ == null || !event.getOverlay().id().equals(VanillaGuiOverlay.HOTBAR.id())) {
            return;
        }
        if (!hasProjectionVisual(minecraft.f_91074_.m_20148_())) {
            return;
        }
        int width = event.getWindow().m_85445_();
        int height = event.getWindow().m_85446_();
        GuiGraphics graphics = event.getGuiGraphics();
        // Band thickness is a ninth of the shorter screen side with an 18-pixel floor: a 854x480
        // window gives 480/9 = 53, a 120x100 window gives 18.
        int barHeight = Math.max(18, Math.min(width, height) / 9);
        // The top and bottom bands pass the same two colours in swapped order, so they mirror each
        // other.
        graphics.m_280024_(0, 0, width, barHeight, 0x66345770, 0x345770);
        graphics.m_280024_(0, height - barHeight, width, height, 0x345770, 0x66345770);
        // The side strips are half the band thickness wide and span the full height.
        graphics.m_280509_(0, 0, barHeight / 2, height, 0x27345770);
        graphics.m_280509_(width - barHeight / 2, 0, width, height, 0x27345770);
        graphics.m_280056_(minecraft.f_91062_, "ASTRAL PROJECTION", 8, 8, 0xBBD9F8FF, true);
    }
}
