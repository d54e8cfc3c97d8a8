/*
 * Runs a toggled, continuous Nen machine-gun ability whose per-tick state lives in the player's
 * persistent NBT. The first use starts a timed active window and spawns the arm entity, and using
 * it again while active stops it. While active, each tick reads the firing and aim flags written
 * by setControls, spends Nen per volley, fires two spread bullets, and tracks heat, overheat and a
 * shot timer. When the window runs out or Nen fails, stop clears the ability, resets the controls,
 * discards the arm and starts the cooldown.
 */
package com.calviria.calviria.abilities.doublemachinegun;

import com.calviria.calviria.abilities.AbilitySourceType;
import com.calviria.calviria.abilities.SkillTreeCombatAbility;
import com.calviria.calviria.animation.AnimationType;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.entity.DoubleMachineGunArmEntity;
import com.calviria.calviria.entity.DoubleMachineGunBulletEntity;
import com.calviria.calviria.particle.HunterParticles;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.progression.SkillNode;
import com.calviria.calviria.sound.HunterSoundEvents;
import com.calviria.calviria.util.HunterDataUtil;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;

public class DoubleMachineGunAbility extends SkillTreeCombatAbility {
    public static final String ID = "double_machine_gun";

    /**
     * These NBT keys hold state shared between setControls, resetControls and tick, so they must
     * stay in step across all three.
     */
    private static final String TAG_FIRING = "HunterDoubleMachineGunFiring";
    private static final String TAG_ADS = "HunterDoubleMachineGunAds";
    private static final String TAG_HEAT = "HunterDoubleMachineGunHeat";
    private static final String TAG_OVERHEATED = "HunterDoubleMachineGunOverheated";
    private static final String TAG_SHOT_TIMER = "HunterDoubleMachineGunShotTimer";

    private static final int ACTIVE_TICKS = 360;
    private static final int MAX_HEAT = 100;
    private static final int SHOT_INTERVAL = 2;
    private static final float BULLET_DAMAGE = 7.5F;

    public DoubleMachineGunAbility() {
        super(ID, "Double Machine Gun",
                "Detach your forearm into chained Nen machinery and unload rapid emitted bullets. Hold attack to fire and right-click to aim down sights.",
                "textures/gui/abilities/double_machine_gun.png", SkillNode.MARTIAL_ARTS, 0,
                AbilitySourceType.NEN,
                AbilitySourceType.BLUNT);
    }

    @Override
    public boolean isUnlocked(HunterPlayerData data) {
        return data.hasUnlockedNenTechniqueNode(NenTechniqueSkillNode.DOUBLE_MACHINE_GUN);
    }

    @Override
    public int getMaxCooldownTicks() {
        return 280;
    }

    @Override
    protected int getBaseStaminaCost(HunterPlayerData data, ServerPlayer player) {
        return 145;
    }

    /**
     * Costs nothing while active, so the second use that only toggles the ability off spends no
     * stamina.
     */
    @Override
    public int getStaminaCost(HunterPlayerData data, ServerPlayer player) {
        return isActive(data) ? 0 : super.getStaminaCost(data, player);
    }

    @Override
    public boolean isContinuous() {
        return true;
    }

    @Override
    public int getActiveTicks(HunterPlayerData data) {
        return data.isActiveAbility(id()) ? data.getActiveAbilityTicksRemaining() : 0;
    }

    /**
     * An active ability always passes, so the stop toggle works even when the parent's checks
     * would refuse a fresh start.
     */
    @Override
    public boolean canUse(ServerPlayer player, HunterPlayerData data) {
        return isActive(data) || super.canUse(player, data);
    }

    @Override
    protected boolean requiresEmptyMainHand() {
        return false;
    }

    @Override
    public void use(ServerPlayer player, HunterPlayerData data, Vec3 direction) {
        if (isActive(data)) {
            stop(player, data);
            return;
        }

        // If the given direction's squared magnitude is at or below 0.00001, a vector taken from
        // the player is used instead of the degenerate input.
        Vec3 forward = direction.m_82556_() > 0.00001D ? direction.m_82541_() : player.m_20154_().m_82541_();
        data.startActiveAbility(id(), ACTIVE_TICKS, forward);
        data.triggerAnimation(AnimationType.DOUBLE_MACHINE_GUN);
        resetControls(player);
        if (player.m_9236_() instanceof ServerLevel level) {
            DoubleMachineGunArmEntity.spawnOrRefresh(level, player, false, false, 0);
        }
        playAbilitySound(player, HunterSoundEvents.TELEPORT.get(), 0.65F, 0.72F);
        HunterDataUtil.sync(player);
    }

