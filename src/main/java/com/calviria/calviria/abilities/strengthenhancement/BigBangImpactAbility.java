/*
 * Runs a charged punch ability that spends aura up front and then charges for a fixed number of
 * ticks. use only starts the charge, and the per-tick hook re-aims it at the player's current
 * horizontal facing and spawns charge visuals. When the countdown reaches zero the hook calls
 * release, which spawns the blast and beam effects, damages and knocks back living targets in a
 * forward cone, and starts the cooldown. The charge state lives in HunterPlayerData, keyed by this
 * ability's id.
 */
package com.calviria.calviria.abilities.strengthenhancement;

import com.calviria.calviria.abilities.AbilitySourceType;
import com.calviria.calviria.abilities.SkillTreeCombatAbility;
import com.calviria.calviria.animation.AnimationType;
import com.calviria.calviria.damage.HunterDamageSources;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.entity.BigBangImpactEntity;
import com.calviria.calviria.entity.CrazySlotsEffectEntity;
import com.calviria.calviria.network.HunterNetwork;
import com.calviria.calviria.network.packet.BigBangCameraShakePacket;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.progression.SkillNode;
import com.calviria.calviria.sound.HunterSoundEvents;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Balance values: the aura cost is both charged on use and reported as the base stamina cost, and
 * the charge takes 24 ticks.
 */
public class BigBangImpactAbility extends SkillTreeCombatAbility {
    private static final int AURA_COST = 210;
    private static final int CHARGE_TICKS = 24;
    private static final float DAMAGE = 78.0F;

    public BigBangImpactAbility() {
        super("big_bang_impact", "Big Bang Impact",
                "Compress crimson Nen into your fist, then release a mountain-shattering impact blast.",
                "textures/gui/abilities/big_bang_impact.png", SkillNode.MARTIAL_ARTS, 0, AbilitySourceType.NEN,
                AbilitySourceType.BLUNT);
    }

    @Override
    public boolean isUnlocked(HunterPlayerData data) {
        return data.hasUnlockedNenTechniqueNode(NenTechniqueSkillNode.STRENGTH_ENHANCEMENT_BIG_BANG);
    }

    @Override
    public int getMaxCooldownTicks() {
        return 280;
    }

    @Override
    protected boolean requiresEmptyMainHand() {
        return false;
    }

    @Override
    protected int getBaseStaminaCost(HunterPlayerData data, ServerPlayer player) {
        return AURA_COST;
    }

    @Override
    public int getChargeTicks(HunterPlayerData data) {
        // Reports elapsed charge time rather than time left; with 10 ticks remaining this gives 24
        // - 10 = 14, and 0 when this ability is not charging.
        return data.isChargingAbility(id()) ? CHARGE_TICKS - data.getChargeTicksRemaining() : 0;
    }

    @Override
    public void use(ServerPlayer player, HunterPlayerData data, Vec3 direction) {
        // A second use while charging is ignored, so aura cannot be spent twice for one charge.
        if (data.isChargingAbility(id()))
            return;
        // Aura is taken before charging starts; on failure the player gets a message and no charge
        // or cooldown begins.
        if (!data.consumeNen(AURA_COST, player)) {
            player.m_5661_(net.minecraft.network.chat.Component.m_237113_("You need more aura to use Big Bang Impact."),
                    true);
            return;
        }
        data.startChargingAbility(id(), CHARGE_TICKS, flatDirection(player, direction));
        data.triggerAnimation(AnimationType.BOXER_HAMMER_STRIKE);
        playAbilitySound(player, HunterSoundEvents.PUNCH.get(), 0.42F, 0.48F);
        com.calviria.calviria.util.HunterDataUtil.sync(player);
    }

    @Override
    public void tick(ServerPlayer player, HunterPlayerData data) {
        if (!data.isChargingAbility(id()))
            return;
        Vec3 forward = flatDirection(player, player.m_20154_());
        // Restarting the charge with the same remaining ticks only swaps in the new direction, so
        // the aim follows the player's turning without resetting the countdown.
        data.startChargingAbility(id(), data.getChargeTicksRemaining(), forward);
        player.m_20256_(player.m_20184_().m_82542_(0.22D, 1.0D, 0.22D));
        player.f_19812_ = true;
        // Charge visuals appear on every other tick, and their size grows with progress: at 12
        // ticks remaining, progress is 0.5 and the scale is 0.74 + 0.66 = 1.40.
        if (player.m_9236_() instanceof ServerLevel level && player.f_19797_ % 2 == 0) {
            float progress = (CHARGE_TICKS - data.getChargeTicksRemaining()) / (float) CHARGE_TICKS;
            BigBangImpactEntity.spawnCharge(level, fistPosition(player, forward), forward, 0.74F + progress * 1.32F,
                    8);
        }
        // The countdown advances after the visuals, so the progress above uses the value from
        // before this tick's decrement.
        data.tickChargingAbility();
        if (data.getChargeTicksRemaining() > 0)
            return;
        data.clearChargingAbility();
        release(player, data, flatDirection(player, player.m_20154_()));
    }

