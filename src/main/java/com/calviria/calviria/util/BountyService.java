/*
 * Runs a server-side bounty board. It lists online players with bad honor to Hunter Association
 * members, lets a member start a bounty quest on one of them by name, and cancels an active quest.
 * Both commands message the requester and return 1 on success or 0 on failure. Player data is read
 * through HunterDataUtil and synced back after every change.
 */
package com.calviria.calviria.util;

import com.calviria.calviria.data.HunterPlayerData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class BountyService {
    private BountyService() {
    }

    /**
     * One listing row, holding the player's name, bounty reward and current honor as they were
     * when the list was built.
     */
    public record Entry(String name, int reward, int honor) {
    }

    public static List<Entry> listAvailable(ServerPlayer player) {
        List<Entry> entries = new ArrayList<>();
        HunterPlayerData data = HunterDataUtil.getOptional(player).orElse(null);
        // A non-member, or a player without data, gets an empty list rather than null.
        if (data == null || !data.isHunterAssociationMember()) {
            return entries;
        }

        // Only online players are considered, and the requester is skipped.
        for (ServerPlayer target : player.f_8924_.m_6846_().m_11314_()) {
            if (target == player) continue;
            HunterPlayerData targetData = HunterDataUtil.getOptional(target).orElse(null);
            if (targetData == null || !targetData.hasBadHonor()) continue;
            entries.add(new Entry(target.m_6302_(), targetData.getBountyReward(), targetData.getHonor()));
        }
        return entries;
    }

    /**
     * The checks run in this order: target online, target not the requester, requester is a
     * member, target has bad honor. The first one that fails sends its message and returns 0.
     */
    public static int accept(ServerPlayer player, String targetName) {
        ServerPlayer target = findPlayer(player, targetName);
        if (target == null) {
            player.m_213846_(Component.m_237113_("That bounty target is not online."));
            return 0;
        }
        if (player == target) {
            player.m_213846_(Component.m_237113_("You cannot take a bounty on yourself."));
            return 0;
        }

        HunterPlayerData data = HunterDataUtil.getOptional(player).orElse(null);
        HunterPlayerData targetData = HunterDataUtil.getOptional(target).orElse(null);
        if (data == null || !data.isHunterAssociationMember()) {
            player.m_213846_(Component.m_237113_("Only Hunter Association members can accept bounty work."));
            return 0;
        }
        if (targetData == null || !targetData.hasBadHonor()) {
            player.m_213846_(Component.m_237113_(target.m_6302_() + " does not currently have a Hunter Association bounty."));
            return 0;
        }

        // The quest is keyed by the target's UUID text together with its current name, and is then
        // synced to the requester.
        data.startBountyQuest(target.m_20148_().toString(), target.m_6302_());
        HunterDataUtil.sync(player);
        player.m_213846_(Component.m_237113_("Accepted bounty on " + target.m_6302_() + ". Their location will update every 10 minutes while they are online."));
        return 1;
    }

    public static int cancel(ServerPlayer player) {
        HunterPlayerData data = HunterDataUtil.getOptional(player).orElse(null);
        if (data == null || !data.hasActiveBountyQuest()) {
            player.m_213846_(Component.m_237113_("You do not have an active bounty quest."));
            return 0;
        }

        data.clearBountyQuest();
        HunterDataUtil.sync(player);
        player.m_213846_(Component.m_237113_("Canceled your active bounty quest."));
        return 1;
    }

    /**
     * Matches names case-insensitively against the trimmed input. A null or blank name returns
     * null, and the first match in the player list wins.
     */
    private static ServerPlayer findPlayer(ServerPlayer requester, String targetName) {
        if (targetName == null || targetName.isBlank()) {
            return null;
        }
        for (ServerPlayer player : requester.f_8924_.m_6846_().m_11314_()) {
            if (player.m_6302_().equalsIgnoreCase(targetName.trim())) {
                return player;
            }
        }
        return null;
    }
}
