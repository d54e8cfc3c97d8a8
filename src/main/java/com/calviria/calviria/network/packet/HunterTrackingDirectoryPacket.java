/*
 * Delivers a list of online hunter names to the client, where the client handler
 * handleHunterTrackingDirectory receives it through ClientOnlyExecutor. On the wire it is a count
 * followed by the names, each limited to 32 characters.
 */
package com.calviria.calviria.network.packet;

import com.calviria.calviria.util.ClientOnlyExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record HunterTrackingDirectoryPacket(List<String> onlineHunters) {
    public static void encode(HunterTrackingDirectoryPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.onlineHunters.size());
        for (String name : packet.onlineHunters) {
            buffer.m_130072_(name, 32);
        }
    }

    public static HunterTrackingDirectoryPacket decode(FriendlyByteBuf buffer) {
        int count = buffer.m_130242_();
        // The count is checked before the list is sized, and a value outside 0 to 1024 throws.
        // Encode has no such check, so a list of more than 1024 names encodes normally but is
        // rejected here on decode.
        if (count < 0 || count > 1024) {
            throw new IllegalArgumentException("Invalid Hunter tracking directory size: " + count);
        }

        List<String> names = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Each name is read with the same 32-character limit used in encode; the two limits
            // must stay equal.
            names.add(buffer.m_130136_(32));
        }
        return new HunterTrackingDirectoryPacket(names);
    }

    public static void handle(HunterTrackingDirectoryPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> ClientOnlyExecutor.runClientHandler(
                "handleHunterTrackingDirectory",
                new Class<?>[]{List.class},
                packet.onlineHunters
        ));
        context.setPacketHandled(true);
    }
}
