/*
 * Adapts SkillTreeCombatAbility for Velocity Engine moves. Unlocking depends on one Nen technique
 * node, the main hand need not be empty, and stamina cost is a fixed number set per ability that
 * ignores player state.
 */
package com.calviria.calviria.abilities.velocityengine;

import com.calviria.calviria.abilities.AbilitySourceType;
import com.calviria.calviria.abilities.SkillTreeCombatAbility;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.progression.SkillNode;

import net.minecraft.server.level.ServerPlayer;

abstract class VelocityEngineAbilityBase extends SkillTreeCombatAbility {

	private final NenTechniqueSkillNode node;
	private final int staminaCost;

	protected VelocityEngineAbilityBase(String id, String name, String description, String icon,
			NenTechniqueSkillNode node, int staminaCost, AbilitySourceType... types) {
		super(id, name, description, icon, SkillNode.MARTIAL_ARTS, 0, types);
		this.node = node;
		this.staminaCost = staminaCost;
	}

	@Override
	public boolean isUnlocked(HunterPlayerData data) {
		return data.hasUnlockedNenTechniqueNode(node);
	}

	@Override
	protected boolean requiresEmptyMainHand() {
		return false;
	}

	@Override
	protected int getBaseStaminaCost(HunterPlayerData data, ServerPlayer player) {
		// Ignores data and player, so Burst Step, for example, always costs 95.
		return staminaCost;
	}
}
