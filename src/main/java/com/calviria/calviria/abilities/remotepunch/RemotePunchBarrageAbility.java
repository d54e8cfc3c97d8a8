/*
 * Runs a rapid multi-hit barrage. use() locks a target and starts a CHARGE_TICKS wind-up, and
 * tick() first advances that charge and then an ACTIVE_TICKS active phase in HunterPlayerData.
 * During the active phase, every fourth elapsed tick deals a small hit with a slight push and a
 * portal that swaps sides. A player-side portal is shown on a separate 8-tick rhythm. The phase
 * ends when time runs out or the target is lost, and finish() then starts the full cooldown.
 */
package com.calviria.calviria.abilities.remotepunch;

import com.calviria.calviria.animation.AnimationType;
import com.calviria.calviria.damage.HunterDamageSources;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.entity.RemotePunchEffectEntity;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.sound.HunterSoundEvents;
import com.calviria.calviria.util.HunterDataUtil;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class RemotePunchBarrageAbility extends RemotePunchBaseAbility {
    /**
     * The ticks left count down from 42, so elapsed runs from 0 to 41. Hits fall at elapsed 0, 4,
     * …, 40, which is 11 hits of HIT_DAMAGE each.
     */
    private static final int ACTIVE_TICKS = 42;
    private static final float HIT_DAMAGE = 1.0f;

    public RemotePunchBarrageAbility() {
        super("remote_punch_barrage", "Remote Punch Barrage", "Open a portal and hammer the target with rapid emitted punches.", "textures/gui/abilities/remote_punch_barrage.png");
    }

    @Override
    public boolean isUnlocked(HunterPlayerData data) {
        return data.hasUnlockedNenTechniqueNode(NenTechniqueSkillNode.REMOTE_PUNCH_BARRAGE);
    }

    @Override
    public boolean isContinuous() {
        return true;
    }

    @Override
    public int getMaxCooldownTicks() {
        return 220;
    }

    @Override
    public int getActiveTicks(HunterPlayerData data) {
        // This is the elapsed active time, for example 42 − 30 = 12; it is 0 when the barrage is
        // not active.
        return data.isActiveAbility(this.id()) ? ACTIVE_TICKS - data.getActiveAbilityTicksRemaining() : 0;
    }

    @Override
    public void use(ServerPlayer player, HunterPlayerData data, Vec3 direction) {
        // Reuse is ignored during the charge or the barrage, so a press cannot stack a second
        // barrage.
        if (data.isActiveAbility(this.id()) || data.isChargingAbility(this.id())) {
            return;
        }
        LivingEntity target = this.findTarget(player, direction);
        if (target == null) {
            this.startCooldown(data, 10);
            HunterDataUtil.sync(player);
            return;
        }
        Vec3 forward = this.targetDirection(player, target, direction);
        data.startChargingAbility(this.id(), CHARGE_TICKS, forward);
        data.setChargeTargetUuid(target.m_20148_().toString());
        data.triggerAnimation(AnimationType.HATSU_CHANNEL);
        this.playAbilitySound(player, HunterSoundEvents.DASH.get(), 0.42f, 1.1f);
        this.spawnChargePortals(player, target, forward, 0.9f);
        HunterDataUtil.sync(player);
    }

    @Override
    public void tick(ServerPlayer player, HunterPlayerData data) {
        if (data.isChargingAbility(this.id())) {
            LivingEntity target = this.resolveTarget(player, data.getChargeTargetUuid());
            Vec3 forward = data.getChargeDirection().m_82556_() > 1.0E-4 ? data.getChargeDirection().m_82541_() : player.m_20154_().m_82541_();
            // If the target is lost during the charge, the barrage is cancelled with only a
            // 10-tick cooldown.
            if (target == null || !target.m_6084_()) {
                data.clearChargingAbility();
                this.startCooldown(data, 10);
                HunterDataUtil.sync(player);
                return;
            }
            // Charge portals are refreshed on every third tick of the player's tick counter.
            if (player.f_19797_ % 3 == 0) {
                this.spawnChargePortals(player, target, forward, 0.94f);
            }
            data.tickChargingAbility();
            if (data.getChargeTicksRemaining() <= 0) {
                data.clearChargingAbility();
                this.startBarrage(player, data, target, forward);
            }
            return;
        }
        if (!data.isActiveAbility(this.id())) {
            return;
        }
        LivingEntity target = this.resolveTarget(player, data.getActiveAbilityTargetUuid());
        // A dead or missing target ends the barrage early, but the full cooldown is still applied.
        if (target == null || !target.m_6084_()) {
            this.finish(player, data);
            return;
        }
        // The direction is recomputed on every tick from the current eye positions, so portals and
        // pushes follow a moving target.
        Vec3 forward = this.targetDirection(player, target, data.getActiveAbilityDirection());
        int elapsed = ACTIVE_TICKS - data.getActiveAbilityTicksRemaining();
        // Elapsed is read before the count goes down, so the first active tick is elapsed 0 and
        // lands a hit at once.
        if (elapsed % 4 == 0) {
            player.m_21011_(InteractionHand.MAIN_HAND, true);
            // The invulnerability timer is cleared on both sides of each hit; otherwise hits four
            // ticks apart could be absorbed.
            target.f_19802_ = 0;
            target.m_6469_(HunterDamageSources.nen(player.m_9236_(), player), HIT_DAMAGE);
            target.f_19802_ = 0;
            // A small push, 0.26 times the aim's horizontal parts with a 0.08 lift, keeps the
            // target drifting without launching it.
            target.m_20334_(forward.f_82479_ * 0.26, 0.08, forward.f_82481_ * 0.26);
            target.f_19864_ = true;
            if (player.m_9236_() instanceof ServerLevel level) {
                // Hits at elapsed 0, 8, 16, … put the portal at +0.32, and hits at 4, 12, … put it
                // at −0.32, so the portal alternates sides. sideVec is the horizontal
                // perpendicular of forward: forward (1,0,0) gives (0,0,−1).
                float side = elapsed % 8 == 0 ? 0.32f : -0.32f;
                Vec3 sideVec = new Vec3(forward.f_82481_, 0.0, -forward.f_82479_);
                Vec3 portal = this.portalPosition(target, forward).m_82549_(sideVec.m_82490_(side));
                Vec3 portalLook = this.portalLookAtTarget(portal, target, forward);
                RemotePunchEffectEntity.spawn(level, player, portal, portalLook, 1, 0.88f, 12);
            }
        }
        // The player-side portal appears at elapsed 1, 9, 17, …, one tick after each positive-side
        // hit, and lives 10 ticks.
        if (player.m_9236_() instanceof ServerLevel level && elapsed % 8 == 1) {
            RemotePunchEffectEntity.spawn(level, player, this.sourcePortalPosition(player, forward), forward, 4, 0.74f, 10);
        }
        data.tickActiveAbility();
        if (data.getActiveAbilityTicksRemaining() <= 0) {
            this.finish(player, data);
        }
    }

    private void startBarrage(ServerPlayer player, HunterPlayerData data, LivingEntity target, Vec3 direction) {
        Vec3 forward = this.targetDirection(player, target, direction);
        data.startActiveAbility(this.id(), ACTIVE_TICKS, forward);
        data.setActiveAbilityTargetUuid(target.m_20148_().toString());
        // No damage is dealt here; the first hit lands on the next tick() call at elapsed 0.
        data.triggerAnimation(AnimationType.BOXER_BARRAGE_FAST);
        this.playPunchReleaseSound(player, 1.18f);
        HunterDataUtil.sync(player);
    }

    private void finish(ServerPlayer player, HunterPlayerData data) {
        data.clearActiveAbility();
        this.startCooldown(data, this.getMaxCooldownTicks());
        HunterDataUtil.sync(player);
    }
}
