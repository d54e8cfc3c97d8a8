/*
 * A ten-second recording ability. Using it opens a 200-tick window through begin and starts a
 * fresh damage record, which tryDodgeOrCounter fills while the window is open. When tick runs the
 * window out, finishRecordingAndCounter heals the recorded damage and counters the top attacker,
 * and then the 400-tick cooldown starts. Cancelling through stop discards the record with no
 * healing or counter, but the cooldown still starts.
 */
package com.calviria.calviria.abilities.parallelfuture;

import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.util.HunterDataUtil;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;

public class ParallelVisionAbility extends ParallelFutureAbility {
    public static final String ID = "parallel_future";
    /**
     * 200 ticks is the ten-second recording window.
     */
    private static final int ACTIVE_TICKS = 200;

    public ParallelVisionAbility() {
        super(
                ID,
                "Parallel Future",
                "Record the next 10 seconds, reverse damage taken, then appear behind the main attacker and counter.",
                "textures/gui/abilities/parallel_vision.png"
        );
    }

    @Override
    protected boolean isNodeUnlocked(HunterPlayerData data) {
        return data.hasUnlockedNenTechniqueNode(NenTechniqueSkillNode.PARALLEL_FUTURE_VISION);
    }

    @Override
    public int getMaxCooldownTicks() {
        return 400;
    }

    @Override
    protected int getBaseStaminaCost(HunterPlayerData data, ServerPlayer player) {
        return 120;
    }

    @Override
    public boolean isContinuous() {
        return true;
    }

    @Override
    public int getActiveTicks(HunterPlayerData data) {
        return data.isActiveAbility(id()) ? data.getActiveAbilityTicksRemaining() : 0;
    }

    @Override
    public void use(ServerPlayer player, HunterPlayerData data, Vec3 direction) {
        if (!begin(player, data, ACTIVE_TICKS, direction)) {
            return;
        }

        // The record is reset only after begin succeeds, so totals from an earlier run never carry
        // over.
        ParallelFutureUtil.startRecording(player);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_276532_,
                SoundSource.PLAYERS, 0.85F, 0.45F);
        HunterDataUtil.sync(player);
    }

    @Override
    public void tick(ServerPlayer player, HunterPlayerData data) {
        if (!data.isActiveAbility(id())) {
            return;
        }

        data.tickActiveAbility();
        if (data.getActiveAbilityTicksRemaining() <= 0) {
            // The ability is cleared before the counter, so hits taken while it resolves are no
            // longer routed to recordDamage.
            data.clearActiveAbility();
            ParallelFutureUtil.finishRecordingAndCounter(player, data);
            startCooldown(data, getMaxCooldownTicks());
            HunterDataUtil.sync(player);
        }
    }

    @Override
    public void stop(ServerPlayer player, HunterPlayerData data) {
        if (data.isActiveAbility(id())) {
            data.clearActiveAbility();
            // The recorded damage is dropped without healing.
            ParallelFutureUtil.clearRecording(player);
            startCooldown(data, getMaxCooldownTicks());
            HunterDataUtil.sync(player);
        }
    }
}
