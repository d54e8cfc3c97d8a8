/*
 * Dragon Head is a toggled guardian. The first use spends aura and starts an active ability with a
 * practically endless duration, and using it again while active stops it. While it is active, tick
 * counts down a bite cooldown, charges 15 aura every 20 ticks and advances a state machine kept in
 * the player's persistent NBT: idle, windup, lunge, recover. Bites start only from
 * handleMeleeBite, which picks a target and enters windup. tickGuardian then moves one tick per
 * phase counter, lands the bite at the end of the lunge and returns to idle after recovery. Each
 * phase spawns a DragonAuraEntity visual, and an active lance resets the state.
 */
package com.calviria.calviria.abilities.dragonemission;

import com.calviria.calviria.abilities.AbilitySourceType;
import com.calviria.calviria.animation.AnimationType;
import com.calviria.calviria.damage.HunterDamageSources;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.entity.DragonAuraEntity;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.util.HunterDataUtil;

import java.util.Comparator;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class DragonHeadAbility extends DragonEmissionAbilityBase {

    public static final String ID = "dragon_head";

    /**
     * This is used as the active duration, so in practice the ability lasts until stop is called.
     */
    private static final int TOGGLE_SENTINEL_TICKS = Integer.MAX_VALUE;
    private static final double ATTACK_RANGE = 15.0;
    /**
     * These are phase lengths in ticks. The bite lands on the 8th guardian tick after windup
     * begins, and the state returns to idle 6 ticks later.
     */
    private static final int WINDUP_TICKS = 4;
    private static final int LUNGE_TICKS = 4;
    private static final int RECOVER_TICKS = 6;
    /**
     * The cooldown is set when a bite lands and counts down once per active tick. Since recovery
     * is 6 ticks, the next bite is still blocked for 10 ticks after returning to idle.
     */
    private static final int BITE_COOLDOWN_TICKS = 16;
    private static final float BITE_DAMAGE = 21.0F;

    /**
     * These phase codes are stored under PHASE_TAG. IDLE is 0, so the missing tag left by
     * clearDragonState reads as idle.
     */
    private static final int PHASE_IDLE = 0;
    private static final int PHASE_WINDUP = 1;
    private static final int PHASE_LUNGE = 2;
    private static final int PHASE_RECOVER = 3;

    /**
     * These keys hold the guardian's state between ticks in the player's persistent NBT, with the
     * target stored as a UUID string.
     */
    private static final String BITE_COOLDOWN_TAG = "HunterDragonHeadBiteCooldown";
    private static final String PHASE_TAG = "HunterDragonHeadPhase";
    private static final String PHASE_TICKS_TAG = "HunterDragonHeadPhaseTicks";
    private static final String TARGET_TAG = "HunterDragonHeadTarget";

    public DragonHeadAbility() {
        super(ID, "Dragon Head",
                "Summon a living purple-gold Nen dragon that guards your shoulder, tracks enemies, and strikes with serpentine bites.",
                "textures/gui/abilities/dragon_head.png", NenTechniqueSkillNode.DRAGON_EMISSION_HEAD, 95, AbilitySourceType.BLUNT);
    }

    @Override
    public int getMaxCooldownTicks() {
        return 170;
    }

    @Override
    public boolean canUse(ServerPlayer player, HunterPlayerData data) {
        // While the ability is active, super.canUse is bypassed so the toggle-off press is not
        // refused by it.
        if (data.isActiveAbility(id())) {
            return true;
        }
        return super.canUse(player, data);
    }

    @Override
    public boolean isDamageOrAttackAbility() {
        return false;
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
    public int getActiveTicks(HunterPlayerData data) {
        // The real duration is passed in use as TOGGLE_SENTINEL_TICKS.
        return 0;
    }

    @Override
    public void use(ServerPlayer player, HunterPlayerData data, Vec3 direction) {
        // Pressing again while active turns the guardian off without spending aura or starting a
        // cooldown.
        if (data.isActiveAbility(id())) {
            stop(player, data);
            return;
        }
        if (!spendAura(player, data)) {
            return;
        }
        // Leftover phase, counter and target tags from an earlier session are removed so the
        // guardian starts idle.
        clearDragonState(player);
        data.startActiveAbility(id(), TOGGLE_SENTINEL_TICKS, player.m_20154_());
        data.triggerAnimation(AnimationType.DRAGON_HEAD_CHANNEL);
        // The cooldown starts on activation, but it does not block turning off, because canUse
        // returns true while active.
        startCooldown(data, getMaxCooldownTicks());
        HunterDataUtil.sync(player);
    }

    @Override
    public void tick(ServerPlayer player, HunterPlayerData data) {
        if (!data.isActiveAbility(id())) {
            return;
        }

        // The bite cooldown keeps counting even while a lance is active.
        tickBiteCooldown(player);
        // During an active lance the guardian is reset every tick instead of advanced, so any bite
        // in progress is dropped.
        if (DragonAuraEntity.hasActiveLance(player)) {
            clearDragonState(player);
        } else if (player.m_9236_() instanceof ServerLevel level) {
            tickGuardian(level, player);
        }

        // Upkeep is tied to the player's own tick counter, so the first 15-aura charge comes 0 to
        // 19 ticks after activation. Running out stops the ability.
        if (player.f_19797_ % 20 == 0 && !spendAura(player, data, 15)) {
            stop(player, data);
        }
    }

    @Override
    public void stop(ServerPlayer player, HunterPlayerData data) {
        clearDragonState(player);
        if (data.isActiveAbility(id())) {
            data.clearActiveAbility();
            HunterDataUtil.sync(player);
        }
    }

    /**
     * Returns true only when a windup begins. It refuses when the ability is inactive, during a
     * lance, while the bite cooldown is above 0, or while a bite is already under way. The
     * preferred target is used when it is a valid living entity; otherwise the nearest valid one
     * in range is chosen.
     */
    public static boolean handleMeleeBite(ServerPlayer player, HunterPlayerData data, Entity preferredTarget) {
        if (!data.isActiveAbility(ID) || DragonAuraEntity.hasActiveLance(player) || getBiteCooldown(player) > 0 || getPhase(player) != PHASE_IDLE) {
            return false;
        }
        LivingEntity target = preferredTarget instanceof LivingEntity living && isValidTarget(player, living)
                ? living : findNearestTarget(player);
        if (target == null) {
            return false;
        }
        beginWindup(player, target);
        return true;
    }

    static void suspendForLance(ServerPlayer player) {
        clearDragonState(player);
    }

    /**
     * Advances the state by one tick. In idle, the nearest target only points the idle visual,
     * which is drawn every third tick. Outside idle, losing the tracked target ends recovery at
     * once, or sends windup or lunge straight to recovery, so no bite is applied.
     */
    private static void tickGuardian(ServerLevel level, ServerPlayer player) {
        int phase = getPhase(player);
        LivingEntity target = getTrackedTarget(level, player);

        if (phase == PHASE_IDLE) {
            target = findNearestTarget(player);
            if (player.f_19797_ % 3 == 0) {
                spawnIdleVisual(level, player, target);
            }
            return;
        }

        if (target == null) {
            if (phase == PHASE_RECOVER) {
                clearDragonState(player);
                return;
            }
            beginRecovery(player);
            spawnIdleVisual(level, player, null);
            return;
        }

        int phaseTicks = getPhaseTicks(player);
        if (phase == PHASE_WINDUP) {
            spawnWindupVisual(level, player, target);
            // The counter is checked before it is incremented. Counts 0, 1 and 2 advance, and at
            // count 3 (the 4th tick) the phase switches to lunge with its counter at 0.
            if (phaseTicks + 1 >= WINDUP_TICKS) {
                setPhase(player, PHASE_LUNGE, 0);
            } else {
                setPhaseTicks(player, phaseTicks + 1);
            }
            return;
        }

        if (phase == PHASE_LUNGE) {
            // Linear progress runs 0.25, 0.5, 0.75 and 1.0, which eases to about 0.16, 0.5, 0.84
            // and 1.0.
            float progress = smoothStep((phaseTicks + 1) / (float) LUNGE_TICKS);
            spawnLungeVisual(level, player, target, progress);
            if (phaseTicks + 1 >= LUNGE_TICKS) {
                // The bite lands on the last lunge tick, and recovery then starts from count 0.
                applyBite(level, player, target);
                beginRecovery(player);
            } else {
                setPhaseTicks(player, phaseTicks + 1);
            }
            return;
        }

        // Recovery progress is linear here and is eased inside spawnRecoveryVisual. At the end,
        // clearing the state returns the guardian to idle.
        spawnRecoveryVisual(level, player, target, (phaseTicks + 1) / (float) RECOVER_TICKS);
        if (phaseTicks + 1 >= RECOVER_TICKS) {
            clearDragonState(player);
        } else {
            setPhaseTicks(player, phaseTicks + 1);
        }
    }

    /**
     * The body is placed 2.8 behind the shoulder anchor along the facing, which points at the
     * target if there is one and along the look direction otherwise.
     */
    private static void spawnIdleVisual(ServerLevel level, ServerPlayer player, LivingEntity target) {
        Vec3 head = shoulderAnchor(player);
        Vec3 facing = target == null ? player.m_20154_() : targetCenter(target).m_82546_(head);
        if (facing.m_82556_() < 0.0001) {
            facing = player.m_20154_();
        }
        facing = facing.m_82541_();
        Vec3 tail = head.m_82546_(facing.m_82490_(2.8));
        DragonAuraEntity.spawn(level, player, tail, facing, 0, 1.1F, 2.8F, 9);
    }

    private static void spawnWindupVisual(ServerLevel level, ServerPlayer player, LivingEntity target) {
        Vec3 shoulder = shoulderAnchor(player);
        Vec3 facing = targetCenter(target).m_82546_(shoulder).m_82541_();
        // The head is pulled back 1.05 from the shoulder, away from the target, and the tail lies
        // 2.75 further back.
        Vec3 head = shoulder.m_82546_(facing.m_82490_(1.05));
        Vec3 tail = head.m_82546_(facing.m_82490_(2.75));
        DragonAuraEntity.spawn(level, player, tail, facing, 5, 1.28F, 2.75F, 6);
    }

    private static void spawnLungeVisual(ServerLevel level, ServerPlayer player, LivingEntity target, float progress) {
        Vec3 shoulder = shoulderAnchor(player);
        Vec3 targetPosition = targetCenter(target);
        Vec3 targetDirection = targetPosition.m_82546_(shoulder);
        if (targetDirection.m_82556_() < 0.0001) {
            targetDirection = player.m_20154_();
        }
        targetDirection = targetDirection.m_82541_();
        Vec3 retractedHead = shoulder.m_82546_(targetDirection.m_82490_(1.05));
        // The head slides from the retracted point toward the target center by the eased progress,
        // while the tail stays 2.1 behind the shoulder.
        Vec3 head = retractedHead.m_165921_(targetPosition, progress);
        Vec3 tail = shoulder.m_82546_(targetDirection.m_82490_(2.1));
        Vec3 span = head.m_82546_(tail);
        // The length never drops below 2.7, even when the head is close to the tail.
        float length = (float) Math.max(2.7, span.m_82553_());
        // With eased values of about 0.16, 0.5, 0.84 and 1.0, style 1 is used on the last two
        // lunge ticks and style 6 before them.
        int style = progress >= 0.83F ? 1 : 6;
        DragonAuraEntity.spawn(level, player, tail, span.m_82541_(), style, 1.3F, length, 6);
    }

    private static void spawnRecoveryVisual(ServerLevel level, ServerPlayer player, LivingEntity target, float progress) {
        Vec3 shoulder = shoulderAnchor(player);
        Vec3 targetPosition = targetCenter(target);
        Vec3 direction = targetPosition.m_82546_(shoulder);
        if (direction.m_82556_() < 0.0001) {
            direction = player.m_20154_();
        }
        direction = direction.m_82541_();
        Vec3 extendedHead = targetPosition;
        Vec3 restingHead = shoulder;
        // The head travels from the target center back to the shoulder, eased by smoothStep.
        Vec3 head = extendedHead.m_165921_(restingHead, smoothStep(progress));
        Vec3 tail = shoulder.m_82546_(direction.m_82490_(2.2));
        Vec3 span = head.m_82546_(tail);
        DragonAuraEntity.spawn(level, player, tail, span.m_82541_(), 7, 1.18F, (float) Math.max(2.7, span.m_82553_()), 6);
    }

    private static void applyBite(ServerLevel level, ServerPlayer player, LivingEntity target) {
        // The target is checked again because it may have died, left the range or become an ally
        // since the windup.
        if (!isValidTarget(player, target)) {
            return;
        }
        // The invulnerability timer is zeroed before the hit so the bite lands even right after
        // other damage, and zeroed again after it so the next hit is not blocked.
        target.f_19802_ = 0;
        target.m_6469_(HunterDamageSources.nen(player.m_9236_(), player), BITE_DAMAGE);
        target.f_19802_ = 0;
        // Knockback adds 0.92 horizontally away from the player plus 0.26 upward to the current
        // velocity. It is skipped when the two positions coincide.
        Vec3 knock = target.m_20182_().m_82546_(player.m_20182_());
        if (knock.m_82556_() > 0.0001) {
            knock = knock.m_82541_().m_82490_(0.92);
            target.m_20256_(target.m_20184_().m_82520_(knock.f_82479_, 0.26, knock.f_82481_));
            // Flags the changed motion so the new velocity reaches clients.
            target.f_19864_ = true;
        }
        // The cooldown is set only when a bite actually lands, so a rejected target leaves it
        // unchanged.
        setBiteCooldown(player, BITE_COOLDOWN_TICKS);
        Vec3 head = targetCenter(target);
        Vec3 direction = head.m_82546_(shoulderAnchor(player));
        if (direction.m_82556_() < 0.0001) {
            direction = player.m_20154_();
        }
        direction = direction.m_82541_();
        Vec3 tail = head.m_82546_(direction.m_82490_(3.1));
        DragonAuraEntity.spawn(level, player, tail, direction, 1, 1.52F, 3.1F, 12);
    }

    /**
     * The anchor sits 0.62 behind the eyes along the flat heading, 1.16 to the player's right and
     * 0.46 up. When looking straight up or down, the heading is rebuilt from yaw.
     */
    private static Vec3 shoulderAnchor(ServerPlayer player) {
        Vec3 forward = player.m_20154_();
        Vec3 flatForward = new Vec3(forward.f_82479_, 0.0, forward.f_82481_);
        if (flatForward.m_82556_() < 0.0001) {
            flatForward = Vec3.m_82498_(0.0F, player.m_146908_());
        }
        flatForward = flatForward.m_82541_();
        Vec3 right = new Vec3(-flatForward.f_82481_, 0.0, flatForward.f_82479_);
        return player.m_146892_()
                .m_82546_(flatForward.m_82490_(0.62))
                .m_82549_(right.m_82490_(1.16))
                .m_82520_(0.0, 0.46, 0.0);
    }

    /**
     * The aim point is 48% of the target's height above its feet.
     */
    private static Vec3 targetCenter(LivingEntity target) {
        return target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.48, 0.0);
    }

    /**
     * Searches a box grown by ATTACK_RANGE around the player, keeps only valid targets and picks
     * the one at the smallest squared distance. Returns null when none qualify.
     */
    private static LivingEntity findNearestTarget(ServerPlayer player) {
        AABB search = player.m_20191_().m_82400_(ATTACK_RANGE);
        return player.m_9236_().m_6443_(LivingEntity.class, search, target -> isValidTarget(player, target)).stream()
                .min(Comparator.comparingDouble(player::m_20280_))
                .orElse(null);
    }

    /**
     * Rejects the player itself, entities that are not alive, spectators and allies. The range
     * test is a 15-block sphere from the eyes to the target center, so entities in the corners of
     * the search box are dropped. A target exactly at the eye point is also rejected.
     */
    private static boolean isValidTarget(ServerPlayer player, LivingEntity target) {
        if (target == player || !target.m_6084_() || target.m_5833_() || player.m_7307_(target)) {
            return false;
        }
        Vec3 toTarget = targetCenter(target).m_82546_(player.m_146892_());
        return toTarget.m_82556_() <= ATTACK_RANGE * ATTACK_RANGE && toTarget.m_82556_() > 0.0001;
    }

    private static LivingEntity getTrackedTarget(ServerLevel level, ServerPlayer player) {
        // A missing tag is treated as having no tracked target.
        String id = player.getPersistentData().m_128461_(TARGET_TAG);
        if (id.isBlank()) {
            return null;
        }
        try {
            // An entity that is no longer in this level, or no longer valid, counts as lost.
            Entity entity = level.m_8791_(UUID.fromString(id));
            return entity instanceof LivingEntity living && isValidTarget(player, living) ? living : null;
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    private static void beginWindup(ServerPlayer player, LivingEntity target) {
        player.getPersistentData().m_128359_(TARGET_TAG, target.m_20148_().toString());
        setPhase(player, PHASE_WINDUP, 0);
    }

    private static void beginRecovery(ServerPlayer player) {
        setPhase(player, PHASE_RECOVER, 0);
    }

    private static int getPhase(ServerPlayer player) {
        return player.getPersistentData().m_128451_(PHASE_TAG);
    }

    private static int getPhaseTicks(ServerPlayer player) {
        return player.getPersistentData().m_128451_(PHASE_TICKS_TAG);
    }

    /**
     * Both values are written together, so every phase change restarts the counter at the given
     * value.
     */
    private static void setPhase(ServerPlayer player, int phase, int ticks) {
        CompoundTag data = player.getPersistentData();
        data.m_128405_(PHASE_TAG, phase);
        data.m_128405_(PHASE_TICKS_TAG, ticks);
    }

    private static void setPhaseTicks(ServerPlayer player, int ticks) {
        player.getPersistentData().m_128405_(PHASE_TICKS_TAG, ticks);
    }

    /**
     * Removing the three tags returns the guardian to idle with no target, while the bite cooldown
     * is kept.
     */
    private static void clearDragonState(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.m_128473_(PHASE_TAG);
        data.m_128473_(PHASE_TICKS_TAG);
        data.m_128473_(TARGET_TAG);
    }

    /**
     * Smoothstep easing: t is clamped to [0,1] and 3t²−2t³ is returned. For example, 0.25 gives
     * 0.15625 and 0.5 gives 0.5.
     */
    private static float smoothStep(float progress) {
        float clamped = Math.max(0.0F, Math.min(1.0F, progress));
        return clamped * clamped * (3.0F - 2.0F * clamped);
    }

    private static void tickBiteCooldown(ServerPlayer player) {
        int cooldown = getBiteCooldown(player);
        if (cooldown > 0) {
            setBiteCooldown(player, cooldown - 1);
        }
    }

    private static int getBiteCooldown(ServerPlayer player) {
        return player.getPersistentData().m_128451_(BITE_COOLDOWN_TAG);
    }

    private static void setBiteCooldown(ServerPlayer player, int ticks) {
        // Clamped so the stored cooldown never goes negative.
        player.getPersistentData().m_128405_(BITE_COOLDOWN_TAG, Math.max(0, ticks));
    }
}
