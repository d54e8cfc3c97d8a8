/*
 * Carries a list of option strings and a chosen result from server to client. On the client they
 * are handed to the client handler named openHatsuSpin through ClientOnlyExecutor, which is given
 * the parameter types List and String. Encode writes the option count, then each option, then the
 * result, and decode reads them back in that same order.
 */
package com.calviria.calviria.network.packet;

import com.calviria.calviria.util.ClientOnlyExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record HatsuSpinResultPacket(List<String> options, String result) {
    public static void encode(HatsuSpinResultPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.options.size());
        for (String option : packet.options) {
            buffer.m_130070_(option);
        }
        buffer.m_130070_(packet.result);
    }

    public static HatsuSpinResultPacket decode(FriendlyByteBuf buffer) {
        // A count of zero gives an empty list, and the next string read is taken as the result.
        int size = buffer.m_130242_();
        List<String> options = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            options.add(buffer.m_130277_());
        }
        return new HatsuSpinResultPacket(options, buffer.m_130277_());
    }

    public static void handle(HatsuSpinResultPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> ClientOnlyExecutor.runClientHandler(
                "openHatsuSpin",
                new Class<?>[]{List.class, String.class},
                packet.options,
                packet.result
        ));
        context.setPacketHandled(true);
    }
}