    @Override
    public void tick(ServerPlayer player, HunterPlayerData data) {
        if (!isActive(data)) {
            return;
        }

        CompoundTag persistent = player.getPersistentData();
        boolean firing = persistent.m_128471_(TAG_FIRING);
        boolean ads = persistent.m_128471_(TAG_ADS);
        // Stored heat is clamped to 0..100 before use, so out-of-range NBT values cannot push the
        // arithmetic below zero or above MAX_HEAT.
        int heat = Math.max(0, Math.min(MAX_HEAT, persistent.m_128451_(TAG_HEAT)));
        boolean overheated = persistent.m_128471_(TAG_OVERHEATED);
        // The value at tick start is kept so the steam burst plays only on the tick where overheat
        // first begins.
        boolean overheatedAtTickStart = overheated;
        // Overheat clears only once heat falls to 36 or below, giving hysteresis; from 100,
        // cooling at 3 per tick takes 22 ticks to reach 34.
        if (overheated && heat <= 36) {
            overheated = false;
        }

        // The timer is decremented before the check, so a stored 2 gives a shot on every second
        // tick: 2 becomes 1 (no shot), then 1 becomes 0 (shot).
        int shotTimer = Math.max(0, persistent.m_128451_(TAG_SHOT_TIMER) - 1);
        if (firing) {
            // The 6-tick effect is reapplied on every firing tick, so it lapses shortly after the
            // trigger is released.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 6, 1, false, false, false));
            if (!overheated && shotTimer <= 0) {
                // Each volley spends the reduced cost of 7 Nen; if the spend fails, the ability
                // stops and its cooldown starts.
                if (!data.consumeNen(data.getReducedNenStaminaCost(7, player), player)) {
                    stop(player, data);
                    return;
                }
                shoot(player, data, ads);
                // A hip-fire volley adds 6 heat and the skipped tick adds 1, so each two-tick
                // cycle adds 7 and 100 is reached within 15 cycles from zero.
                heat = Math.min(MAX_HEAT, heat + (ads ? 5 : 6));
                overheated = heat >= MAX_HEAT;
                if (overheated && !overheatedAtTickStart && player.m_9236_() instanceof ServerLevel level) {
                    spawnSteamBurst(level, player);
                }
                shotTimer = SHOT_INTERVAL;
            } else {
                // Holding fire while overheated or between shots still adds 1 heat, so an
                // overheated gun only cools once firing is released.
                heat = Math.min(MAX_HEAT, heat + 1);
            }
        } else {
            // Cooling is faster while overheated, at 3 per tick against the normal 2.
            int cooldown = overheated ? 3 : 2;
            heat = Math.max(0, heat - cooldown);
        }

        if (overheated && player.f_19797_ % 3 == 0 && player.m_9236_() instanceof ServerLevel level) {
            spawnOverheatSteam(level, player);
        }

        persistent.m_128405_(TAG_HEAT, heat);
        persistent.m_128379_(TAG_OVERHEATED, overheated);
        persistent.m_128405_(TAG_SHOT_TIMER, shotTimer);

        // The arm entity is told it is firing only when not overheated, and it receives the
        // clamped heat.
        if (player.m_9236_() instanceof ServerLevel level) {
            DoubleMachineGunArmEntity.spawnOrRefresh(level, player, firing && !overheated, ads, heat);
        }

        // Once the countdown ends the active state is gone, so stop runs here to apply the
        // cooldown.
        data.tickActiveAbility();
        if (!data.isActiveAbility(id())) {
            stop(player, data);
        }
    }

