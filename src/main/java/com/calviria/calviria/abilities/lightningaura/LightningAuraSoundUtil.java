package com.calviria.calviria.abilities.lightningaura;

import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

/** The crackle of lightning aura around its user. */
public final class LightningAuraSoundUtil {
    private LightningAuraSoundUtil() {
    }

    /**
     * Plays an electric crackle (the lightning impact sound) at the player, heard by everyone
     * nearby. It plays once, now: nothing ticks a replay, so the ticks the crackle is meant to
     * last are not used yet.
     */
    public static void playTimedElectricity(ServerPlayer player, float volume, float pitch, int ticks) {
        Vec3 pos = player.m_20182_();
        player.m_9236_().m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_12089_,
                SoundSource.PLAYERS, volume, pitch);
    }

    /** Stops, for this player only, the crackle that playTimedElectricity plays. */
    public static void stopElectricity(ServerPlayer player) {
        player.f_8906_.m_9829_(new ClientboundStopSoundPacket(SoundEvents.f_12089_.m_11660_(), SoundSource.PLAYERS));
    }
}
