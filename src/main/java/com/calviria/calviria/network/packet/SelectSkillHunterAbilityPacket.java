/*
 * Server side of choosing an ability to steal. The thief's data already holds a pending target
 * UUID; the handler resolves that player and checks the requested ability. On success it records
 * the theft for the thief, disables the ability for the target, clears the pending target,
 * messages both players and syncs both.
 */
package com.calviria.calviria.network.packet;

import com.calviria.calviria.abilities.AbilitySourceType;
import com.calviria.calviria.abilities.HunterAbilities;
import com.calviria.calviria.abilities.SkillTreeCombatAbility;
import com.calviria.calviria.ability.HunterAbility;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.util.HunterDataUtil;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

public record SelectSkillHunterAbilityPacket(String abilityId) {

	public static void encode(SelectSkillHunterAbilityPacket packet, FriendlyByteBuf buffer) {
		buffer.m_130072_(packet.abilityId == null ? "" : packet.abilityId, 64);
	}

	public static SelectSkillHunterAbilityPacket decode(FriendlyByteBuf buffer) {
		return new SelectSkillHunterAbilityPacket(buffer.m_130136_(64));
	}

	public static void handle(SelectSkillHunterAbilityPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		// The sender is read before work is queued. With no sender there is no thief, so the
		// packet is only marked handled.
		ServerPlayer thief = context.getSender();
		if (thief == null) {
			context.setPacketHandled(true);
			return;
		}

		context.enqueueWork(() -> {
			HunterPlayerData thiefData = HunterDataUtil.get(thief);
			String targetUuid = thiefData.getPendingSkillHunterSelectionTargetUuid();
			// A blank UUID means no selection is pending, so a packet without one changes nothing.
			if (targetUuid.isBlank()) {
				return;
			}

			ServerPlayer target = null;
			try {
				// UUID.fromString throws IllegalArgumentException on a malformed string. Catching
				// it leaves target null, so the next check clears the pending state.
				Player foundTarget = thief.m_284548_().m_46003_(UUID.fromString(targetUuid));
				target = foundTarget instanceof ServerPlayer serverPlayer ? serverPlayer : null;
			} catch (IllegalArgumentException ignored) {
			}
			// A missing target, or one already stolen from, ends the selection. The pending target
			// is cleared and the thief is synced so the client drops it.
			if (target == null || thiefData.hasStolenFrom(targetUuid)) {
				thiefData.clearPendingSkillHunterSelectionTarget();
				HunterDataUtil.sync(thief);
				return;
			}

			HunterAbility candidate = HunterAbilities.byId(packet.abilityId);
			// An unknown or unstealable id returns without clearing the pending target, so the
			// thief can still pick another ability.
			if (!(candidate instanceof SkillTreeCombatAbility ability) || !isStealable(ability)) {
				return;
			}

			HunterPlayerData targetData = HunterDataUtil.get(target);
			if (!ability.isUnlocked(targetData)) {
				thief.m_213846_(Component.m_237113_(target.m_36316_().getName() + " does not have " + ability.displayName() + " unlocked."));
				return;
			}
			// If recording the theft returns false, nothing further changes: the target keeps the
			// ability and the selection stays pending.
			if (!thiefData.addSkillHunterStolenAbility(targetUuid, target.m_36316_().getName(), ability.id())) {
				return;
			}
			targetData.addJudgmentDisabledAbility(ability.id());
			thiefData.clearPendingSkillHunterSelectionTarget();

			thief.m_213846_(Component.m_237113_("Stole " + ability.displayName() + " from " + target.m_36316_().getName() + "."));
			target.m_213846_(Component.m_237113_("Skill Hunter stole " + ability.displayName() + "."));
			HunterDataUtil.sync(thief);
			HunterDataUtil.sync(target);
		});
		context.setPacketHandled(true);
	}

	/** Only Nen skill tree abilities can be stolen, excluding Bandit's Secret and the Skill Hunter tools. */
	public static boolean isStealable(SkillTreeCombatAbility ability) {
		return HunterAbilities.SKILL_TREE_COMBAT_ABILITIES.contains(ability)
				&& ability.hasSourceType(AbilitySourceType.NEN)
				&& !"bandits_secret".equals(ability.id())
				&& !"skill_analysis".equals(ability.id())
				&& !"skill_hunter_page_flip".equals(ability.id())
				&& !"skill_hunter_bookmark".equals(ability.id());
	}
}
