package com.calviria.calviria.faction;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Holds each player's faction and the Hunter Association's members for the whole server. It is
 * kept in saved data under DATA_NAME.
 */
public class FactionSavedData extends SavedData {
    private static final String DATA_NAME = "calviria_factions";

    private final Map<UUID, String> playerFactions = new HashMap<>();
    private final Set<UUID> hunterAssociationMembers = new LinkedHashSet<>();

    public static FactionSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                FactionSavedData::load,
                FactionSavedData::new,
                DATA_NAME
        );
    }

    public static FactionSavedData load(CompoundTag tag) {
        FactionSavedData data = new FactionSavedData();
        // 10 is the compound tag type
        ListTag membersTag = tag.m_128437_("Members", 10);
        for (int i = 0; i < membersTag.size(); i++) {
            CompoundTag memberTag = membersTag.m_128728_(i);
            data.playerFactions.put(memberTag.m_128342_("Player"), memberTag.m_128461_("Faction"));
        }
        ListTag associationTag = tag.m_128437_("HunterAssociation", 10);
        for (int i = 0; i < associationTag.size(); i++) {
            data.hunterAssociationMembers.add(associationTag.m_128728_(i).m_128342_("Player"));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag membersTag = new ListTag();
        playerFactions.forEach((player, faction) -> {
            CompoundTag memberTag = new CompoundTag();
            memberTag.m_128362_("Player", player);
            memberTag.m_128359_("Faction", faction);
            membersTag.add(memberTag);
        });
        tag.m_128365_("Members", membersTag);
        ListTag associationTag = new ListTag();
        hunterAssociationMembers.forEach(player -> {
            CompoundTag memberTag = new CompoundTag();
            memberTag.m_128362_("Player", player);
            associationTag.add(memberTag);
        });
        tag.m_128365_("HunterAssociation", associationTag);
        return tag;
    }

    /**
     * Takes the player out of their faction. The returned set holds the player and the members
     * left behind, whose synced faction view changed; it is empty when the player had none.
     */
    public Set<UUID> removePlayerFromFaction(ServerPlayer player) {
        Set<UUID> affected = new HashSet<>();
        String faction = playerFactions.remove(player.m_20148_());
        if (faction == null) {
            return affected;
        }
        affected.add(player.m_20148_());
        playerFactions.forEach((member, memberFaction) -> {
            if (memberFaction.equals(faction)) {
                affected.add(member);
            }
        });
        m_77762_();
        return affected;
    }

    public void ensureHunterAssociationMember(ServerPlayer player) {
        if (hunterAssociationMembers.add(player.m_20148_())) {
            m_77762_();
        }
    }
}
