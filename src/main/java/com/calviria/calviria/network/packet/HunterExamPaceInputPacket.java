package com.calviria.calviria.network.packet;

import com.calviria.calviria.exam.HunterExamManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client tap on the Breath Rhythm prompt. clientTick is the client level's game time, the clock the
 * exam HUD moves its cursor by; the server judges the tap from it and the prompt's seed.
 */
public record HunterExamPaceInputPacket(int clientTick) {
    public static void encode(HunterExamPaceInputPacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.clientTick);
    }

    public static HunterExamPaceInputPacket decode(FriendlyByteBuf buffer) {
        return new HunterExamPaceInputPacket(buffer.readInt());
    }

    public static void handle(HunterExamPaceInputPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer player = context.getSender();
        if (player == null) {
            context.setPacketHandled(true);
            return;
        }

        context.enqueueWork(() -> HunterExamManager.handlePaceInput(player, packet.clientTick));
        context.setPacketHandled(true);
    }
}
