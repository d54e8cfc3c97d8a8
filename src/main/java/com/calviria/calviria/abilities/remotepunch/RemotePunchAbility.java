/*
 * Throws a single heavy remote punch. use() locks a target along the aim and starts a CHARGE_TICKS
 * wind-up. tick() advances that wind-up while slowing the player, and when it reaches zero
 * execute() deals the damage, knocks the target along the aim and shows portals at both ends.
 * There is no active phase: the cooldown starts inside execute, and a target lost during the
 * charge cancels the punch with a 10-tick cooldown.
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

public class RemotePunchAbility extends RemotePunchBaseAbility {
    private static final float DAMAGE = 32.0f;

    public RemotePunchAbility() {
        super("remote_punch", "Remote Punch", "Open an emission portal and punch through it at a target up to 30 blocks away.", "textures/gui/abilities/remote_punch.png");
    }

    @Override
    public boolean isUnlocked(HunterPlayerData data) {
        return data.hasUnlockedNenTechniqueNode(NenTechniqueSkillNode.REMOTE_PUNCH);
    }

    @Override
    public int getMaxCooldownTicks() {
        return 120;
    }

    @Override
    public void use(ServerPlayer player, HunterPlayerData data, Vec3 direction) {
        // Only a running charge blocks reuse here, because this ability has no active phase.
        if (data.isChargingAbility(this.id())) {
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
        this.playAbilitySound(player, HunterSoundEvents.DASH.get(), 0.42f, 1.25f);
        this.spawnChargePortals(player, target, forward, 0.82f);
        HunterDataUtil.sync(player);
    }

    @Override
    public void tick(ServerPlayer player, HunterPlayerData data) {
        if (!data.isChargingAbility(this.id())) {
            return;
        }
        LivingEntity target = this.resolveTarget(player, data.getChargeTargetUuid());
        Vec3 forward = data.getChargeDirection().m_82556_() > 1.0E-4 ? data.getChargeDirection().m_82541_() : player.m_20154_().m_82541_();
        if (target == null || !target.m_6084_()) {
            data.clearChargingAbility();
            this.startCooldown(data, 10);
            HunterDataUtil.sync(player);
            return;
        }
        // Horizontal velocity is scaled to 30% on every charge tick while vertical velocity is
        // kept, so the player nearly stops but still falls; the impulse flag sends the change to
        // the client.
        player.m_20256_(player.m_20184_().m_82542_(0.3, 1.0, 0.3));
        player.f_19812_ = true;
        if (player.f_19797_ % 3 == 0) {
            this.spawnChargePortals(player, target, forward, 0.90f);
        }
        data.tickChargingAbility();
        if (data.getChargeTicksRemaining() <= 0) {
            data.clearChargingAbility();
            // The charge state is cleared before execute, so the cooldown that execute starts is
            // not set while a charge still looks active.
            this.execute(player, data, target, forward);
        }
    }

    private void execute(ServerPlayer player, HunterPlayerData data, LivingEntity target, Vec3 direction) {
        Vec3 forward = this.targetDirection(player, target, direction);
        Vec3 portal = this.portalPosition(target, forward);
        Vec3 portalLook = this.portalLookAtTarget(portal, target, forward);
        // The main-hand swing is shown even though the blow lands through the portal at the
        // target.
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        data.triggerAnimation(AnimationType.HATSU_PORTAL_PUNCH);
        this.playPunchReleaseSound(player, 0.92f);
        // The invulnerability timer is zeroed around the hit so that a recent hit cannot absorb
        // this 32 damage, and so the knockback that follows is not affected.
        target.f_19802_ = 0;
        target.m_6469_(HunterDamageSources.nen(player.m_9236_(), player), DAMAGE);
        target.f_19802_ = 0;
        // The knockback is 1.15 times the aim's horizontal parts with a fixed 0.22 lift. Aiming
        // due east (1,0,0) gives (1.15, 0.22, 0). Because forward is normalized in 3D, a steep aim
        // gives a weaker horizontal push.
        target.m_20334_(forward.f_82479_ * 1.15, 0.22, forward.f_82481_ * 1.15);
        target.f_19864_ = true;
        if (player.m_9236_() instanceof ServerLevel level) {
            // Two portal effects are shown: type 0 beside the target, facing it, and type 4 in
            // front of the player, facing along the aim.
            RemotePunchEffectEntity.spawn(level, player, portal, portalLook, 0, 1.0f, 18);
            RemotePunchEffectEntity.spawn(level, player, this.sourcePortalPosition(player, forward), forward, 4, 0.74f, 16);
        }
        this.startCooldown(data, this.getMaxCooldownTicks());
        HunterDataUtil.sync(player);
    }
}
