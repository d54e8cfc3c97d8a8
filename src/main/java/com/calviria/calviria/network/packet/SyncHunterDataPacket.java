/*
 * Server-to-client copy of one entity's data. encode writes the entity id and then the tag, and
 * decode reads them back in that order, so the two methods must change together. The handler
 * defers to the client thread and reaches the client code by handler name through
 * ClientOnlyExecutor, so this class refers to no client-only type directly.
 */
package com.calviria.calviria.network.packet;

import com.calviria.calviria.util.ClientOnlyExecutor;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client copy of one player's whole data, applied to that player's client-side copy by
 * "handleSyncHunterData".
 */
public record SyncHunterDataPacket(int entityId, CompoundTag data) {
    public static void encode(SyncHunterDataPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.entityId);
        buffer.m_130079_(packet.data);
    }

    public static SyncHunterDataPacket decode(FriendlyByteBuf buffer) {
        return new SyncHunterDataPacket(buffer.m_130242_(), buffer.m_130260_());
    }

    public static void handle(SyncHunterDataPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> ClientOnlyExecutor.runClientHandler(
                "handleSyncHunterData",
                new Class<?>[]{int.class, CompoundTag.class},
                packet.entityId,
                packet.data
        ));
        // The packet is marked handled at once, even though the enqueued client work runs later.
        context.setPacketHandled(true);
    }
}
