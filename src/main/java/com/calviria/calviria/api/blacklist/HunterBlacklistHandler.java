package com.calviria.calviria.api.blacklist;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class HunterBlacklistHandler {
    
    /**
     * Checks if a player is blacklisted and kicks them if they are.
     * @param player The player to check
     */
    public static void handleBlacklist(ServerPlayer player) {
        UUID playerId = player.m_20148_();
        
        if (HunterBlacklistManager.isBlacklisted(playerId)) {
            String reason = HunterBlacklistManager.getBlacklistReason(playerId);
            // The § codes colour both lines red. A null reason prints as the word null, because
            // String.format does not reject null.
            String kickMessage = String.format("§c[%s] You have been kicked from this server.\n§cReason: %s", "calviria", reason);
            player.f_8906_.m_9942_(Component.m_237113_(kickMessage));
        }
    }
}
