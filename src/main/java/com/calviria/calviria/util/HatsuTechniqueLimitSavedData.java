/*
 * Keeps a world-wide record of which player holds each legendary Hatsu technique, so that one
 * player at a time can own it. The instance is fetched or created from the overworld's data
 * storage under a fixed name and is saved as a list of technique/owner compounds. Callers check
 * canClaim before claim, because claim itself replaces any existing owner. release removes an
 * entry only when the same player holds it.
 */
package com.calviria.calviria.util;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

public class HatsuTechniqueLimitSavedData extends SavedData {
    private static final String DATA_NAME = "calviria_hatsu_technique_limits";

    /**
     * Maps a technique id to its owner's UUID; only ids that isLegendary accepts are ever added
     * here.
     */
    private final Map<String, UUID> legendaryOwners = new HashMap<>();

    public static HatsuTechniqueLimitSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                HatsuTechniqueLimitSavedData::load,
                HatsuTechniqueLimitSavedData::new,
                DATA_NAME
        );
    }

    public static HatsuTechniqueLimitSavedData load(CompoundTag tag) {
        HatsuTechniqueLimitSavedData data = new HatsuTechniqueLimitSavedData();
        // 10 is the compound tag type
        ListTag ownersTag = tag.m_128437_("LegendaryOwners", 10);
        for (int i = 0; i < ownersTag.size(); i++) {
            CompoundTag ownerTag = ownersTag.m_128728_(i);
            String technique = ownerTag.m_128461_("Technique");
            // Entries with a blank technique or no UUID owner are dropped while loading.
            if (technique.isBlank() || !ownerTag.m_128403_("Owner")) continue;
            data.legendaryOwners.put(technique, ownerTag.m_128342_("Owner"));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag ownersTag = new ListTag();
        legendaryOwners.forEach((technique, owner) -> {
            CompoundTag ownerTag = new CompoundTag();
            ownerTag.m_128359_("Technique", technique);
            ownerTag.m_128362_("Owner", owner);
            ownersTag.add(ownerTag);
        });
        tag.m_128365_("LegendaryOwners", ownersTag);
        return tag;
    }

    public boolean canClaim(ServerPlayer player, String techniqueId) {
        if (!HatsuTechniqueTierUtil.isLegendary(techniqueId)) {
            return true;
        }

        UUID owner = legendaryOwners.get(techniqueId);
        // The claim is allowed if the technique is free or already held by this player.
        return owner == null || owner.equals(player.m_20148_());
    }

    public void claim(ServerPlayer player, String techniqueId) {
        if (!HatsuTechniqueTierUtil.isLegendary(techniqueId)) {
            return;
        }

        // The put replaces any existing owner, and marking the data dirty makes the change get
        // saved.
        legendaryOwners.put(techniqueId, player.m_20148_());
        m_77762_();
    }

    public void release(ServerPlayer player, String techniqueId) {
        if (!HatsuTechniqueTierUtil.isLegendary(techniqueId)) {
            return;
        }

        UUID owner = legendaryOwners.get(techniqueId);
        // Only the current owner can release a technique. For anyone else nothing changes and the
        // data is not marked dirty.
        if (owner != null && owner.equals(player.m_20148_())) {
            legendaryOwners.remove(techniqueId);
            m_77762_();
        }
    }
}
