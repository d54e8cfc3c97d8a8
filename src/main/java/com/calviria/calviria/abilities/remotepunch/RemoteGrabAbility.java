/*
 * Runs a two-phase grab: use() picks the target along the aim ray, stores its UUID and starts a
 * CHARGE_TICKS wind-up, and tick() drives first that charge and then a HOLD_TICKS hold.
 * HunterPlayerData carries the state: the charge fields during the wind-up and the active-ability
 * fields during the hold, and the charge is cleared before the hold starts. When the charge counts
 * down, startGrab deals one hit, stuns the target and opens the hold. Each hold tick pins the
 * target until time runs out or the target is lost, and then finish() starts the full cooldown.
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class RemoteGrabAbility extends RemotePunchBaseAbility {
    /**
     * 60 ticks is the 3 seconds in the description at 20 ticks per second; it also sets the stun
     * length and the lifetime of the opening portal effect.
     */
    private static final int HOLD_TICKS = 60;
    private static final float DAMAGE = 12.0f;

    public RemoteGrabAbility() {
        super("remote_grab", "Remote Grab", "Punch through a portal and pin the target in place for 3 seconds.", "textures/gui/abilities/remote_grab.png");
    }

    @Override
    public boolean isUnlocked(HunterPlayerData data) {
        return data.hasUnlockedNenTechniqueNode(NenTechniqueSkillNode.REMOTE_GRAB);
    }

    @Override
    public boolean isContinuous() {
        return true;
    }

    @Override
    public int getMaxCooldownTicks() {
        return 260;
    }

    @Override
    public int getActiveTicks(HunterPlayerData data) {
        // Elapsed hold time is HOLD_TICKS minus the ticks left, so 45 left gives 15; it is 0
        // outside the hold.
        return data.isActiveAbility(this.id()) ? HOLD_TICKS - data.getActiveAbilityTicksRemaining() : 0;
    }

    @Override
    public void use(ServerPlayer player, HunterPlayerData data, Vec3 direction) {
        // Reuse is ignored while either phase runs, so a second press cannot restart the charge or
        // hit the target again.
        if (data.isActiveAbility(this.id()) || data.isChargingAbility(this.id())) {
            return;
        }
        LivingEntity target = this.findTarget(player, direction);
        if (target == null) {
            // A miss costs only a 10-tick cooldown, not the full 260.
            this.startCooldown(data, 10);
            HunterDataUtil.sync(player);
            return;
        }
        Vec3 forward = this.targetDirection(player, target, direction);
        data.startChargingAbility(this.id(), CHARGE_TICKS, forward);
        // The target is kept as a UUID string, and tick() looks it up again through resolveTarget
        // on every tick.
        data.setChargeTargetUuid(target.m_20148_().toString());
        data.triggerAnimation(AnimationType.HATSU_CHANNEL);
        this.playAbilitySound(player, HunterSoundEvents.DASH.get(), 0.42f, 0.9f);
        this.spawnChargePortals(player, target, forward, 0.94f);
        HunterDataUtil.sync(player);
    }

    @Override
    public void tick(ServerPlayer player, HunterPlayerData data) {
        if (data.isChargingAbility(this.id())) {
            LivingEntity target = this.resolveTarget(player, data.getChargeTargetUuid());
            // The stored charge direction is used if it is non-zero; otherwise the player's
            // current look is used.
            Vec3 forward = data.getChargeDirection().m_82556_() > 1.0E-4 ? data.getChargeDirection().m_82541_() : player.m_20154_().m_82541_();
            // If the target vanished or died during the charge, the grab is cancelled with the
            // short cooldown and deals no damage.
            if (target == null || !target.m_6084_()) {
                data.clearChargingAbility();
                this.startCooldown(data, 10);
                HunterDataUtil.sync(player);
                return;
            }
            // Charge portals are refreshed on every third tick of the player's tick counter, not
            // on every tick.
            if (player.f_19797_ % 3 == 0) {
                this.spawnChargePortals(player, target, forward, 0.98f);
            }
            data.tickChargingAbility();
            // The count goes down before this check, so the grab fires on the same tick the charge
            // reaches zero.
            if (data.getChargeTicksRemaining() <= 0) {
                data.clearChargingAbility();
                this.startGrab(player, data, target, forward);
            }
            return;
        }
        if (!data.isActiveAbility(this.id())) {
            return;
        }
        LivingEntity target = this.resolveTarget(player, data.getActiveAbilityTargetUuid());
        if (target == null || !target.m_6084_()) {
            this.finish(player, data);
            return;
        }
        // Zeroing the velocity on every hold tick pins the target, and the hurt-marked flag sends
        // that velocity to clients.
        target.m_20256_(Vec3.f_82478_);
        target.f_19864_ = true;
        int elapsed = HOLD_TICKS - data.getActiveAbilityTicksRemaining();
        // The target-side portal is spawned again at elapsed 0, 10, …, 50; each copy lives 14
        // ticks, so the copies overlap.
        if (player.m_9236_() instanceof ServerLevel level && elapsed % 10 == 0) {
            Vec3 forward = this.targetDirection(player, target, data.getActiveAbilityDirection());
            Vec3 portal = this.portalPosition(target, forward);
            RemotePunchEffectEntity.spawn(level, player, portal, this.portalLookAtTarget(portal, target, forward), 3, 1.0f, 14);
        }
        data.tickActiveAbility();
        if (data.getActiveAbilityTicksRemaining() <= 0) {
            this.finish(player, data);
        }
    }

    private void startGrab(ServerPlayer player, HunterPlayerData data, LivingEntity target, Vec3 direction) {
        Vec3 forward = this.targetDirection(player, target, direction);
        data.startActiveAbility(this.id(), HOLD_TICKS, forward);
        data.setActiveAbilityTargetUuid(target.m_20148_().toString());
        data.triggerAnimation(AnimationType.HATSU_PORTAL_PUNCH);
        // The invulnerability timer is zeroed before the hit so that recent damage cannot absorb
        // it, and zeroed again after it so the target's next hit is not blocked either.
        target.f_19802_ = 0;
        target.m_6469_(HunterDamageSources.nen(player.m_9236_(), player), DAMAGE);
        target.f_19802_ = 0;
        HunterDataUtil.applyStun(target, player, HOLD_TICKS);
        if (player.m_9236_() instanceof ServerLevel level) {
            Vec3 portal = this.portalPosition(target, forward);
            // This portal lives for HOLD_TICKS, so it stays for the whole hold.
            RemotePunchEffectEntity.spawn(level, player, portal, this.portalLookAtTarget(portal, target, forward), 2, 1.04f, HOLD_TICKS);
        }
        this.playPunchReleaseSound(player, 0.72f);
        HunterDataUtil.sync(player);
    }

    private void finish(ServerPlayer player, HunterPlayerData data) {
        // Both normal expiry and a lost target end here, and both pay the full cooldown.
        data.clearActiveAbility();
        this.startCooldown(data, this.getMaxCooldownTicks());
        HunterDataUtil.sync(player);
    }
}
