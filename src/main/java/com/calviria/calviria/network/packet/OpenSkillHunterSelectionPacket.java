/*
 * Sends a target name and a list of ability ids to the client, which opens a selection through the
 * handler named openSkillHunterSelection. Each string is written and read with a limit of 64, so
 * encode and decode must keep those limits equal.
 */
package com.calviria.calviria.network.packet;

import com.calviria.calviria.util.ClientOnlyExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record OpenSkillHunterSelectionPacket(String targetName, List<String> abilityIds) {

	public static void encode(OpenSkillHunterSelectionPacket packet, FriendlyByteBuf buffer) {
		// A null target name goes out as an empty string, so decode never produces null here. The
		// ability ids are written as given.
		buffer.m_130072_(packet.targetName == null ? "" : packet.targetName, 64);
		buffer.m_130130_(packet.abilityIds.size());
		for (String abilityId : packet.abilityIds) {
			buffer.m_130072_(abilityId, 64);
		}
	}

	public static OpenSkillHunterSelectionPacket decode(FriendlyByteBuf buffer) {
		String targetName = buffer.m_130136_(64);
		// The count read first decides how many ids follow. A count of zero yields an empty list.
		int size = buffer.m_130242_();
		List<String> abilityIds = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			abilityIds.add(buffer.m_130136_(64));
		}
		return new OpenSkillHunterSelectionPacket(targetName, abilityIds);
	}

	public static void handle(OpenSkillHunterSelectionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> ClientOnlyExecutor.runClientHandler(
				"openSkillHunterSelection",
				new Class<?>[] {String.class, List.class},
				packet.targetName,
				packet.abilityIds
		));
		context.setPacketHandled(true);
	}
}
