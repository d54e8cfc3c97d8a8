/*
 * Empty signal packet: nothing is written or read. Handling queues the client handler named
 * openCrazySlotsRollPicker, with no arguments, on the work queue and then marks the packet
 * handled.
 */
package com.calviria.calviria.network.packet;

import com.calviria.calviria.util.ClientOnlyExecutor;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class OpenCrazySlotsRollPickerPacket {

	public static void encode(OpenCrazySlotsRollPickerPacket packet, FriendlyByteBuf buffer) {

	}

	/**
	 * Decode ignores the buffer and always returns a fresh instance, because no payload exists.
	 */
	public static OpenCrazySlotsRollPickerPacket decode(FriendlyByteBuf buffer) {
		return new OpenCrazySlotsRollPickerPacket();
	}

	public static void handle(OpenCrazySlotsRollPickerPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> ClientOnlyExecutor.runClientHandler("openCrazySlotsRollPicker", new Class<?>[0]));
		context.setPacketHandled(true);
	}
}
