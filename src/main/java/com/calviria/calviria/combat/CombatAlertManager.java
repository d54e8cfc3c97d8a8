/*
 * Warns in chat when a player in PvP combat covers ground faster than a set speed, or logs out
 * mid-fight. tickPlayer keeps one PositionSample per player in a static map. It checks that sample
 * about once a second and rebases it after each check. Leaving combat, logging out or a server
 * stop discards the sample, and setServerStopping(true) also silences the logout warning.
 */
package com.calviria.calviria.combat;

import com.calviria.calviria.data.HunterPlayerData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public final class CombatAlertManager {
    private static final double TELEPORT_BLOCKS_PER_SECOND = 200.0D;
    /**
     * Keyed by player UUID. An entry exists only while tickPlayer sees the player in combat, so
     * each new combat stretch starts with a fresh baseline and a cleared alerted flag.
     */
    private static final Map<UUID, PositionSample> POSITION_SAMPLES = new HashMap<UUID, PositionSample>();
    private static boolean serverStopping;

    private CombatAlertManager() { }

    public static void tickPlayer(ServerPlayer player, HunterPlayerData data) {
        if (!data.isInPvpCombat()) {
            POSITION_SAMPLES.remove(player.m_20148_());
            return;
        }

        int serverTick = player.f_8924_.m_129921_();
        PositionSample sample = POSITION_SAMPLES.get(player.m_20148_());
        // The first combat tick only records a baseline; nothing is measured yet.
        if (sample == null) {
            POSITION_SAMPLES.put(player.m_20148_(), new PositionSample(player, serverTick));
            return;
        }

        int elapsedTicks = serverTick - sample.serverTick;
        // The sample is not refreshed while waiting, so each check spans at least 20 ticks and may
        // span more: a 25-tick gap gives 1.25 seconds below.
        if (elapsedTicks < 20) {
            return;
        }

        // Coordinates from another dimension can't be compared, so a dimension change just rebases
        // the sample without testing speed.
        if (!sample.dimension.equals(player.m_9236_().m_46472_())) {
            sample.update(player, serverTick);
            return;
        }

        double dx = player.m_20185_() - sample.x;
        double dy = player.m_20186_() - sample.y;
        double dz = player.m_20189_() - sample.z;
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double seconds = elapsedTicks / 20.0D;
        // Speed is distance over elapsed seconds at 20 ticks per second. For example, 300 blocks
        // in 20 ticks is 300 per second and alerts, while 300 blocks in 40 ticks is 150 and does
        // not. Because update never clears alerted, a combat stretch alerts at most once.
        if (!sample.alerted && distance / seconds > TELEPORT_BLOCKS_PER_SECOND) {
            Component message = Component.m_237113_("[CalviRia] ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_(player.m_36316_().getName()).m_130940_(ChatFormatting.YELLOW))
                .m_7220_(Component.m_237113_(" teleported out of combat (traveled " + Math.round(distance) + " blocks in about one second)."))
                .m_7220_(Component.m_237113_(" This is an alert only.").m_130940_(ChatFormatting.GRAY));
            player.f_8924_.m_6846_().m_240416_(message, false);
            sample.alerted = true;
        }

        // Rebased after every check, whether or not an alert fired, so the next window starts from
        // here.
        sample.update(player, serverTick);
    }

    public static void handleLogout(ServerPlayer player, HunterPlayerData data) {
        // Removed before any early return, so the sample goes even when no warning is sent or data
        // is null.
        POSITION_SAMPLES.remove(player.m_20148_());
        if (serverStopping || data == null || !data.isInPvpCombat()) {
            return;
        }

        Component message = Component.m_237113_("[CalviRia] ").m_130940_(ChatFormatting.GOLD)
            .m_7220_(Component.m_237113_(player.m_36316_().getName()).m_130940_(ChatFormatting.YELLOW))
            .m_7220_(Component.m_237113_(" logged out during combat."));
        player.f_8924_.m_6846_().m_240416_(message, false);
    }

    public static void setServerStopping(boolean stopping) {
        serverStopping = stopping;
        // Stopping drops every sample; passing false only re-enables logout warnings.
        if (stopping) {
            POSITION_SAMPLES.clear();
        }
    }

    private static final class PositionSample {
        private ResourceKey<Level> dimension;
        private double x;
        private double y;
        private double z;
        private int serverTick;
        /**
         * update leaves this flag alone, so it survives rebasing and dimension changes until the
         * sample itself is removed.
         */
        private boolean alerted;

        private PositionSample(ServerPlayer player, int serverTick) {
            this.update(player, serverTick);
        }

        private void update(ServerPlayer player, int serverTick) {
            this.dimension = player.m_9236_().m_46472_();
            this.x = player.m_20185_();
            this.y = player.m_20186_();
            this.z = player.m_20189_();
            this.serverTick = serverTick;
        }
    }
}
