/*
 * Implements the short counter ability of the Parallel Future set. Using it opens a 20-tick active
 * window, plays a parry animation and a sound, and syncs the player. While the window is open,
 * ParallelFutureUtil.tryDodgeOrCounter handles the next incoming hit and ends the ability there.
 * If no hit comes, tick counts the window down and, when it runs out, clears it and starts the
 * 360-tick cooldown. Using it again while it is active goes through begin, which calls stop
 * instead.
 */
package com.calviria.calviria.abilities.parallelfuture;

import com.calviria.calviria.animation.AnimationType;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.util.HunterDataUtil;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public class FutureCounterAbility extends ParallelFutureAbility {
    public static final String ID = "future_counter";
    /**
     * The one-second dodge window passed to begin.
     */
    private static final int ACTIVE_TICKS = 20;

    public FutureCounterAbility() {
        super(
                ID,
                "Future Counter",
                "Dodge for 1 second, then appear behind the attacker and return the intercepted damage.",
                "textures/gui/abilities/future_counter.png"
        );
    }

    @Override
    protected boolean isNodeUnlocked(HunterPlayerData data) {
        return data.hasUnlockedNenTechniqueNode(NenTechniqueSkillNode.PARALLEL_FUTURE_COUNTER);
    }

    @Override
    public int getMaxCooldownTicks() {
        return 360;
    }

    @Override
    protected int getBaseStaminaCost(HunterPlayerData data, ServerPlayer player) {
        return 150;
    }

    @Override
    public boolean isContinuous() {
        return true;
    }

    @Override
    public int getActiveTicks(HunterPlayerData data) {
        // Remaining ticks are reported only while this ability is the active one, so another
        // ability's countdown is never shown as this one's.
        return data.isActiveAbility(id()) ? data.getActiveAbilityTicksRemaining() : 0;
    }

    @Override
    public void use(ServerPlayer player, HunterPlayerData data, Vec3 direction) {
        // begin returns false only when the ability was already running and has just been
        // cancelled, so no animation or sound plays in that case.
        if (!begin(player, data, ACTIVE_TICKS, direction)) {
            return;
        }

        data.triggerAnimation(AnimationType.PARRY);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_144243_,
                SoundSource.PLAYERS, 0.80F, 0.52F);
        HunterDataUtil.sync(player);
    }

    @Override
    public void tick(ServerPlayer player, HunterPlayerData data) {
        if (!data.isActiveAbility(id())) {
            return;
        }

        // Counts the shared active-ability window down; once nothing remains, the ability ends
        // with no counter because no hit arrived.
        data.tickActiveAbility();
        if (data.getActiveAbilityTicksRemaining() <= 0) {
            data.clearActiveAbility();
            startCooldown(data, getMaxCooldownTicks());
            HunterDataUtil.sync(player);
        }
    }

    @Override
    public void stop(ServerPlayer player, HunterPlayerData data) {
        // The check makes stop a no-op when idle; cancelling still costs the full cooldown, the
        // same as letting the window run out.
        if (data.isActiveAbility(id())) {
            data.clearActiveAbility();
            startCooldown(data, getMaxCooldownTicks());
            HunterDataUtil.sync(player);
        }
    }
}
