/*
 * Lets a player summon a style-2 DragonAuraEntity, ride it and steer it through the air for up to
 * ACTIVE_TICKS ticks, with a second use ending the ride early. While the ride is active, tick
 * looks up the dragon from the UUID stored in HunterPlayerData. It then either eases the dragon's
 * motion toward a velocity built from the rider's look and movement input, or, once a landing flag
 * is set in the player's persistent data, lowers the dragon until tickLanding dismounts the rider
 * and calls stop. The flag is cleared when a ride starts, in stop and in cleanupRideGravity, so a
 * landing left over from one ride never carries into the next.
 */
package com.calviria.calviria.abilities.dragonemission;

import com.calviria.calviria.animation.AnimationType;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.entity.DragonAuraEntity;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.util.HunterDataUtil;
import com.calviria.calviria.util.MovementAbilityHelper;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class DragonRideAbility extends DragonEmissionAbilityBase {
    public static final String ID = "dragon_ride";
    /**
     * getActiveTicks reports elapsed time as this minus the remaining ticks, e.g. 600 - 450 = 150.
     */
    private static final int ACTIVE_TICKS = 600;
    private static final double MAX_HEIGHT_ABOVE_GROUND = 50.0D;
    /**
     * Persistent-data key; while set, tick skips steering and only descends.
     */
    private static final String LANDING_TAG = "HunterDragonRideLanding";
    private static final double CRUISE_SPEED = 0.62D;
    private static final double SPRINT_SPEED = 0.92D;
    /**
     * Each tick motion moves this fraction of the way toward the desired velocity while steering
     * or sneaking; from rest toward 0.62 the first step is about 0.071.
     */
    private static final double ACCELERATION = 0.115D;
    /**
     * Smaller fraction used when idle, so the dragon drifts to a stop instead of halting at once.
     */
    private static final double COAST_DECELERATION = 0.055D;

    public DragonRideAbility() {
        super(ID, "Dragon Ride", "Conjure a flowing eastern dragon and ride its emitted aura through the air.",
                "textures/gui/abilities/dragon_ride.png", NenTechniqueSkillNode.DRAGON_EMISSION_RIDE, 130);
    }

    @Override
    public int getMaxCooldownTicks() {
        return 240;
    }

    @Override
    public boolean isContinuous() {
        return true;
    }

    @Override
    public boolean isPassiveWhileActive() {
        return true;
    }

    @Override
    public boolean isActive(HunterPlayerData data) {
        return data.isActiveAbility(id());
    }

    @Override
    public int getActiveTicks(HunterPlayerData data) {
        return data.isActiveAbility(id()) ? ACTIVE_TICKS - data.getActiveAbilityTicksRemaining() : 0;
    }

    @Override
    public void use(ServerPlayer player, HunterPlayerData data, Vec3 direction) {
        // Using the ability while riding acts as a toggle and ends the ride.
        if (data.isActiveAbility(id())) {
            stop(player, data);
            return;
        }
        if (!spendAura(player, data)) return;

        // Falls back to the player's look when the supplied direction is near zero length.
        Vec3 forward = direction.m_82556_() > 0.0001D ? direction.m_82541_() : player.m_20154_().m_82541_();
        data.startActiveAbility(id(), ACTIVE_TICKS, forward);
        // Clears any landing flag left over from an earlier ride, or the new ride would start in
        // landing mode.
        player.getPersistentData().m_128473_(LANDING_TAG);
        data.triggerAnimation(AnimationType.DRAGON_RIDE);
        if (player.m_9236_() instanceof ServerLevel level) {
            DragonAuraEntity dragon = DragonAuraEntity.spawnRide(level, player,
                    player.m_20182_().m_82520_(0.0D, -1.20D, 0.0D), forward);
            // On success the dragon's UUID is stored for later lookups and the cooldown starts; if
            // spawning or mounting fails, the dragon is discarded and the active state cleared,
            // but the aura already spent is not refunded.
            if (dragon != null && player.m_7998_(dragon, true)) {
                data.setActiveAbilityTargetUuid(dragon.m_20148_().toString());
                startCooldown(data, getMaxCooldownTicks());
                HunterDataUtil.sync(player);
            } else {
                if (dragon != null) dragon.m_146870_();
                data.clearActiveAbility();
            }
        } else {
            data.clearActiveAbility();
        }
    }

    @Override
    public void tick(ServerPlayer player, HunterPlayerData data) {
        if (!data.isActiveAbility(id())) return;
        DragonAuraEntity dragon = resolveDragon(player, data);
        // A missing dragon or a failed m_20365_ check ends the ride at once.
        if (dragon == null || !player.m_20365_(dragon)) {
            stop(player, data);
            return;
        }

        // Steering runs only while not landing and with more than one tick remaining; otherwise
        // control falls through to the landing path.
        if (!isLanding(player) && data.getActiveAbilityTicksRemaining() > 1) {
            Vec3 look = player.m_20154_().m_82541_();
            Vec3 flatForward = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
            // Looking straight up or down leaves no horizontal component, so +Z is used as
            // forward.
            if (flatForward.m_82556_() < 0.0001D) flatForward = new Vec3(0.0D, 0.0D, 1.0D);
            else flatForward = flatForward.m_82541_();
            // Perpendicular to flatForward in the horizontal plane: (-z, 0, x).
            Vec3 right = new Vec3(-flatForward.f_82481_, 0.0D, flatForward.f_82479_);

            double forwardInput = Mth.m_14036_(player.f_20902_, -1.0F, 1.0F);
            double strafeInput = Mth.m_14036_(player.f_20900_, -1.0F, 1.0F);
            Vec3 input = flatForward.m_82490_(forwardInput).m_82549_(right.m_82490_(strafeInput));
            boolean moving = input.m_82556_() > 0.001D;
            // Only combined input longer than unit length, such as a diagonal with squared length
            // 2, is normalised.
            if (moving && input.m_82556_() > 1.0D) input = input.m_82541_();

            double movementScale = MovementAbilityHelper.getSlownessMultiplier(player);
            double speed = (player.m_20142_() ? SPRINT_SPEED : CRUISE_SPEED) * movementScale;
            // Pitch sets climb while moving, e.g. look y of 1.0 gives 0.52, clamped to 0.38;
            // sneaking overrides it to -0.28, but with no input the desired velocity is zero
            // anyway, so sneaking alone only brakes with ACCELERATION.
            double vertical = moving ? Mth.m_14008_(look.f_82480_ * 0.52D, -0.34D, 0.38D) : 0.0D;
            if (player.m_6144_()) vertical = -0.28D;
            Vec3 desired = moving ? input.m_82490_(speed).m_82520_(0.0D, vertical, 0.0D) : Vec3.f_82478_;

            // Rise slowly during the first ticks after spawning.
            if (dragon.f_19797_ <= 16) {
                // Forcing moving true selects ACCELERATION and skips the idle zero-snap during
                // this rise.
                desired = new Vec3(0.0D, 0.055D, 0.0D);
                moving = true;
            }

            double groundY = groundY((ServerLevel) player.m_9236_(), dragon.m_20185_(), dragon.m_20189_());
            // Caps the dragon's height above the ground.
            double maximumDragonY = groundY + MAX_HEIGHT_ABOVE_GROUND - 1.42D;
            // With ground at 64 the cap is 64 + 50 - 1.42 = 112.58; at or above it, the position
            // is clamped and upward desired motion removed.
            if (dragon.m_20186_() >= maximumDragonY) {
                if (dragon.m_20186_() > maximumDragonY) dragon.m_6034_(dragon.m_20185_(), maximumDragonY, dragon.m_20189_());
                desired = new Vec3(desired.f_82479_, Math.min(0.0D, desired.f_82480_), desired.f_82481_);
            }

            Vec3 current = dragon.m_20184_();
            double ease = moving || player.m_6144_() ? ACCELERATION : COAST_DECELERATION;
            Vec3 motion = current.m_82549_(desired.m_82546_(current).m_82490_(ease));
            // Clamped again after easing, because the current velocity may still carry upward
            // motion past the cap.
            if (dragon.m_20186_() >= maximumDragonY) motion = new Vec3(motion.f_82479_, Math.min(0.0D, motion.f_82480_), motion.f_82481_);
            // Residual drift below this threshold is zeroed when idle so the dragon comes fully to
            // rest.
            if (!moving && !player.m_6144_() && motion.m_82556_() < 0.00025D) motion = Vec3.f_82478_;
            dragon.m_20256_(motion);
            dragon.f_19812_ = true;

            // Fall distance is reset and fall protection set on every tick of the ride, so
            // dismounting high up does no damage.
            player.f_19789_ = 0.0F;
            data.setAirLaunchFallProtection(true);

            // Aura upkeep is 12 every 20 ticks of player age, so the first charge can come before
            // 20 ticks of riding; running out starts the landing and skips this tick's countdown.
            if (player.f_19797_ % 20 == 0 && !spendAura(player, data, 12)) {
                beginLanding(player);
                return;
            }
            data.tickActiveAbility();
            // Landing is armed at one tick left, so the next tick takes the landing branch.
            if (data.getActiveAbilityTicksRemaining() <= 1) beginLanding(player);
            return;
        }

        // beginLanding only sets the flag, so calling it again on every landing tick is harmless.
        beginLanding(player);
        tickLanding(player, data, dragon);
    }

    @Override
    public void stop(ServerPlayer player, HunterPlayerData data) {
        boolean wasActive = data.isActiveAbility(id());
        // Only an active ride is torn down and gets its cooldown restarted, so the full 240 ticks
        // count from the ride's end; the flag is still cleared and the rider dismounted either
        // way.
        if (wasActive) {
            DragonAuraEntity dragon = resolveDragon(player, data);
            if (dragon != null) {
                dragon.m_20153_();
                dragon.m_146870_();
            }
            data.clearActiveAbility();
            startCooldown(data, getMaxCooldownTicks());
        }
        player.getPersistentData().m_128473_(LANDING_TAG);
        if (player.m_20159_()) player.m_8127_();
        HunterDataUtil.sync(player);
    }

    /**
     * Works without HunterPlayerData; it dismounts and discards only a style-2 vehicle and leaves
     * the active-ability state untouched.
     */
    public static void cleanupRideGravity(ServerPlayer player) {
        if (player.m_20202_() instanceof DragonAuraEntity dragon && dragon.getStyle() == 2) {
            player.m_8127_();
            dragon.m_146870_();
        }
        player.f_19789_ = 0.0F;
        player.getPersistentData().m_128473_(LANDING_TAG);
    }

    private static DragonAuraEntity resolveDragon(ServerPlayer player, HunterPlayerData data) {
        // A blank or malformed stored UUID, or a non-server level, yields null, which tick treats
        // as a lost dragon.
        if (!(player.m_9236_() instanceof ServerLevel level) || data.getActiveAbilityTargetUuid().isBlank()) return null;
        try {
            Entity entity = level.m_8791_(UUID.fromString(data.getActiveAbilityTargetUuid()));
            return entity instanceof DragonAuraEntity dragon && dragon.getStyle() == 2 ? dragon : null;
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    private static boolean isLanding(ServerPlayer player) {
        return player.getPersistentData().m_128471_(LANDING_TAG);
    }

    private static void beginLanding(ServerPlayer player) {
        player.getPersistentData().m_128379_(LANDING_TAG, true);
    }

    private void tickLanding(ServerPlayer player, HunterPlayerData data, DragonAuraEntity dragon) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        double groundY = groundY(level, dragon.m_20185_(), dragon.m_20189_());
        double distance = dragon.m_20186_() - groundY;
        // Within 0.18 blocks of ground the landing finishes: the rider is dismounted and placed at
        // ground height, the dragon discarded and stop called.
        if (distance <= 0.18D) {
            dragon.m_20256_(Vec3.f_82478_);
            player.m_8127_();
            player.m_6021_(dragon.m_20185_(), groundY, dragon.m_20189_());
            player.f_19789_ = 0.0F;
            dragon.m_146870_();
            player.getPersistentData().m_128473_(LANDING_TAG);
            stop(player, data);
            return;
        }
        Vec3 current = dragon.m_20184_();
        // Descent targets -0.24 above 3 blocks and -0.08 below while horizontal speed decays
        // toward 82%; from rest ten blocks up, the first step is -0.24 × 0.16 ≈ -0.038.
        double descent = distance < 3.0D ? -0.08D : -0.24D;
        Vec3 desired = new Vec3(current.f_82479_ * 0.82D, descent, current.f_82481_ * 0.82D);
        Vec3 motion = current.m_82549_(desired.m_82546_(current).m_82490_(0.16D));
        dragon.m_20256_(motion);
        dragon.f_19812_ = true;
        player.f_19789_ = 0.0F;
    }

    private static double groundY(ServerLevel level, double x, double z) {
        // Uses the heightmap that ignores leaves, at the floored x and z, so both steering and
        // landing measure height from the first motion-blocking surface below.
        return level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.m_14107_(x), Mth.m_14107_(z));
    }
}
