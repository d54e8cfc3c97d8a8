/*
 * Detects when a server-side Hunter boss is on the ground and chasing a target or following a
 * path, but is stalled against blocked terrain, and then fires a double jump to free it. tick is
 * meant to be called once per tick for each entity. Counters for each boss live in a weak map
 * keyed by the mob, so an entry goes away once nothing else references that mob. An escape stops
 * the current path and jumps at once. It also schedules a second jump six ticks later if the boss
 * is still airborne and starts a 45-tick cooldown.
 */
package com.calviria.calviria.util;

import com.calviria.calviria.abilities.HunterAbilities;
import com.calviria.calviria.entity.ChrolloLucilferEntity;
import com.calviria.calviria.entity.HisokaEntity;
import com.calviria.calviria.entity.IllumiZoldyckEntity;
import com.calviria.calviria.entity.KurapikaEntity;
import com.calviria.calviria.entity.MeruemEntity;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.phys.Vec3;

/**
 * Shared movement protections for Hunter bosses. When terrain traps them
 * they are allowed to use a double jump to escape.
 */
public final class BossMobilityUtil {
    private static final int STUCK_TICKS_BEFORE_ESCAPE = 24;
    private static final int ESCAPE_COOLDOWN_TICKS = 45;
    private static final int SECOND_JUMP_DELAY_TICKS = 6;
    /**
     * This squared threshold equals 0.012 blocks of horizontal movement in one tick, and any
     * movement at or below it counts as no progress.
     */
    private static final double MIN_HORIZONTAL_PROGRESS_SQR = 0.000144D;

    /**
     * WeakHashMap is not synchronized, so every call into this state has to come from a single
     * thread.
     */
    private static final Map<Monster, EscapeState> ESCAPE_STATES = new WeakHashMap<>();

    private BossMobilityUtil() {
    }

    public static boolean isHunterBoss(Entity entity) {
        return entity instanceof HisokaEntity
                || entity instanceof ChrolloLucilferEntity
                || entity instanceof IllumiZoldyckEntity
                || entity instanceof KurapikaEntity
                || entity instanceof MeruemEntity;
    }

    public static void tick(LivingEntity living) {
        // Only Monster instances that are Hunter bosses are handled, and only on the server side,
        // so the client copy returns before any state is created.
        if (!(living instanceof Monster boss) || !isHunterBoss(boss) || boss.m_9236_().m_5776_()) {
            return;
        }

        // A boss riding a boat is dismounted on every tick, so a boat can never hold it in place.
        if (boss.m_20159_() && boss.m_20202_() instanceof Boat) {
            boss.m_8127_();
        }

        // The first call seeds lastPosition with the current position, so the first movement delta
        // is zero.
        EscapeState state = ESCAPE_STATES.computeIfAbsent(boss, ignored -> new EscapeState(boss.m_20182_()));
        if (state.cooldownTicks > 0) state.cooldownTicks--;

        // The follow-up jump fires only on the tick the delay reaches exactly zero, and only while
        // the boss is still in the air, so landing early cancels it.
        if (state.secondJumpTicks > 0) {
            state.secondJumpTicks--;
            if (state.secondJumpTicks == 0 && !boss.m_20096_()) {
                performEscapeJump(boss);
            }
        }

        LivingEntity target = boss.m_5448_();
        // Pursuit counts only beyond a squared distance of 4, which is 2 blocks, so a boss
        // standing right next to its target is never treated as stuck.
        boolean pursuing = target != null && target.m_6084_() && boss.m_20280_(target) > 4.0D;
        boolean navigating = !boss.m_21573_().m_26571_();
        Vec3 position = boss.m_20182_();
        double movedX = position.f_82479_ - state.lastPosition.f_82479_;
        double movedZ = position.f_82481_ - state.lastPosition.f_82481_;
        // The position is stored before the early return, so the next delta is measured from here
        // even on ticks when stuck counting is skipped.
        state.lastPosition = position;

        // Being idle, cooling down or airborne clears the stuck counter completely.
        if ((!pursuing && !navigating) || state.cooldownTicks > 0 || !boss.m_20096_()) {
            state.stuckTicks = 0;
            return;
        }

        boolean blockedByTerrain = boss.f_19862_ || isBoxedIn(boss);
        // The counter rises by 1 on each tick the boss is stalled and blocked and falls by 2
        // otherwise. A boss that alternates stalled and moving ticks therefore swings between 0
        // and 1 and never reaches 24.
        if (movedX * movedX + movedZ * movedZ <= MIN_HORIZONTAL_PROGRESS_SQR && blockedByTerrain) {
            state.stuckTicks++;
        } else {
            state.stuckTicks = Math.max(0, state.stuckTicks - 2);
        }

        if (state.stuckTicks < STUCK_TICKS_BEFORE_ESCAPE) {
            return;
        }

        state.stuckTicks = 0;
        state.cooldownTicks = ESCAPE_COOLDOWN_TICKS;
        state.secondJumpTicks = SECOND_JUMP_DELAY_TICKS;
        boss.m_21573_().m_26573_();
        performEscapeJump(boss);
    }

    /**
     * Counts the horizontal neighbours that have a non-empty collision shape at foot or head
     * height. Two or more blocked sides, such as a corner or a one-wide corridor, count as boxed
     * in.
     */
    private static boolean isBoxedIn(Monster boss) {
        BlockPos feet = boss.m_20183_();
        int blockedSides = 0;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            BlockPos side = feet.m_121945_(direction);
            boolean blockedAtFeet = !boss.m_9236_().m_8055_(side).m_60812_(boss.m_9236_(), side).m_83281_();
            BlockPos sideAbove = side.m_7494_();
            boolean blockedAbove = !boss.m_9236_().m_8055_(sideAbove).m_60812_(boss.m_9236_(), sideAbove).m_83281_();
            if (blockedAtFeet || blockedAbove) blockedSides++;
        }
        return blockedSides >= 2;
    }

    private static void performEscapeJump(Monster boss) {
        LivingEntity target = boss.m_5448_();
        // The jump aims at the living target if there is one, and otherwise along the boss's look
        // direction.
        Vec3 direction = target != null && target.m_6084_()
                ? target.m_20182_().m_82546_(boss.m_20182_())
                : boss.m_20154_();
        HunterAbilities.DOUBLE_JUMP.useMob(boss, direction);
        Vec3 movement = boss.m_20184_();
        // After the ability runs, upward speed is raised to at least 1.25. The flags then make the
        // new velocity take effect and clear the fall distance built up so far.
        boss.m_20334_(movement.f_82479_, Math.max(1.25D, movement.f_82480_), movement.f_82481_);
        boss.f_19864_ = true;
        boss.f_19812_ = true;
        boss.f_19789_ = 0.0F;
    }

    /**
     * Tracking state for one boss, read and changed only inside tick.
     */
    private static final class EscapeState {
        private Vec3 lastPosition;
        private int stuckTicks;
        private int cooldownTicks;
        private int secondJumpTicks;

        private EscapeState(Vec3 lastPosition) {
            this.lastPosition = lastPosition;
        }
    }
}
