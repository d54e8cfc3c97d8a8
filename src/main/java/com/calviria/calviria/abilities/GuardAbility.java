package com.calviria.calviria.abilities;

import com.calviria.calviria.animation.AnimationType;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.progression.SkillNode;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * The basic guard, a held block. Its cooldown paces the bosses' dodges, and the exam ends it with the
 * other held techniques (stop, which ends its active phase); no skill node unlocks it for players yet,
 * so a player never starts it.
 */
public class GuardAbility extends SkillTreeCombatAbility {
    /** The candidate's own dodge waits the same 75 ticks. */
    private static final int COOLDOWN_TICKS = 75;

    public GuardAbility() {
        super("guard", "Guard", "Raise your guard against incoming hits.", "textures/gui/abilities/guard.png",
                SkillNode.MARTIAL_ARTS, 0);
    }

    @Override
    public boolean isUnlocked(HunterPlayerData data) {
        return false;
    }

    @Override
    public int getMaxCooldownTicks() {
        return COOLDOWN_TICKS;
    }

    @Override
    public void use(ServerPlayer player, HunterPlayerData data, Vec3 direction) {
        data.triggerAnimation(AnimationType.GUARD);
    }
}
