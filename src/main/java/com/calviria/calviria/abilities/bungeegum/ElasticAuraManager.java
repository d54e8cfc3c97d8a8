package com.calviria.calviria.abilities.bungeegum;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/** Elastic aura state kept on the player between uses of its abilities. */
public final class ElasticAuraManager {
    /** Set in the player's persistent data while the next strand is armed to launch hidden. */
    private static final String TEXTURE_SURPRISE_TAG = "CalviriaElasticTextureSurprise";

    private ElasticAuraManager() {
    }

    /**
     * A one-shot flag: true once after Texture Surprise was armed, which also disarms it, then
     * false until it is armed again. Nothing in the mod arms it yet, so while the tag is unset this
     * is false.
     */
    public static boolean consumeTextureSurprise(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128471_(TEXTURE_SURPRISE_TAG)) {
            return false;
        }
        data.m_128473_(TEXTURE_SURPRISE_TAG);
        return true;
    }
}
