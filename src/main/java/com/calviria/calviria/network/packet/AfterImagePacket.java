package com.calviria.calviria.network.packet;

import com.calviria.calviria.util.ClientOnlyExecutor;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * A snapshot of a dashing player for the clients that see him: where he stood and faced, and how many ticks
 * the ghost lasts. The wire layout is the id (two longs), three doubles, two floats and an int, in that order.
 */
public record AfterImagePacket(UUID playerUuid, double x, double y, double z, float yRot, float xRot, int durationTicks) {
    public static void encode(AfterImagePacket packet, FriendlyByteBuf buffer) {
        buffer.writeLong(packet.playerUuid.getMostSignificantBits());
        buffer.writeLong(packet.playerUuid.getLeastSignificantBits());
        buffer.writeDouble(packet.x);
        buffer.writeDouble(packet.y);
        buffer.writeDouble(packet.z);
        buffer.writeFloat(packet.yRot);
        buffer.writeFloat(packet.xRot);
        buffer.m_130130_(packet.durationTicks);
    }

    public static AfterImagePacket decode(FriendlyByteBuf buffer) {
        return new AfterImagePacket(new UUID(buffer.readLong(), buffer.readLong()), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                buffer.readFloat(), buffer.readFloat(), buffer.m_130242_());
    }

    public static void handle(AfterImagePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> ClientOnlyExecutor.runClientHandler("addAfterImage",
                new Class<?>[] {UUID.class, double.class, double.class, double.class, float.class, float.class, int.class},
                packet.playerUuid, packet.x, packet.y, packet.z, packet.yRot, packet.xRot, packet.durationTicks));
        context.setPacketHandled(true);
    }
}
