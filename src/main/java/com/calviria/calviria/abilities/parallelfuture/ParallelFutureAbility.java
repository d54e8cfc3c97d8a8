/*
 * Shared base for the Parallel Future abilities. It fixes the skill-tree source and the use flags,
 * and gates use on both the technique and a node that each subclass names. canUse lets an already
 * active ability through so that a second use can cancel it. Otherwise it requires no cooldown and
 * a Zetsu preparation that ParallelFutureUtil reports as complete. Subclasses call begin from use,
 * which consumes that preparation and opens the active window.
 */
package com.calviria.calviria.abilities.parallelfuture;

import com.calviria.calviria.abilities.AbilitySourceType;
import com.calviria.calviria.abilities.SkillTreeCombatAbility;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.progression.SkillNode;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public abstract class ParallelFutureAbility extends SkillTreeCombatAbility {
    protected ParallelFutureAbility(String id, String displayName, String description, String iconPath) {
        super(id, displayName, description, iconPath, SkillNode.MARTIAL_ARTS, 0, AbilitySourceType.NEN);
    }

    @Override
    public boolean isUnlocked(HunterPlayerData data) {
        return data.hasParallelFutureTechnique() && isNodeUnlocked(data);
    }

    protected abstract boolean isNodeUnlocked(HunterPlayerData data);

    @Override
    protected boolean requiresEmptyMainHand() {
        return false;
    }

    @Override
    public boolean isSuppressedByZetsu() {
        return false;
    }

    @Override
    public boolean isPassiveWhileActive() {
        return true;
    }

    @Override
    public boolean canUse(ServerPlayer player, HunterPlayerData data) {
        // The active check comes first because the Zetsu preparation was consumed at start, so
        // without it a re-use could never reach begin to cancel.
        return data.isActiveAbility(id())
                || (isUnlocked(data)
                && getCurrentCooldown(data) <= 0
                && ParallelFutureUtil.isPrepared(player, data));
    }

    @Override
    public Component getUseFailureMessage(ServerPlayer player, HunterPlayerData data) {
        // The checks run in the same order as in canUse, so the message names the first condition
        // that failed.
        if (!isUnlocked(data)) {
            return Component.m_237113_(displayName() + " is not unlocked yet.");
        }
        // A cooldown gives null, so no message is produced for that case.
        if (getCurrentCooldown(data) > 0) {
            return null;
        }
        if (!ParallelFutureUtil.isPrepared(player, data)) {
            return Component.m_237113_("Remain in Zetsu for 1 second before using " + displayName() + ".");
        }
        return null;
    }

    // Using the ability again while it is active cancels it instead of restarting it.
    protected boolean begin(ServerPlayer player, HunterPlayerData data, int ticks, Vec3 direction) {
        if (data.isActiveAbility(id())) {
            stop(player, data);
            return false;
        }
        // Zetsu is consumed before the window opens, so every use needs a fresh second of
        // preparation.
        ParallelFutureUtil.consumePreparedZetsu(player, data);
        data.startActiveAbility(id(), ticks, direction);
        return true;
    }
}
