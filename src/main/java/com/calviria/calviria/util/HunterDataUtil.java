package com.calviria.calviria.util;

import com.calviria.calviria.animation.AnimationType;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.data.HunterPlayerDataProvider;
import com.calviria.calviria.effect.HunterMobEffects;
import com.calviria.calviria.faction.FactionUtil;
import com.calviria.calviria.network.HunterNetwork;
import com.calviria.calviria.network.packet.AfterImagePacket;
import com.calviria.calviria.network.packet.SyncHunterDataPacket;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;

/** Reaches a player's data and keeps the clients' copies of it up to date. */
public final class HunterDataUtil {
    /** How long the ghost a dash leaves lasts. */
    private static final int AFTER_IMAGE_TICKS = 10;

    private HunterDataUtil() {
    }

    /** Every player carries the data, so a missing one is a fault. */
    public static HunterPlayerData get(Player player) {
        return getOptional(player).orElseThrow(() -> new IllegalStateException("No hunter data on " + player.m_36316_().getName()));
    }

    public static Optional<HunterPlayerData> getOptional(Player player) {
        return player.getCapability(HunterPlayerDataProvider.CAPABILITY).resolve();
    }

    /** Fills in his faction view, then sends his whole data to him and to every player who sees him. */
    public static void sync(ServerPlayer player) {
        sync(player, PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player));
    }

    /** Fills in his faction view, then sends his whole data to the players targeted. */
    public static void sync(ServerPlayer player, PacketDistributor.PacketTarget target) {
        getOptional(player).ifPresent(data -> {
            FactionUtil.populateClientView(player, data);
            HunterNetwork.CHANNEL.send(target, new SyncHunterDataPacket(player.m_19879_(), data.serializeNBT()));
        });
    }

    /** Plays the dash on the player and leaves his ghost where he stands, for him and every player who sees him. */
    public static void triggerDash(ServerPlayer player, HunterPlayerData data) {
        data.triggerAnimation(AnimationType.DASH);
        HunterNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new AfterImagePacket(player.m_20148_(), player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        player.m_146908_(), player.m_146909_(), AFTER_IMAGE_TICKS));
    }

    /** Nothing on the player is derived from the data yet, so refreshing is syncing. */
    public static void syncAndRefresh(ServerPlayer player) {
        sync(player);
    }

    /** The source is the player who caused the stun, or null. */
    public static void applyStun(LivingEntity target, ServerPlayer source, int ticks) {
        target.m_147207_(new MobEffectInstance(HunterMobEffects.STUNNED.get(), ticks, 0), source);
    }
}
