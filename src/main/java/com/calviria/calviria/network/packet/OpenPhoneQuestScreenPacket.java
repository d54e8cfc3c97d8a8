/*
 * Carries no data; receiving it asks ClientOnlyExecutor to run the client handler named
 * openPhoneQuestScreen on the game thread.
 */
package com.calviria.calviria.network.packet;

import com.calviria.calviria.util.ClientOnlyExecutor;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class OpenPhoneQuestScreenPacket {

	/**
	 * Writes nothing because the packet has no fields, so decode reads nothing and just builds a
	 * new instance.
	 */
	public static void encode(OpenPhoneQuestScreenPacket packet, FriendlyByteBuf buffer) {

	}

	public static OpenPhoneQuestScreenPacket decode(FriendlyByteBuf buffer) {
		return new OpenPhoneQuestScreenPacket();
	}

	public static void handle(OpenPhoneQuestScreenPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// The empty Class array picks a handler that takes no arguments.
		context.enqueueWork(() -> ClientOnlyExecutor.runClientHandler("openPhoneQuestScreen", new Class<?>[0]));
		context.setPacketHandled(true);
	}
}
