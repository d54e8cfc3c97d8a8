/*
 * Client-to-server request either to accept a bounty on a named target or to cancel the current
 * one. After any action string, recognized or not, the server replies with a fresh
 * BountyListPacket of the bounties available to the sender.
 */
package com.calviria.calviria.network.packet;

import com.calviria.calviria.network.HunterNetwork;
import com.calviria.calviria.util.BountyService;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record BountyActionPacket(String action, String targetName) {
    public static void encode(BountyActionPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.action);
        // A null target is written as an empty string because the buffer needs a value; decode
        // therefore never yields null, and accept gets "" instead.
        buffer.m_130070_(packet.targetName == null ? "" : packet.targetName);
    }

    public static BountyActionPacket decode(FriendlyByteBuf buffer) {
        return new BountyActionPacket(buffer.m_130277_(), buffer.m_130277_());
    }

    public static void handle(BountyActionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer sender = context.getSender();
        // Without a sending player there is nobody to act for or reply to, so the packet is marked
        // handled and dropped.
        if (sender == null) {
            context.setPacketHandled(true);
            return;
        }
        context.enqueueWork(() -> {
            // Unknown actions change nothing but still fall through to the list refresh below.
            if ("accept".equals(packet.action)) {
                BountyService.accept(sender, packet.targetName);
            } else if ("cancel".equals(packet.action)) {
                BountyService.cancel(sender);
            }
            // Send refreshed bounty list
            List<BountyListPacket.Entry> list = BountyService.listAvailable(sender).stream()
                    .map(e -> new BountyListPacket.Entry(e.name(), e.reward(), e.honor()))
                    .toList();
            HunterNetwork.sendToPlayer(sender, new BountyListPacket(list));
        });
        context.setPacketHandled(true);
    }
}