    private void release(ServerPlayer player, HunterPlayerData data, Vec3 forward) {
        player.m_21011_(InteractionHand.MAIN_HAND, true);
        data.triggerAnimation(AnimationType.BOXER_HAMMER_STRIKE);
        playPunchReleaseSound(player, 0.62F);
        playGroundSmashReleaseSound(player, 0.72F);

        Vec3 impact = player.m_20182_().m_82549_(forward.m_82490_(2.15D)).m_82520_(0.0D, 0.2D, 0.0D);
        if (player.m_9236_() instanceof ServerLevel level) {
            BigBangImpactEntity.spawn(level, impact, forward, 3.05F, 32);
            Vec3 beamOrigin = fistPosition(player, forward);
            CrazySlotsEffectEntity.spawnBigBangBeam(level, player, beamOrigin, forward, 32);
            spawnBeamParticles(level, beamOrigin, forward);
            spawnImpactParticles(level, impact);
        }
        HunterNetwork.sendToPlayer(player, new BigBangCameraShakePacket(1.0F, 8));

        // The candidate box is swept 26 blocks ahead and padded, then each entity is filtered by
        // exact horizontal distance and direction below.
        AABB area = player.m_20191_().m_82369_(forward.m_82490_(26.0D)).m_82377_(5.0D, 3.0D, 5.0D);
        for (LivingEntity target : player.m_9236_().m_6443_(LivingEntity.class, area,
                entity -> entity != player && entity.m_6084_())) {
            Vec3 toTarget = target.m_20182_().m_82546_(player.m_20182_());
            Vec3 flat = new Vec3(toTarget.f_82479_, 0.0D, toTarget.f_82481_);
            double distance = flat.m_82553_();
            // Targets are skipped beyond 28 blocks, closer than 0.1 (where the direction cannot be
            // normalized), or when their normalized horizontal direction scores under 0.36 against
            // forward, which leaves a forward cone.
            if (distance > 28.0D || distance < 0.1D || flat.m_82541_().m_82526_(forward) < 0.36D)
                continue;
            // Linear falloff with a 0.35 floor: at 16 blocks it is 0.5 (39 damage, horizontal
            // knock 1.175, lift 0.625); at 26 blocks it is 0.1875, which is clamped to 0.35 (27.3
            // damage).
            float falloff = (float) Math.max(0.35D, 1.0D - distance / 32.0D);
            // This field is zeroed both before and after the damage call.
            target.f_19802_ = 0;
            target.m_6469_(HunterDamageSources.nen(player.m_9236_(), player), DAMAGE * falloff);
            target.f_19802_ = 0;
            Vec3 knock = flat.m_82541_().m_82490_(1.45D * falloff + 0.45D);
            target.m_20256_(
                    target.m_20184_().m_82520_(knock.f_82479_, 0.45D + falloff * 0.35D, knock.f_82481_));
            target.f_19864_ = true;
        }
        // The cooldown starts only at release, not when the charge begins.
        startCooldown(data, getMaxCooldownTicks());
        com.calviria.calviria.util.HunterDataUtil.sync(player);
    }

    private static Vec3 fistPosition(ServerPlayer player, Vec3 forward) {
        // Builds a horizontal vector perpendicular to forward, so the fist sits off to one side:
        // 1.08 ahead, 0.54 to the side and 1.08 up from the player's position.
        Vec3 right = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        return player.m_20182_()
                .m_82549_(forward.m_82490_(1.08D))
                .m_82549_(right.m_82490_(0.54D))
                .m_82520_(0.0D, 1.08D, 0.0D);
    }

    private static void spawnImpactParticles(ServerLevel level, Vec3 impact) {
        level.m_8767_(ParticleTypes.f_123796_, impact.f_82479_, impact.f_82480_ + 0.12D,
                impact.f_82481_, 24, 2.4D, 0.48D, 2.4D, 0.1D);
        level.m_8767_(ParticleTypes.f_123797_, impact.f_82479_, impact.f_82480_ + 0.36D,
                impact.f_82481_, 18, 1.8D, 0.85D, 1.8D, 0.24D);
    }

    private static void spawnBeamParticles(ServerLevel level, Vec3 origin, Vec3 forward) {
        DustParticleOptions crimson = new DustParticleOptions(new Vector3f(1.0F, 0.025F, 0.04F), 1.8F);
        // Sixty-one points 0.5 apart draw about 30 blocks of crimson dust, with an extra particle
        // on every third point (21 in total).
        for (int step = 0; step <= 60; step++) {
            Vec3 point = origin.m_82549_(forward.m_82490_(step * 0.5D));
            level.m_8767_(crimson, point.f_82479_, point.f_82480_, point.f_82481_, 2, 0.055D, 0.055D,
                    0.055D, 0.0D);
            if (step % 3 == 0)
                level.m_8767_(ParticleTypes.f_123810_, point.f_82479_, point.f_82480_, point.f_82481_, 1,
                        0.025D, 0.025D, 0.025D, 0.0D);
        }
    }

    private static Vec3 flatDirection(ServerPlayer player, Vec3 direction) {
        // A near-zero input direction falls back to the player's own vector, and the vertical part
        // is then dropped.
        Vec3 aim = direction.m_82556_() > 0.0001D ? direction : player.m_20154_();
        Vec3 forward = new Vec3(aim.f_82479_, 0.0D, aim.f_82481_);
        // When the horizontal part is near zero, as when aiming straight up or down, the direction
        // is rebuilt from a player rotation value, so callers always get a usable horizontal
        // direction.
        return forward.m_82556_() > 0.0001D ? forward.m_82541_() : Vec3.m_82498_(0.0F, player.m_146908_());
    }
}
