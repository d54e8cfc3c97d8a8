/*
 * Lets the sending player take the limb regeneration vow or toggle it, using the configured
 * regeneration tick count. Owners flip the enabled state. Others attempt a purchase. Every outcome
 * sends the player a message, and only successful changes sync and refresh.
 */
package com.calviria.calviria.network.packet;

import com.calviria.calviria.HunterConfig;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.util.HunterDataUtil;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record SetLimbRegenerationVowPacket() {

	public static void encode(SetLimbRegenerationVowPacket packet, FriendlyByteBuf buffer) {
	}

	public static SetLimbRegenerationVowPacket decode(FriendlyByteBuf buffer) {
		return new SetLimbRegenerationVowPacket();
	}

	public static void handle(SetLimbRegenerationVowPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			// The sender is read inside the queued task. A null sender ends the work silently.
			ServerPlayer player = context.getSender();
			if (player == null) {
				return;
			}
			// Players without data get no response at all.
			HunterDataUtil.getOptional(player).ifPresent(data -> {
				int regenerationTicks = HunterConfig.LIMB_REGENERATION_TICKS.get();
				if (data.hasLimbRegenerationVow()) {
					// The request always inverts the current state. For example, a vow that is
					// enabled now asks to become disabled.
					boolean enabled = !data.isLimbRegenerationVowEnabled();
					// False means the change was refused, and the message explains it as lacking
					// Nen level 3 while a limb is missing.
					if (data.setLimbRegenerationVowEnabled(enabled, regenerationTicks)) {
						player.m_213846_(Component.m_237113_("Limb Regeneration vow " + (enabled ? "enabled." : "disabled.")));
						HunterDataUtil.syncAndRefresh(player);
						return;
					}
					player.m_213846_(Component.m_237113_("You need at least Nen level 3 to enable Limb Regeneration while a limb is missing."));
				} else if (data.purchaseLimbRegenerationVow(regenerationTicks)) {
					player.m_213846_(Component.m_237113_("You sacrificed 2 Nen levels and took the Limb Regeneration vow."));
					HunterDataUtil.syncAndRefresh(player);
				} else if (!data.hasMissingLimb()) {
					player.m_213846_(Component.m_237113_("You need to be missing a limb to take the Limb Regeneration vow."));
				} else {
					player.m_213846_(Component.m_237113_("You need at least Nen level 3 to sacrifice 2 levels for Limb Regeneration."));
				}
			});
		});
		context.setPacketHandled(true);
	}
}
