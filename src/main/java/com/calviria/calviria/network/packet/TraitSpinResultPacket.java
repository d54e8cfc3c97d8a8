/*
 * Sends the client the option list for a trait spin together with its chosen result, which the
 * client handler named openTraitSpin receives. Encode writes the count, then each option, then the
 * result, and decode reads them back in exactly that order.
 */
package com.calviria.calviria.network.packet;

import com.calviria.calviria.util.ClientOnlyExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record TraitSpinResultPacket(List<String> options, String result) {

	public static void encode(TraitSpinResultPacket packet, FriendlyByteBuf buffer) {
		buffer.m_130130_(packet.options.size());
		// The result goes after all options, so decode must finish the option loop before reading
		// it. Otherwise it would read an option as the result.
		packet.options.forEach(buffer::m_130070_);
		buffer.m_130070_(packet.result);
	}

	public static TraitSpinResultPacket decode(FriendlyByteBuf buffer) {
		int size = buffer.m_130242_();
		// The count decides how many strings are read as options. A count of zero leaves only the
		// result.
		List<String> options = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			options.add(buffer.m_130277_());
		}
		return new TraitSpinResultPacket(options, buffer.m_130277_());
	}

	public static void handle(TraitSpinResultPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> ClientOnlyExecutor.runClientHandler(
				"openTraitSpin",
				new Class<?>[] {List.class, String.class},
				packet.options,
				packet.result
		));
		context.setPacketHandled(true);
	}
}
