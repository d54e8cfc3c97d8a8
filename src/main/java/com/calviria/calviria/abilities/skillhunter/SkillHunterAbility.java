/*
 * Base of the Skill Hunter abilities: each is a Nen-sourced combat ability, unlocked only when the
 * player's Hatsu technique is skill_hunter and the subclass's own node check passes. Subclasses
 * call hasBanditsSecret themselves where they need the book.
 */
package com.calviria.calviria.abilities.skillhunter;

import com.calviria.calviria.abilities.AbilitySourceType;
import com.calviria.calviria.abilities.SkillTreeCombatAbility;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.item.HunterItems;
import com.calviria.calviria.progression.SkillNode;

import net.minecraft.server.level.ServerPlayer;

/** The Skill Hunter technique's abilities, used with Bandit's Secret held in either hand. */
public abstract class SkillHunterAbility extends SkillTreeCombatAbility {
    protected SkillHunterAbility(String id, String displayName, String description, String iconPath) {
        super(id, displayName, description, iconPath, SkillNode.MARTIAL_ARTS, 0, AbilitySourceType.NEN);
    }

    @Override
    public boolean isUnlocked(HunterPlayerData data) {
        // The technique is checked first, so isNodeUnlocked runs only for Skill Hunters.
        return "skill_hunter".equals(data.getNenTechniqueId()) && isNodeUnlocked(data);
    }

    protected abstract boolean isNodeUnlocked(HunterPlayerData data);

    /** The book may be held in the main hand. */
    @Override
    protected boolean requiresEmptyMainHand() {
        return false;
    }

    protected boolean hasBanditsSecret(ServerPlayer player) {
        // Either hand counts; the offhand is checked only when the main hand does not hold the
        // book.
        return player.m_21205_().m_150930_(HunterItems.BANDITS_SECRET.get())
                || player.m_21206_().m_150930_(HunterItems.BANDITS_SECRET.get());
    }
}
