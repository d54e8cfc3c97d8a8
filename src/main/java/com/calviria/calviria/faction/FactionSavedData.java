/*
 * Keeps server-wide faction and Hunter Association state in one saved-data object: each player's
 * faction, faction owners, pending invites, last-seen names, the Association's members and
 * chairman, and the chairman and kick votes in progress. get obtains it from the server under
 * DATA_NAME, and load and m_7176_ turn all of it into compound-tag lists and back, using the same
 * keys both ways. Each vote action calls remember first, so nameOf can still name a player after
 * he goes offline. A chairman vote moves from proposal through support to open voting and ends in
 * endChairmanVote. A kick vote passes inside kickSupport, which also updates the online target's
 * own hunter data.
 */
package com.calviria.calviria.faction;

import com.calviria.calviria.util.HunterDataUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Holds each player's faction and the Hunter Association's members for the whole server, with the
 * Association's chairman and its votes. It is kept in saved data under DATA_NAME.
 */
public class FactionSavedData extends SavedData {
    private static final String DATA_NAME = "calviria_factions";
    /** The tracking snapshot carries a faction name in at most 64 characters. */
    private static final int MAX_FACTION_NAME_LENGTH = 64;

    /**
     * Player to faction name. A faction has no record of its own apart from its owner entry, so
     * its members are found by scanning this map for the same name.
     */
    private final Map<UUID, String> playerFactions = new HashMap<>();
    private final Set<UUID> hunterAssociationMembers = new LinkedHashSet<>();
    /**
     * Faction name to owner. removePlayerFromFaction drops an entry only when the leaving player
     * is that owner.
     */
    private final Map<String, UUID> factionOwners = new HashMap<>();
    /**
     * Keyed by the invited player. pendingInviterNames uses the same keys, and m_7176_ writes an
     * empty inviter where that map has no entry.
     */
    private final Map<UUID, String> pendingInviteFactions = new HashMap<>();
    private final Map<UUID, String> pendingInviterNames = new HashMap<>();
    // The last name each player was seen with, for those who are offline.
    private final Map<UUID, String> knownNames = new HashMap<>();

    private UUID chairmanId;
    // A chairman vote runs from its proposal (proposer set) until a chairman is chosen; it opens for
    // votes once a majority of the members support it.
    private UUID chairmanProposerId;
    /**
     * Collected while the proposal waits for a majority; the proposer is always the first
     * supporter.
     */
    private final Set<UUID> chairmanSupporters = new LinkedHashSet<>();
    private boolean chairmanVoteOpen;
    /**
     * Voter to candidate. voteChairman refuses a second vote from the same voter, so a vote cannot
     * be changed.
     */
    private final Map<UUID, UUID> chairmanVotes = new LinkedHashMap<>();
    // A kick vote passes once a majority of the other members support it.
    private UUID kickTargetId;
    /**
     * Holds the player who started the kick and everyone who supports it after him.
     */
    private final Set<UUID> kickSupporters = new LinkedHashSet<>();

