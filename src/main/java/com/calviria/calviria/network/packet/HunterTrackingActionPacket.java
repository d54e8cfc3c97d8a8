/*
 * Sends a tracking action and an optional target name from client to server. On the server thread,
 * HunterAssociationTrackingManager.handleAction receives the sender, the action and the name. Both
 * strings are limited to 32 characters when written and when read.
 */
package com.calviria.calviria.network.packet;

import com.calviria.calviria.association.HunterAssociationTrackingManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record HunterTrackingActionPacket(String action, String targetName) {
    public static void encode(HunterTrackingActionPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130072_(packet.action, 32);
        // A null target is sent as an empty string, so the server side receives "" rather than
        // null.
        buffer.m_130072_(packet.targetName == null ? "" : packet.targetName, 32);
    }

    public static HunterTrackingActionPacket decode(FriendlyByteBuf buffer) {
        return new HunterTrackingActionPacket(buffer.m_130136_(32), buffer.m_130136_(32));
    }

    public static void handle(HunterTrackingActionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer player = context.getSender();
        // With no sender, nothing is queued, but the packet is still marked handled.
        if (player != null) {
            context.enqueueWork(() -> HunterAssociationTrackingManager.handleAction(player, packet.action, packet.targetName));
        }
        context.setPacketHandled(true);
    }
}
