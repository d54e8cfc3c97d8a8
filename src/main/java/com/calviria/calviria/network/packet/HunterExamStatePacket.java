/*
 * Carries a snapshot of Hunter exam state to the client, which passes all ten values to the client
 * handler handleHunterExamState through ClientOnlyExecutor. Encode, decode and the parameter type
 * array must list the fields in the same order, because the buffer carries no field names.
 */
package com.calviria.calviria.network.packet;

import com.calviria.calviria.util.ClientOnlyExecutor;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record HunterExamStatePacket(
        boolean active,
        boolean waiting,
        int phase,
        int countdownSeconds,
        int distanceRemaining,
        int examinerGap,
        int failures,
        boolean promptActive,
        int promptTicks,
        int promptSeed
) {
    public static void encode(HunterExamStatePacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.active);
        buffer.writeBoolean(packet.waiting);
        // Most integers are written with m_130130_ and read with m_130242_ as a matched pair,
        // while promptSeed uses writeInt and readInt. Swapping either pair would misalign every
        // read after it.
        buffer.m_130130_(packet.phase);
        buffer.m_130130_(packet.countdownSeconds);
        buffer.m_130130_(packet.distanceRemaining);
        buffer.m_130130_(packet.examinerGap);
        buffer.m_130130_(packet.failures);
        buffer.writeBoolean(packet.promptActive);
        buffer.m_130130_(packet.promptTicks);
        // The seed is written at a fixed four-byte width, so any int, including a negative one,
        // round-trips unchanged.
        buffer.writeInt(packet.promptSeed);
    }

    public static HunterExamStatePacket decode(FriendlyByteBuf buffer) {
        return new HunterExamStatePacket(
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.readBoolean(),
                buffer.m_130242_(),
                buffer.readInt()
        );
    }

    public static void handle(HunterExamStatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> ClientOnlyExecutor.runClientHandler(
                "handleHunterExamState",
                new Class<?>[]{
                        boolean.class,
                        boolean.class,
                        int.class,
                        int.class,
                        int.class,
                        int.class,
                        int.class,
                        boolean.class,
                        int.class,
                        int.class
                },
                packet.active,
                packet.waiting,
                packet.phase,
                packet.countdownSeconds,
                packet.distanceRemaining,
                packet.examinerGap,
                packet.failures,
                packet.promptActive,
                packet.promptTicks,
                packet.promptSeed
        ));
        context.setPacketHandled(true);
    }
}