    public static FactionSavedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                FactionSavedData::load,
                FactionSavedData::new,
                DATA_NAME
        );
    }

    /**
     * Rebuilds every map from the lists m_7176_ writes. Faction names pass through factionName, so
     * a stored name longer than MAX_FACTION_NAME_LENGTH comes back cut.
     */
    public static FactionSavedData load(CompoundTag tag) {
        FactionSavedData data = new FactionSavedData();
        // 10 is the compound tag type
        ListTag membersTag = tag.m_128437_("Members", 10);
        for (int i = 0; i < membersTag.size(); i++) {
            CompoundTag memberTag = membersTag.m_128728_(i);
            data.playerFactions.put(memberTag.m_128342_("Player"), factionName(memberTag.m_128461_("Faction")));
        }
        ListTag associationTag = tag.m_128437_("HunterAssociation", 10);
        for (int i = 0; i < associationTag.size(); i++) {
            data.hunterAssociationMembers.add(associationTag.m_128728_(i).m_128342_("Player"));
        }
        ListTag ownersTag = tag.m_128437_("Owners", 10);
        for (int i = 0; i < ownersTag.size(); i++) {
            CompoundTag ownerTag = ownersTag.m_128728_(i);
            data.factionOwners.put(factionName(ownerTag.m_128461_("Faction")), ownerTag.m_128342_("Player"));
        }
        ListTag invitesTag = tag.m_128437_("Invites", 10);
        for (int i = 0; i < invitesTag.size(); i++) {
            CompoundTag inviteTag = invitesTag.m_128728_(i);
            data.pendingInviteFactions.put(inviteTag.m_128342_("Player"), factionName(inviteTag.m_128461_("Faction")));
            // Both invite maps are filled from the same entry's Player key, so after loading they
            // hold the same keys.
            data.pendingInviterNames.put(inviteTag.m_128342_("Player"), inviteTag.m_128461_("Inviter"));
        }
        ListTag namesTag = tag.m_128437_("Names", 10);
        for (int i = 0; i < namesTag.size(); i++) {
            data.knownNames.put(namesTag.m_128728_(i).m_128342_("Player"), namesTag.m_128728_(i).m_128461_("Name"));
        }
        // m_7176_ writes Chairman, ChairmanProposer and KickTarget only when they are set, so a
        // missing key loads as null.
        data.chairmanId = tag.m_128403_("Chairman") ? tag.m_128342_("Chairman") : null;
        data.chairmanProposerId = tag.m_128403_("ChairmanProposer") ? tag.m_128342_("ChairmanProposer") : null;
        data.chairmanSupporters.addAll(readIds(tag.m_128437_("ChairmanSupporters", 10)));
        // A missing flag loads as false, meaning no vote is open.
        data.chairmanVoteOpen = tag.m_128471_("ChairmanVoteOpen");
        ListTag votesTag = tag.m_128437_("ChairmanVotes", 10);
        for (int i = 0; i < votesTag.size(); i++) {
            data.chairmanVotes.put(votesTag.m_128728_(i).m_128342_("Player"), votesTag.m_128728_(i).m_128342_("Candidate"));
        }
        data.kickTargetId = tag.m_128403_("KickTarget") ? tag.m_128342_("KickTarget") : null;
        data.kickSupporters.addAll(readIds(tag.m_128437_("KickSupporters", 10)));
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Each map becomes a list of small compounds under the keys load reads; the id sets go
        // through writeIds.
        ListTag membersTag = new ListTag();
        playerFactions.forEach((player, faction) -> {
            CompoundTag memberTag = new CompoundTag();
            memberTag.m_128362_("Player", player);
            memberTag.m_128359_("Faction", faction);
            membersTag.add(memberTag);
        });
        tag.m_128365_("Members", membersTag);
        tag.m_128365_("HunterAssociation", writeIds(hunterAssociationMembers));
        ListTag ownersTag = new ListTag();
        factionOwners.forEach((faction, owner) -> {
            CompoundTag ownerTag = new CompoundTag();
            ownerTag.m_128359_("Faction", faction);
            ownerTag.m_128362_("Player", owner);
            ownersTag.add(ownerTag);
        });
        tag.m_128365_("Owners", ownersTag);
        ListTag invitesTag = new ListTag();
        pendingInviteFactions.forEach((player, faction) -> {
            CompoundTag inviteTag = new CompoundTag();
            inviteTag.m_128362_("Player", player);
            inviteTag.m_128359_("Faction", faction);
            inviteTag.m_128359_("Inviter", pendingInviterNames.getOrDefault(player, ""));
            invitesTag.add(inviteTag);
        });
        tag.m_128365_("Invites", invitesTag);
        ListTag namesTag = new ListTag();
        knownNames.forEach((player, name) -> {
            CompoundTag nameTag = new CompoundTag();
            nameTag.m_128362_("Player", player);
            nameTag.m_128359_("Name", name);
            namesTag.add(nameTag);
        });
        tag.m_128365_("Names", namesTag);
        if (chairmanId != null) {
            tag.m_128362_("Chairman", chairmanId);
        }
        if (chairmanProposerId != null) {
            tag.m_128362_("ChairmanProposer", chairmanProposerId);
        }
        tag.m_128365_("ChairmanSupporters", writeIds(chairmanSupporters));
        tag.m_128379_("ChairmanVoteOpen", chairmanVoteOpen);
        ListTag votesTag = new ListTag();
        chairmanVotes.forEach((voter, candidate) -> {
            CompoundTag voteTag = new CompoundTag();
            voteTag.m_128362_("Player", voter);
            voteTag.m_128362_("Candidate", candidate);
            votesTag.add(voteTag);
        });
        tag.m_128365_("ChairmanVotes", votesTag);
        if (kickTargetId != null) {
            tag.m_128362_("KickTarget", kickTargetId);
        }
        tag.m_128365_("KickSupporters", writeIds(kickSupporters));
        return tag;
    }

    /**
     * Each id is wrapped in a compound under Player, the same key readIds reads back.
     */
    private static ListTag writeIds(Set<UUID> ids) {
        ListTag list = new ListTag();
        ids.forEach(id -> {
            CompoundTag idTag = new CompoundTag();
            idTag.m_128362_("Player", id);
            list.add(idTag);
        });
        return list;
    }

    private static List<UUID> readIds(ListTag list) {
        List<UUID> ids = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ids.add(list.m_128728_(i).m_128342_("Player"));
        }
        return ids;
    }

    /**
     * A name of 70 characters keeps its first 64; a name of 64 or fewer comes back unchanged.
     */
    private static String factionName(String name) {
        return name.length() > MAX_FACTION_NAME_LENGTH ? name.substring(0, MAX_FACTION_NAME_LENGTH) : name;
    }

    /**
     * Takes the player out of their faction. The returned set holds the player and the members
     * left behind, whose synced faction view changed; it is empty when the player had none.
     */
    public Set<UUID> removePlayerFromFaction(ServerPlayer player) {
        Set<UUID> affected = new HashSet<>();
        // The player is removed first, so the scan below no longer sees him, and he is added to
        // affected separately.
        String faction = playerFactions.remove(player.m_20148_());
        if (faction == null) {
            return affected;
        }
        // The two-argument Map.remove deletes the entry only if this player is the recorded owner;
        // otherwise the faction keeps its owner.
        factionOwners.remove(faction, player.m_20148_());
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
        remember(player);
        // Set.add is false for someone already a member, so m_77762_ runs only for a new member.
        if (hunterAssociationMembers.add(player.m_20148_())) {
            m_77762_();
        }
    }

    // Factions

    /** The members of the player's faction, the player among them; empty when he has none. */
    public Set<UUID> getFactionMemberIds(UUID playerId) {
        Set<UUID> members = new LinkedHashSet<>();
        String faction = playerFactions.get(playerId);
        if (faction != null) {
            playerFactions.forEach((member, memberFaction) -> {
                if (memberFaction.equals(faction)) {
                    members.add(member);
                }
            });
        }
        return members;
    }

    public String getFactionName(UUID playerId) {
        return playerFactions.getOrDefault(playerId, "");
    }

    public String getFactionOwnerName(MinecraftServer server, UUID playerId) {
        UUID owner = factionOwners.get(getFactionName(playerId));
        return owner == null ? "" : nameOf(server, owner);
    }

    public Set<String> getFactionMemberNames(MinecraftServer server, UUID playerId) {
        Set<String> names = new LinkedHashSet<>();
        for (UUID member : getFactionMemberIds(playerId)) {
            names.add(nameOf(server, member));
        }
        return names;
    }

    public String getPendingInviteFaction(UUID playerId) {
        return pendingInviteFactions.getOrDefault(playerId, "");
    }

    public String getPendingInviterName(UUID playerId) {
        return pendingInviterNames.getOrDefault(playerId, "");
    }

    /**
     * The online players a faction's owner could invite: those in no faction and not in the
     * Association, not yet invited to his. Only an owner has any.
     */
    public Set<String> getInvitablePlayerNames(MinecraftServer server, UUID playerId) {
        Set<String> names = new LinkedHashSet<>();
        String faction = playerFactions.get(playerId);
        // Returns nothing unless the caller is in a faction and is its recorded owner.
        if (faction == null || !playerId.equals(factionOwners.get(faction))) {
            return names;
        }
        for (ServerPlayer online : server.m_6846_().m_11314_()) {
            UUID id = online.m_20148_();
            // Players already invited to another faction still count, since only an invite to this
            // faction excludes them.
            if (!playerFactions.containsKey(id) && !hunterAssociationMembers.contains(id)
                    && !faction.equals(pendingInviteFactions.get(id))) {
                names.add(online.m_6302_());
            }
        }
        return names;
    }

    public boolean areFactionMates(Player player1, Player player2) {
        String faction = playerFactions.get(player1.m_20148_());
        // A player in no faction is nobody's mate, even when compared with himself.
        return faction != null && faction.equals(playerFactions.get(player2.m_20148_()));
    }

    // The Hunter Association

    public Set<UUID> getHunterAssociationMemberIds() {
        // A read-only view over the live set, so later changes show through it.
        return Collections.unmodifiableSet(hunterAssociationMembers);
    }

    /** Empty while the Association has no chairman. */
    public String getHunterAssociationChairmanName(MinecraftServer server) {
        return chairmanId == null ? "" : nameOf(server, chairmanId);
    }

    public String getHunterAssociationStatusLine(MinecraftServer server) {
        List<String> parts = new ArrayList<>();
        // Once the vote is open its ballots are shown instead of the proposal's support; a kick
        // vote can be shown next to either.
        if (chairmanVoteOpen) {
            parts.add("Chairman vote: " + chairmanVotes.size() + "/" + hunterAssociationMembers.size() + " members voted");
        } else if (chairmanProposerId != null) {
            parts.add("Chairman vote proposed by " + nameOf(server, chairmanProposerId) + ": "
                    + chairmanSupporters.size() + "/" + majority() + " supporters");
        }
        if (kickTargetId != null) {
            parts.add("Kick vote against " + nameOf(server, kickTargetId) + ": "
                    + kickSupporters.size() + "/" + kickMajority() + " supporters");
        }
        return parts.isEmpty() ? "No vote under way." : String.join(" | ", parts);
    }

    // The votes. Each returns what the acting member is told; a text that reports a change holds
    // one of the words the action packet broadcasts to the other members, a refusal none of them.

    public String proposeChairmanVote(ServerPlayer player) {
        remember(player);
        if (chairmanProposerId != null) {
            return "A chairman vote is already under way.";
        }
        // The proposer counts as the first supporter. With one member the majority is 1, so
        // chairmanSupport opens the vote at once; with four members three supporters are needed.
        chairmanProposerId = player.m_20148_();
        chairmanSupporters.clear();
        chairmanSupporters.add(player.m_20148_());
        chairmanVotes.clear();
        m_77762_();
        return player.m_6302_() + " proposed a chairman vote. " + chairmanSupport();
    }

    public String supportChairmanVote(ServerPlayer player) {
        remember(player);
        if (chairmanProposerId == null) {
            return "There is no chairman proposal to support.";
        }
        if (chairmanVoteOpen) {
            return "The chairman vote is already open: vote for a member.";
        }
        // Set.add is false when the player already supports the proposal, so support cannot be
        // counted twice.
        if (!chairmanSupporters.add(player.m_20148_())) {
            return "You already support the chairman proposal.";
        }
        m_77762_();
        return player.m_6302_() + " supports the proposed chairman vote. " + chairmanSupport();
    }

    /** Opens the vote once a majority of the members support the proposal. */
    private String chairmanSupport() {
        if (chairmanSupporters.size() < majority()) {
            return "Support: " + chairmanSupporters.size() + "/" + majority() + ".";
        }
        // The proposer and supporters are kept until endChairmanVote, so a second proposal stays
        // refused while the vote is open.
        chairmanVoteOpen = true;
        return "The chairman vote is now active: vote for a member.";
    }

    public String voteChairman(ServerPlayer voter, ServerPlayer candidate) {
        remember(voter);
        remember(candidate);
        if (!chairmanVoteOpen) {
            return "There is no chairman vote open.";
        }
        // Only the candidate's membership is checked here.
        if (!hunterAssociationMembers.contains(candidate.m_20148_())) {
            return candidate.m_6302_() + " is not a Hunter Association member.";
        }
        if (chairmanVotes.containsKey(voter.m_20148_())) {
            return "You already voted for chairman.";
        }
        chairmanVotes.put(voter.m_20148_(), candidate.m_20148_());
        m_77762_();
        // Counts only ballots for this candidate. With five members the majority is 3, so a third
        // vote for the same member makes him chairman.
        long votes = chairmanVotes.values().stream().filter(candidate.m_20148_()::equals).count();
        if (votes >= majority()) {
            chairmanId = candidate.m_20148_();
            endChairmanVote();
            return candidate.m_6302_() + " is now Hunter Association Chairman.";
        }
        // Example: with four members split two and two, the fourth ballot ends the vote with no
        // new chairman.
        if (chairmanVotes.size() >= hunterAssociationMembers.size()) {
            endChairmanVote();
            return "Every member voted and no one passed a majority: the chairman vote is over.";
        }
        return voter.m_6302_() + " voted for " + candidate.m_6302_() + " in the active chairman vote ("
                + votes + "/" + majority() + ").";
    }

    /**
     * Clears the proposal so that a new one can be made; chairmanId itself is left as it is.
     */
    private void endChairmanVote() {
        chairmanProposerId = null;
        chairmanSupporters.clear();
        chairmanVoteOpen = false;
        chairmanVotes.clear();
    }

    public String startKickVote(ServerPlayer starter, ServerPlayer target) {
        remember(starter);
        remember(target);
        if (kickTargetId != null) {
            return "Another kick is already under way.";
        }
        // A player cannot kick himself, and only a member can be kicked.
        if (starter.m_20148_().equals(target.m_20148_())) {
            return "You cannot vote to kick yourself.";
        }
        if (!hunterAssociationMembers.contains(target.m_20148_())) {
            return target.m_6302_() + " is not a Hunter Association member.";
        }
        // The starter's own support is counted at once, so in a small Association kickSupport may
        // pass the kick immediately.
        kickTargetId = target.m_20148_();
        kickSupporters.clear();
        kickSupporters.add(starter.m_20148_());
        m_77762_();
        return "Kick vote started against " + target.m_6302_() + " by " + starter.m_6302_() + ". "
                + kickSupport(starter.f_8924_);
    }

    public String supportKickVote(ServerPlayer player) {
        remember(player);
        if (kickTargetId == null) {
            return "There is no kick to support.";
        }
        if (kickTargetId.equals(player.m_20148_())) {
            return "You cannot support your own kick.";
        }
        // Set.add is false for a repeated supporter, so that call is refused.
        if (!kickSupporters.add(player.m_20148_())) {
            return "You already support this kick.";
        }
        m_77762_();
        return "Kick vote against " + nameOf(player.f_8924_, kickTargetId) + ": " + player.m_6302_() + " supports it. "
                + kickSupport(player.f_8924_);
    }

    /**
     * Passes the kick once a majority of the members other than its target support it: the target
     * leaves the Association, in the saved data and in his own data, and is no longer its chairman.
     */
    private String kickSupport(MinecraftServer server) {
        // The target is not counted in the majority. With five members the four others need 3
        // supporters.
        if (kickSupporters.size() < kickMajority()) {
            return "Support: " + kickSupporters.size() + "/" + kickMajority() + ".";
        }
        // The target is kept in a local, since kickTargetId is cleared before the target is
        // removed below.
        UUID target = kickTargetId;
        String targetName = nameOf(server, target);
        kickTargetId = null;
        kickSupporters.clear();
        // The target leaves the member set and loses his chairman support and his own chairman
        // ballot.
        hunterAssociationMembers.remove(target);
        chairmanSupporters.remove(target);
        chairmanVotes.remove(target);
        if (target.equals(chairmanId)) {
            chairmanId = null;
        }
        // Only an online target's own hunter data is changed and synced here; an offline target is
        // removed from the saved set only.
        ServerPlayer online = server.m_6846_().m_11259_(target);
        if (online != null) {
            HunterDataUtil.get(online).setHunterAssociationMember(false);
            online.m_213846_(Component.m_237113_("A kick vote removed you from the Hunter Association."));
            HunterDataUtil.sync(online);
        }
        return "The kick vote passed: " + targetName + " is no longer a Hunter Association member.";
    }

    /**
     * More than half of all members: 4 members give 3, 5 members give 3.
     */
    private int majority() {
        return hunterAssociationMembers.size() / 2 + 1;
    }

    /**
     * More than half of the members besides the target: 2 members give 1, so the starter alone
     * passes the kick.
     */
    private int kickMajority() {
        return (hunterAssociationMembers.size() - 1) / 2 + 1;
    }

    private void remember(ServerPlayer player) {
        // Map.put returns the previous name, which is null the first time a player is seen, so
        // m_77762_ runs on a first sighting or a changed name.
        if (!player.m_6302_().equals(knownNames.put(player.m_20148_(), player.m_6302_()))) {
            m_77762_();
        }
    }

    /** An online player's name, else the last one he was seen with. */
    private String nameOf(MinecraftServer server, UUID playerId) {
        // Falls back to the last stored name, and to an empty string for a player never
        // remembered.
        ServerPlayer online = server.m_6846_().m_11259_(playerId);
        return online != null ? online.m_6302_() : knownNames.getOrDefault(playerId, "");
    }
}
