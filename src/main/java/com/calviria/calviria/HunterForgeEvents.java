package com.calviria.calviria;

import com.calviria.calviria.antimacro.MacroActionType;
import com.calviria.calviria.antimacro.MacroDetectionManager;
import com.calviria.calviria.api.blacklist.HunterBlacklistHandler;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Joins the mod's static tick and event methods to the game's event bus. */
@Mod.EventBusSubscriber(modid = "calviria", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HunterForgeEvents {
    private HunterForgeEvents() {
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            MacroDetectionManager.tick(event.getServer());
        }
    }

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MacroDetectionManager.recordAction(player, MacroActionType.ATTACK);
        }
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MacroDetectionManager.recordAction(player, MacroActionType.RIGHT_CLICK);
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MacroDetectionManager.recordAction(player, MacroActionType.RIGHT_CLICK_BLOCK);
        }
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MacroDetectionManager.recordAction(player, MacroActionType.BLOCK_INTERACT);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            HunterBlacklistHandler.handleBlacklist(player);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MacroDetectionManager.handleLogout(player);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        MacroDetectionManager.reset();
    }
}
