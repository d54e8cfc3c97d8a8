/*
 * Carries a snapshot of tracked players from the sender to the client: a status, a mode, a team
 * name and one Entry per player. On the client, handle passes the four values to a client handler
 * named by string. The buffer carries no field tags, so encode and decode must keep the same field
 * order and the same string limits, with each write matched by a read.
 */
package com.calviria.calviria.network.packet;

import com.calviria.calviria.util.ClientOnlyExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record HunterTrackingSnapshotPacket(
		String status,
		String mode,
		String teamName,
		List<Entry> entries
) {
	public static void encode(HunterTrackingSnapshotPacket packet, FriendlyByteBuf buffer) {
		buffer.m_130072_(packet.status, 256);
		buffer.m_130072_(packet.mode, 16);
		buffer.m_130072_(packet.teamName, 64);
		// The entry count is written ahead of the entries so that decode knows how many to read.
		// Decode rejects any count above 512, so a longer list still encodes but fails to decode.
		buffer.m_130130_(packet.entries.size());
		for (Entry entry : packet.entries) {
			buffer.m_130072_(entry.name, 32);
			buffer.m_130072_(entry.dimension, 128);
			buffer.m_130072_(entry.biome, 128);
			buffer.writeInt(entry.x);
			buffer.writeInt(entry.y);
			buffer.writeInt(entry.z);
			buffer.writeFloat(entry.health);
			buffer.writeFloat(entry.maxHealth);
			buffer.m_130130_(entry.currentAura);
			buffer.m_130130_(entry.maxAura);
			buffer.m_130072_(entry.movementDirection, 24);
			buffer.m_130130_(entry.activeMissions);
			buffer.writeBoolean(entry.licensed);
		}
	}

	public static HunterTrackingSnapshotPacket decode(FriendlyByteBuf buffer) {
		String status = buffer.m_130136_(256);
		String mode = buffer.m_130136_(16);
		String teamName = buffer.m_130136_(64);
		int size = buffer.m_130242_();
		// The count is bounded before the list is allocated. For example, a count of 600 throws
		// here rather than trying to read 600 entries.
		if (size < 0 || size > 512) {
			throw new IllegalArgumentException("Invalid Hunter tracking snapshot size: " + size);
		}

		List<Entry> entries = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			// Java evaluates constructor arguments left to right, so these reads run in Entry
			// component order, the same order encode wrote them.
			entries.add(new Entry(
					buffer.m_130136_(32),
					buffer.m_130136_(128),
					buffer.m_130136_(128),
					buffer.readInt(),
					buffer.readInt(),
					buffer.readInt(),
					buffer.readFloat(),
					buffer.readFloat(),
					buffer.m_130242_(),
					buffer.m_130242_(),
					buffer.m_130136_(24),
					buffer.m_130242_(),
					buffer.readBoolean()
			));
		}
		return new HunterTrackingSnapshotPacket(status, mode, teamName, entries);
	}

	public static void handle(HunterTrackingSnapshotPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// The class array lists the parameter types of the named handler. The four values must
		// follow in that same order.
		context.enqueueWork(() -> ClientOnlyExecutor.runClientHandler(
				"handleHunterTrackingSnapshot",
				new Class<?>[] {String.class, String.class, String.class, List.class},
				packet.status,
				packet.mode,
				packet.teamName,
				packet.entries
		));
		context.setPacketHandled(true);
	}

	/**
	 * One tracked player: name, dimension, biome, block-style integer coordinates, health against
	 * max health, aura against max aura, movement direction, active mission count and license
	 * flag.
	 */
	public record Entry(
			String name,
			String dimension,
			String biome,
			int x,
			int y,
			int z,
			float health,
			float maxHealth,
			int currentAura,
			int maxAura,
			String movementDirection,
			int activeMissions,
			boolean licensed
	) {

	}
}
