/*
 * Carries a camera-shake intensity and a duration in ticks from server to client. The float is
 * written before the int, and decode must read them in that order. Handling is deferred to the
 * client-only handler named startBigBangCameraShake.
 */
package com.calviria.calviria.network.packet;

import com.calviria.calviria.util.ClientOnlyExecutor;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record BigBangCameraShakePacket(float intensity, int ticks) {
    public static void encode(BigBangCameraShakePacket packet, FriendlyByteBuf buffer) {
        buffer.writeFloat(packet.intensity);
        buffer.m_130130_(packet.ticks);
    }

    public static BigBangCameraShakePacket decode(FriendlyByteBuf buffer) {
        return new BigBangCameraShakePacket(buffer.readFloat(), buffer.m_130242_());
    }

    public static void handle(BigBangCameraShakePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The class array must match that handler's parameter types exactly (float, int), or the
        // lookup by name fails.
        context.enqueueWork(() -> ClientOnlyExecutor.runClientHandler("startBigBangCameraShake", new Class<?>[] {float.class, int.class}, packet.intensity, packet.ticks));
        context.setPacketHandled(true);
    }
}
