/*
 * Server-to-client list of bounties, each with a name, reward and honor. The wire format is a
 * count followed by that many name/reward/honor triples. On arrival the entries are split into
 * three parallel lists for the client-only handleBountyList handler, where index i of each list
 * describes the same bounty.
 */
package com.calviria.calviria.network.packet;

import com.calviria.calviria.util.ClientOnlyExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record BountyListPacket(List<Entry> entries) {
    public record Entry(String name, int reward, int honor) {}

    public static void encode(BountyListPacket packet, FriendlyByteBuf buffer) {
        // The count goes first so decode knows how many triples follow; an empty list writes just
        // a zero.
        buffer.m_130130_(packet.entries.size());
        for (Entry entry : packet.entries) {
            buffer.m_130070_(entry.name());
            buffer.m_130130_(entry.reward());
            buffer.m_130130_(entry.honor());
        }
    }

    public static BountyListPacket decode(FriendlyByteBuf buffer) {
        int size = buffer.m_130242_();
        List<Entry> entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Java evaluates constructor arguments left to right, so the reads happen in the name,
            // reward, honor order that encode wrote.
            entries.add(new Entry(buffer.m_130277_(), buffer.m_130242_(), buffer.m_130242_()));
        }
        return new BountyListPacket(entries);
    }

    public static void handle(BountyListPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // All three list parameters are declared as List.class because the element types are
        // erased at runtime.
        context.enqueueWork(() -> ClientOnlyExecutor.runClientHandler(
                "handleBountyList",
                new Class<?>[] { List.class, List.class, List.class },
                packet.entries.stream().map(Entry::name).toList(),
                packet.entries.stream().map(Entry::reward).toList(),
                packet.entries.stream().map(Entry::honor).toList()
        ));
        context.setPacketHandled(true);
    }
}
