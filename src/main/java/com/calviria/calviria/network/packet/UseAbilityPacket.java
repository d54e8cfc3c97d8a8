/*
 * On the server, records the attempt for macro detection and then passes the request through a
 * chain of checks: exam restriction, downed state, an id that is not a combat ability, theft by
 * judgment, Zetsu, canUse, stamina and aura. Any failing check ends the request without using the
 * ability, and some of them send a message first. Only after both costs are paid does the code end
 * a different active ability, call use and sync the player's data.
 */
package com.calviria.calviria.network.packet;

import com.calviria.calviria.abilities.HunterAbilities;
import com.calviria.calviria.abilities.SkillTreeCombatAbility;
import com.calviria.calviria.antimacro.MacroActionType;
import com.calviria.calviria.antimacro.MacroDetectionManager;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.effect.HunterMobEffects;
import com.calviria.calviria.exam.HunterExamManager;
import com.calviria.calviria.util.HunterDataUtil;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client request to use a combat ability by id, aimed where the player looks.
 */
public record UseAbilityPacket(String abilityId) {

	public static void encode(UseAbilityPacket packet, FriendlyByteBuf buffer) {
		// The 64 here and the 64 in decode are a pair, so changing one without the other breaks
		// reading ability ids.
		buffer.m_130072_(packet.abilityId, 64);
	}

	public static UseAbilityPacket decode(FriendlyByteBuf buffer) {
		return new UseAbilityPacket(buffer.m_130136_(64));
	}

	public static void handle(UseAbilityPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		ServerPlayer player = context.getSender();
		if (player == null) {
			context.setPacketHandled(true);
			return;
		}
		context.enqueueWork(() -> {
			// Recording comes before every check, so rejected attempts count toward macro
			// detection too.
			MacroDetectionManager.recordAction(player, MacroActionType.ABILITY);
			HunterPlayerData data = HunterDataUtil.get(player);
			// The instanceof pattern rejects any id whose lookup is not a SkillTreeCombatAbility,
			// including a null result, and on success binds ability for the later steps.
			if (HunterExamManager.isAbilityRestrictedParticipant(player) || data.isDowned()
					|| !(HunterAbilities.byId(packet.abilityId) instanceof SkillTreeCombatAbility ability)) {
				return;
			}
			if (data.isJudgmentDisabledAbility(ability.id())) {
				player.m_213846_(Component.m_237113_(ability.displayName() + " was stolen from you by Skill Hunter."));
				return;
			}
			if (player.m_21023_(HunterMobEffects.ZETSU.get()) && ability.isSuppressedByZetsu()) {
				player.m_213846_(Component.m_237113_("Zetsu is suppressing your Nen."));
				return;
			}
			if (!ability.canUse(player, data)) {
				Component message = ability.getUseFailureMessage(player, data);
				if (message != null) {
					player.m_213846_(message);
				}
				return;
			}
			int staminaCost = ability.getStaminaCost(data, player);
			// A cost of zero or less skips consumption entirely, so only positive costs can fail
			// for lack of stamina.
			if (staminaCost > 0 && !data.consumeStamina(staminaCost)) {
				player.m_213846_(Component.m_237113_("You need more stamina to use " + ability.displayName() + "."));
				return;
			}
			int auraCost = ability.getAuraCost(data, player);
			if (auraCost > 0 && !data.consumeNen(auraCost, player)) {
				// Gives back the stamina already taken when the aura check fails. With 100 stamina
				// and a cost of 20, stamina drops to 80 and then returns to 100. Math.max adds
				// nothing back for a negative cost, which was never consumed.
				data.setStamina(data.getStamina() + Math.max(0, staminaCost));
				player.m_213846_(Component.m_237113_("You need more aura to use " + ability.displayName() + "."));
				return;
			}
			// Another running ability ends first, unless it keeps running beside others.
			if (HunterAbilities.byId(data.getActiveAbilityId()) instanceof SkillTreeCombatAbility active
					&& active != ability && !active.isPassiveWhileActive()) {
				active.stop(player, data);
			}
			ability.use(player, data, player.m_20154_());
			// Sync runs only after a successful use, so a rejected request leaves the client's
			// copy of the data unsynced even when stamina was taken and refunded.
			HunterDataUtil.sync(player);
		});
		context.setPacketHandled(true);
	}
}
