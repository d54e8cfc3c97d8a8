/*
 * Empty signal packet: encode writes nothing and decode reads nothing. Handling queues the client
 * handler named openHunterAssociationChoiceScreen, with no arguments, and marks the packet
 * handled.
 */
package com.calviria.calviria.network.packet;

import com.calviria.calviria.util.ClientOnlyExecutor;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class OpenHunterAssociationChoicePacket {

	public static void encode(OpenHunterAssociationChoicePacket packet, FriendlyByteBuf buffer) {

	}

	public static OpenHunterAssociationChoicePacket decode(FriendlyByteBuf buffer) {
		return new OpenHunterAssociationChoicePacket();
	}

	public static void handle(OpenHunterAssociationChoicePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// The empty class array matches the zero arguments passed, so the handler looked up takes
		// no parameters.
		context.enqueueWork(() -> ClientOnlyExecutor.runClientHandler("openHunterAssociationChoiceScreen", new Class<?>[0]));
		context.setPacketHandled(true);
	}
}
