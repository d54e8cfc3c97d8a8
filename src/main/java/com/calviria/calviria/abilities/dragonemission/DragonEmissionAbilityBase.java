/*
 * Shared base for the dragon emission abilities. It unlocks each ability through one Nen technique
 * skill node rather than the MARTIAL_ARTS node passed to the parent. It reports a fixed aura cost
 * as the base stamina cost, and it always puts NEN first in the source types. Subclasses call
 * spendAura before acting. Both overloads consume Nen through HunterPlayerData, show a message
 * when there is not enough and sync the player on success.
 */
package com.calviria.calviria.abilities.dragonemission;

import com.calviria.calviria.abilities.AbilitySourceType;
import com.calviria.calviria.abilities.SkillTreeCombatAbility;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.progression.SkillNode;
import com.calviria.calviria.util.HunterDataUtil;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

abstract class DragonEmissionAbilityBase extends SkillTreeCombatAbility {

    private final NenTechniqueSkillNode node;
    /**
     * This per-use cost serves both as the base stamina cost and as the amount the one-argument
     * spendAura consumes.
     */
    private final int auraCost;

    protected DragonEmissionAbilityBase(String id, String name, String description, String icon,
                                        NenTechniqueSkillNode node, int auraCost, AbilitySourceType... extraSources) {
        super(id, name, description, icon, SkillNode.MARTIAL_ARTS, 0, merge(extraSources));
        this.node = node;
        this.auraCost = auraCost;
    }

    @Override
    public boolean isUnlocked(HunterPlayerData data) {
        return data.hasUnlockedNenTechniqueNode(node);
    }

    @Override
    protected boolean requiresEmptyMainHand() {
        // Dragon emission abilities can be used with an item in the main hand.
        return false;
    }

    @Override
    protected int getBaseStaminaCost(HunterPlayerData data, ServerPlayer player) {
        return auraCost;
    }

    protected boolean spendAura(ServerPlayer player, HunterPlayerData data) {
        if (!data.consumeNen(auraCost, player)) {
            // This failure message says "use", while the upkeep overload says "sustain".
            player.m_5661_(Component.m_237113_("You need more aura to use " + displayName() + "."), true);
            return false;
        }
        HunterDataUtil.sync(player);
        return true;
    }

    /**
     * Spends the given upkeep amount for a sustained ability, warning the player and
     * returning {@code false} when there isn't enough aura.
     */
    protected boolean spendAura(ServerPlayer player, HunterPlayerData data, int amount) {
        if (!data.consumeNen(amount, player)) {
            player.m_5661_(Component.m_237113_("You need more aura to sustain " + displayName() + "."), true);
            return false;
        }
        HunterDataUtil.sync(player);
        return true;
    }

    private static AbilitySourceType[] merge(AbilitySourceType... extraSources) {
        // NEN always goes at index 0, followed by the extras in their given order. (BLUNT) becomes
        // [NEN, BLUNT], and no extras gives [NEN]. Duplicates are kept.
        AbilitySourceType[] merged = new AbilitySourceType[1 + extraSources.length];
        merged[0] = AbilitySourceType.NEN;
        System.arraycopy(extraSources, 0, merged, 1, extraSources.length);
        return merged;
    }
}
