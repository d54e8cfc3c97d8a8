/*
 * Applies a client request to change a Nen aura state or adjust a Nen setting for the sending
 * player. State keys map either to an ability use/stop pair or to a stepwise adjustment in the
 * player's data. Afterwards the data is synced back to the client.
 */
package com.calviria.calviria.network.packet;

import com.calviria.calviria.abilities.HunterAbilities;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.effect.HunterMobEffects;
import com.calviria.calviria.exam.HunterExamManager;
import com.calviria.calviria.util.HunterDataUtil;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class SetNenStatePacket {

	/**
	 * A free-form key matched in handle's switch. An unknown key matches no case and only triggers
	 * the sync.
	 */
	private final String state;
	private final boolean active;

	public SetNenStatePacket(String state, boolean active) {
		this.state = state;
		this.active = active;
	}

	public static void encode(SetNenStatePacket packet, FriendlyByteBuf buffer) {
		// The state string is written with no explicit limit, and decode reads it back with the
		// matching unbounded read.
		buffer.m_130070_(packet.state);
		buffer.writeBoolean(packet.active);
	}

	public static SetNenStatePacket decode(FriendlyByteBuf buffer) {
		return new SetNenStatePacket(buffer.m_130277_(), buffer.readBoolean());
	}

	public static void handle(SetNenStatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// Without a sender there is no player to change, so the packet is marked handled without
		// queueing work.
		ServerPlayer player = context.getSender();
		if (player == null) {
			context.setPacketHandled(true);
			return;
		}

		context.enqueueWork(() -> {
			// Exam-restricted participants and downed players are ignored before any state change,
			// and no sync is sent.
			if (HunterExamManager.isAbilityRestrictedParticipant(player)) {
				return;
			}
			HunterPlayerData data = HunterDataUtil.get(player);
			if (data.isDowned()) {
				return;
			}
			// Under the Zetsu effect the only allowed change is turning an active Zetsu off
			if (player.m_21023_(HunterMobEffects.ZETSU.get()) && (!packet.state.equals("zetsu") || packet.active || !data.isZetsuActive())) {
				return;
			}
			// For each of the eight aura states, active calls use with the same Vec3 constant, and
			// inactive calls stop.
			switch (packet.state) {
				case "ten" -> {
					if (packet.active) {
						HunterAbilities.TEN.use(player, data, Vec3.f_82478_);
					} else {
						HunterAbilities.TEN.stop(player, data);
					}
				}
				case "zetsu" -> {
					if (packet.active) {
						HunterAbilities.ZETSU.use(player, data, Vec3.f_82478_);
					} else {
						HunterAbilities.ZETSU.stop(player, data);
					}
				}
				case "ren" -> {
					if (packet.active) {
						HunterAbilities.REN.use(player, data, Vec3.f_82478_);
					} else {
						HunterAbilities.REN.stop(player, data);
					}
				}
				case "en" -> {
					if (packet.active) {
						HunterAbilities.EN.use(player, data, Vec3.f_82478_);
					} else {
						HunterAbilities.EN.stop(player, data);
					}
				}
				case "ko" -> {
					if (packet.active) {
						HunterAbilities.KO.use(player, data, Vec3.f_82478_);
					} else {
						HunterAbilities.KO.stop(player, data);
					}
				}
				case "ken" -> {
					if (packet.active) {
						HunterAbilities.KEN.use(player, data, Vec3.f_82478_);
					} else {
						HunterAbilities.KEN.stop(player, data);
					}
				}
				case "gyo" -> {
					if (packet.active) {
						HunterAbilities.GYO.use(player, data, Vec3.f_82478_);
					} else {
						HunterAbilities.GYO.stop(player, data);
					}
				}
				case "ryu" -> {
					if (packet.active) {
						HunterAbilities.RYU.use(player, data, Vec3.f_82478_);
					} else {
						HunterAbilities.RYU.stop(player, data);
					}
				}
				// Each packet moves the output level by 1 and Ryu offense by 10 percentage points.
				// For example, three ryu_offense_up packets request +30.
				case "output_up" -> data.adjustNenOutputLevel(1);
				case "output_down" -> data.adjustNenOutputLevel(-1);
				case "ryu_offense_up" -> data.adjustRyuOffensePercent(10);
				case "ryu_offense_down" -> data.adjustRyuOffensePercent(-10);
				default -> {
				}
			}
			// Sync runs after every case, including default, so the client receives current data
			// even for an unknown key.
			HunterDataUtil.sync(player);
		});
		context.setPacketHandled(true);
	}
}
