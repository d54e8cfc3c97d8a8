/*
 * Handles Hunter Association voting actions sent from client to server as an action name plus a
 * target player name. On the server thread, non-members get a refusal message and a sync. Members
 * are registered with FactionSavedData, and the action is sent to the matching vote method, whose
 * returned text goes back to the sender. Some result texts are also relayed to other online
 * members, and every online member's data is synced afterwards so their clients see the new vote
 * state.
 */
package com.calviria.calviria.network.packet;

import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.faction.FactionSavedData;
import com.calviria.calviria.util.HunterDataUtil;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class HunterAssociationActionPacket {
    private final String action;
    private final String targetName;

    public HunterAssociationActionPacket(String action, String targetName) {
        // Null inputs become empty strings, so encode never writes null. The target name is
        // trimmed, and this applies to names arriving through decode as well.
        this.action = action == null ? "" : action;
        this.targetName = targetName == null ? "" : targetName.trim();
    }

    public static void encode(HunterAssociationActionPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.action);
        buffer.m_130070_(packet.targetName);
    }

    public static HunterAssociationActionPacket decode(FriendlyByteBuf buffer) {
        return new HunterAssociationActionPacket(buffer.m_130277_(), buffer.m_130277_());
    }

    public static void handle(HunterAssociationActionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer player = context.getSender();
        if (player == null) {
            context.setPacketHandled(true);
            return;
        }

        context.enqueueWork(() -> {
            FactionSavedData factionData = FactionSavedData.get(player.f_8924_);
            HunterPlayerData data = HunterDataUtil.get(player);
            if (!data.isHunterAssociationMember()) {
                player.m_213846_(Component.m_237113_("Only Hunter Association members can use Association voting."));
                HunterDataUtil.sync(player);
                return;
            }
            // This runs for every member before the action is checked, even when the action turns
            // out to be unknown.
            factionData.ensureHunterAssociationMember(player);
            // An action string that matches no case falls to default and produces a message
            // instead of throwing.
            String result = switch (packet.action) {
                case "propose_chairman" -> factionData.proposeChairmanVote(player);
                case "support_chairman" -> factionData.supportChairmanVote(player);
                case "vote_chairman" -> {
                    ServerPlayer target = findOnlinePlayer(player, packet.targetName);
                    // The candidate is looked up among online players by name. An offline player
                    // or a blank name gives the fixed message without touching faction data.
                    yield target == null ? "That chairman candidate must be online." : factionData.voteChairman(player, target);
                }
                case "start_kick" -> {
                    ServerPlayer target = findOnlinePlayer(player, packet.targetName);
                    yield target == null ? "That kick target must be online." : factionData.startKickVote(player, target);
                }
                case "support_kick" -> factionData.supportKickVote(player);
                default -> "Unknown Hunter Association action.";
            };
            player.m_213846_(Component.m_237113_(result));
            // Whether to broadcast depends on substrings in the result text, so rewording the
            // messages that FactionSavedData returns changes which results reach other members.
            // For example, a text containing "passed" is broadcast, while "Unknown Hunter
            // Association action." is not.
            if (result.contains("proposed") || result.contains("active") || result.contains("now Hunter Association Chairman") || result.contains("Kick vote") || result.contains("passed")) {
                broadcastAssociation(player, result);
            }
            // This sync runs after every member action, including failed or unknown ones.
            syncAssociationMembers(player);
        });
        context.setPacketHandled(true);
    }

    private static ServerPlayer findOnlinePlayer(ServerPlayer viewer, String name) {
        if (name == null || name.isBlank()) {
            return null;
        }
        return viewer.f_8924_.m_6846_().m_11255_(name);
    }

    private static void broadcastAssociation(ServerPlayer source, String message) {
        for (ServerPlayer online : source.f_8924_.m_6846_().m_11314_()) {
            HunterPlayerData data = HunterDataUtil.getOptional(online).orElse(null);
            // The sender is skipped, matched by m_20148_, because they already received the plain
            // message without the prefix.
            if (data != null && data.isHunterAssociationMember() && !online.m_20148_().equals(source.m_20148_())) {
                online.m_213846_(Component.m_237113_("[Hunter Association] " + message));
            }
        }
    }

    private static void syncAssociationMembers(ServerPlayer source) {
        for (ServerPlayer online : source.f_8924_.m_6846_().m_11314_()) {
            HunterPlayerData data = HunterDataUtil.getOptional(online).orElse(null);
            if (data != null && data.isHunterAssociationMember()) {
                HunterDataUtil.sync(online);
            }
        }
    }
}