    /**
     * The bullet damage here is 5.4 scaled by the enhancement multiplier, and it is multiplied by
     * 1.2 more while Emperor Time is active.
     */
    private void shoot(ServerPlayer player, HunterPlayerData data, boolean ads) {
        Vec3 forward = player.m_20154_().m_82541_();
        float damage = 5.4F * data.getEnhancementAbilityDamageMultiplier();
        if (data.isEmperorTimeActive()) {
            damage *= 1.2F;
        }

        if (player.m_9236_() instanceof ServerLevel level) {
            Vec3 rightMuzzle = muzzlePosition(player, forward, 1);
            Vec3 leftMuzzle = muzzlePosition(player, forward, -1);
            DoubleMachineGunBulletEntity.spawn(level, player, rightMuzzle, applySpread(player, forward, ads ? 0.018D : 0.105D), damage);
            DoubleMachineGunBulletEntity.spawn(level, player, leftMuzzle, applySpread(player, forward, ads ? 0.018D : 0.105D), damage);
            spawnMuzzleFlash(level, rightMuzzle, forward);
            spawnMuzzleFlash(level, leftMuzzle, forward);
        }

        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                HunterSoundEvents.MINIGUN.get(), SoundSource.PLAYERS,
                ads ? 0.03875F : 0.05125F, ads ? 1.08F : 0.94F);
        // The velocity change is negative along the look vector, so each volley pushes the player
        // backward: 0.026 per volley in hip fire and 0.012 while aiming.
        player.m_20256_(player.m_20184_().m_82549_(forward.m_82490_(ads ? -0.012D : -0.026D)));
        player.f_19864_ = true;
    }

    /**
     * Builds a horizontal perpendicular from forward's x and z, swapped with one sign flipped, and
     * a second axis from their cross product, then adds random offsets along both axes.
     */
    private static Vec3 applySpread(ServerPlayer player, Vec3 forward, double spread) {
        Vec3 right = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        // When forward points straight up or down, the horizontal perpendicular collapses to zero,
        // so a fixed x axis is used instead.
        if (right.m_82556_() < 0.00001D) {
            right = new Vec3(1.0D, 0.0D, 0.0D);
        }
        right = right.m_82541_();
        Vec3 up = right.m_82537_(forward).m_82541_();
        // Each offset is uniform in [-spread/2, spread/2), so hip fire (0.105) deviates up to
        // about 0.0525 per axis and aiming (0.018) up to 0.009, before renormalising.
        double yaw = (player.m_217043_().m_188500_() - 0.5D) * spread;
        double pitch = (player.m_217043_().m_188500_() - 0.5D) * spread;
        return forward.m_82549_(right.m_82490_(yaw)).m_82549_(up.m_82490_(pitch)).m_82541_();
    }

    /**
     * A side of 1 or -1 mirrors a 0.42 lateral offset taken from body yaw, placed 1.14 above the
     * position (0.16 lower under the m_6047_ condition) and 1.35 ahead along forward.
     */
    private static Vec3 muzzlePosition(ServerPlayer player, Vec3 forward, int side) {
        double bodyYaw = Math.toRadians(player.f_20883_);
        Vec3 right = new Vec3(-Math.cos(bodyYaw), 0.0D, -Math.sin(bodyYaw)).m_82490_(0.42D * side);
        Vec3 eye = player.m_20182_().m_82520_(0.0D, 1.14D + (player.m_6047_() ? -0.16D : 0.0D), 0.0D);
        return eye.m_82549_(right).m_82549_(forward.m_82490_(1.35D));
    }

    private static void spawnMuzzleFlash(ServerLevel level, Vec3 position, Vec3 forward) {
        level.m_8767_(HunterParticles.MINIGUN_MUZZLE_FLASH.get(), position.f_82479_, position.f_82480_, position.f_82481_,
                4, forward.f_82479_ * 0.12D, forward.f_82480_ * 0.12D, forward.f_82481_ * 0.12D, 0.035D);
    }

    private static void spawnSteamBurst(ServerLevel level, ServerPlayer player) {
        Vec3 forward = player.m_20154_().m_82541_();
        for (int side : new int[]{1, -1}) {
            Vec3 position = muzzlePosition(player, forward, side);
            level.m_8767_(HunterParticles.MINIGUN_STEAM.get(), position.f_82479_, position.f_82480_, position.f_82481_,
                    12, 0.14D, 0.08D, 0.14D, 0.045D);
        }
    }

    /**
     * This lighter puff is called every third tick while overheated, unlike the one-off
     * 12-particle burst.
     */
    private static void spawnOverheatSteam(ServerLevel level, ServerPlayer player) {
        Vec3 forward = player.m_20154_().m_82541_();
        for (int side : new int[]{1, -1}) {
            Vec3 position = muzzlePosition(player, forward, side).m_82520_(0.0D, 0.04D, 0.0D);
            level.m_8767_(HunterParticles.MINIGUN_STEAM.get(), position.f_82479_, position.f_82480_, position.f_82481_,
                    3, 0.08D, 0.05D, 0.08D, 0.022D);
        }
    }

    @Override
    public void stop(ServerPlayer player, HunterPlayerData data) {
        // Whether the ability was running is read before clearing, so cooldown and sync happen
        // only on a real stop, and redundant calls just reset controls and discard the arm.
        boolean active = isActive(data) || id().equals(data.getActiveAbilityId());
        data.clearActiveAbility();
        resetControls(player);
        DoubleMachineGunArmEntity.discardFor(player);
        if (active) {
            startCooldown(data, getMaxCooldownTicks());
            HunterDataUtil.sync(player);
        }
    }

    /**
     * The flags are written without checking the active state, and tick reads them on the next
     * active tick.
     */
    public static void setControls(ServerPlayer player, boolean firing, boolean ads) {
        CompoundTag persistent = player.getPersistentData();
        persistent.m_128379_(TAG_FIRING, firing);
        persistent.m_128379_(TAG_ADS, ads);
    }

    /**
     * A null data yields false rather than an exception.
     */
    public static boolean isActiveFor(HunterPlayerData data) {
        return data != null && data.isActiveAbility(ID);
    }

    public static void resetControls(ServerPlayer player) {
        CompoundTag persistent = player.getPersistentData();
        persistent.m_128379_(TAG_FIRING, false);
        persistent.m_128379_(TAG_ADS, false);
        // Heat is kept across activations, only clamped to 0..100, while overheat and the shot
        // timer reset, so a restarted gun may begin warm but never locked out.
        persistent.m_128405_(TAG_HEAT, Mth.m_14045_(persistent.m_128451_(TAG_HEAT), 0, MAX_HEAT));
        persistent.m_128379_(TAG_OVERHEATED, false);
        persistent.m_128405_(TAG_SHOT_TIMER, 0);
    }
}
