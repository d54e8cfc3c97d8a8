/*
 * Fills a player's HunterPlayerData with the faction details shown on the client, and decides
 * whether two players count as faction mates. Hunter Association members take a separate path.
 * Their faction name is the fixed HUNTER_ASSOCIATION string, the chairman and status line come
 * from FactionSavedData, the member list is built from online players with the association flag,
 * and invite fields are blanked. Everyone else gets name, owner, pending invite, member and
 * invitable lists, each looked up in FactionSavedData by the player's m_20148_ value.
 */
package com.calviria.calviria.faction;

import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.util.HunterDataUtil;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

public final class FactionUtil {
    public static final String HUNTER_ASSOCIATION = "Hunter Association";

    private FactionUtil() {
    }

    public static void populateClientView(ServerPlayer player, HunterPlayerData data) {
        data.setPlayerDisplayName(player.m_6302_());
        if (data.isHunterAssociationMember()) {
            FactionSavedData factionData = FactionSavedData.get(player.f_8924_);
            // Runs before the chairman and status lookups, which read this same FactionSavedData
            // instance.
            factionData.ensureHunterAssociationMember(player);
            data.setFactionName(HUNTER_ASSOCIATION);
            data.setFactionOwnerName(factionData.getHunterAssociationChairmanName(player.f_8924_));
            data.setHunterAssociationChairmanName(factionData.getHunterAssociationChairmanName(player.f_8924_));
            data.setHunterAssociationStatusLine(factionData.getHunterAssociationStatusLine(player.f_8924_));
            data.setPendingFactionInviteName("");
            data.setPendingFactionInviterName("");
            data.setFactionMembers(getOnlineAssociationMembers(player));
            // Association members always get an empty invitable set, and the early return skips
            // the regular faction lookups below.
            data.setInvitablePlayers(Set.of());
            return;
        }
        FactionSavedData factionData = FactionSavedData.get(player.f_8924_);
        data.setFactionName(factionData.getFactionName(player.m_20148_()));
        data.setFactionOwnerName(factionData.getFactionOwnerName(player.f_8924_, player.m_20148_()));
        // Association-only fields are overwritten with blanks, since data may still hold values
        // from an earlier association view.
        data.setHunterAssociationChairmanName("");
        data.setHunterAssociationStatusLine("");
        data.setPendingFactionInviteName(factionData.getPendingInviteFaction(player.m_20148_()));
        data.setPendingFactionInviterName(factionData.getPendingInviterName(player.m_20148_()));
        data.setFactionMembers(factionData.getFactionMemberNames(player.f_8924_, player.m_20148_()));
        data.setInvitablePlayers(factionData.getInvitablePlayerNames(player.f_8924_, player.m_20148_()));
    }

    public static boolean areFactionMates(net.minecraft.world.entity.player.Player player1, net.minecraft.world.entity.player.Player player2) {
        // Returns false when the level's m_5776_ is true or m_20194_ is null, so the saved faction
        // data is read only where a server instance exists.
        if (player1.m_9236_().m_5776_() || player1.m_20194_() == null) {
            return false;
        }

        com.calviria.calviria.data.HunterPlayerData data1 = com.calviria.calviria.util.HunterDataUtil.getOptional(player1).orElse(null);
        com.calviria.calviria.data.HunterPlayerData data2 = com.calviria.calviria.util.HunterDataUtil.getOptional(player2).orElse(null);
        // Two association members are mates whatever their regular faction; if either player has
        // no data, the check falls through to the saved faction lookup.
        if (data1 != null && data2 != null && data1.isHunterAssociationMember() && data2.isHunterAssociationMember()) {
            return true;
        }
        return FactionSavedData.get(player1.m_20194_()).areFactionMates(player1, player2);
    }

    private static Set<String> getOnlineAssociationMembers(ServerPlayer viewer) {
        Set<String> members = new HashSet<>();
        // Only online players are scanned, so offline association members are left out; names go
        // into a HashSet, so duplicates collapse and order is unspecified.
        for (ServerPlayer onlinePlayer : viewer.f_8924_.m_6846_().m_11314_()) {
            HunterPlayerData memberData = HunterDataUtil.getOptional(onlinePlayer).orElse(null);
            if (memberData != null && memberData.isHunterAssociationMember()) {
                members.add(onlinePlayer.m_6302_());
            }
        }
        return members;
    }
}
