/*
 * Passes a Hunter exam request from a client to HunterExamManager on the server thread. "start"
 * calls requestPlayerStart, while "join" and "leave" call the methods of the same names. Matching
 * is exact and case-sensitive, and any other action is ignored without a reply.
 */
package com.calviria.calviria.network.packet;

import com.calviria.calviria.exam.HunterExamManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record HunterExamActionPacket(String action) {
    public static void encode(HunterExamActionPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.action);
    }

    public static HunterExamActionPacket decode(FriendlyByteBuf buffer) {
        return new HunterExamActionPacket(buffer.m_130277_());
    }

    public static void handle(HunterExamActionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer player = context.getSender();
        if (player == null) {
            context.setPacketHandled(true);
            return;
        }

        context.enqueueWork(() -> {
            // Calling equals on the constant keeps the comparison from throwing even if action
            // were null.
            if ("start".equals(packet.action)) {
                HunterExamManager.requestPlayerStart(player);
            } else if ("join".equals(packet.action)) {
                HunterExamManager.join(player);
            } else if ("leave".equals(packet.action)) {
                HunterExamManager.leave(player);
            }
        });
        context.setPacketHandled(true);
    }
}
