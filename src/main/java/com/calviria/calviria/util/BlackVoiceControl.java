package com.calviria.calviria.util;

import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Black Voice: an antenna in the back hands the target to its owner. As with needle puppets, the
 * control lives in the target's persistent data, so whichever runs tick() for the target sees it.
 * The owner's mode decides what puppets do: Defend keeps them at the owner's side and turns them
 * only on enemies near him; Attack sends them after his enemies.
 */
public final class BlackVoiceControl {
    private static final int MODE_DEFEND = 0;
    private static final int MODE_ATTACK = 1;
    private static final String OWNER_TAG = "HunterBlackVoiceOwner";
    private static final String END_TICK_TAG = "HunterBlackVoiceEndTick";
    private static final String MODE_TAG = "HunterBlackVoiceMode";
    /** Defending puppets stay within 4 blocks of the owner and fight enemies within 8 of him. */
    private static final double DEFEND_FOLLOW_SQR = 16.0D;
    private static final double DEFEND_RANGE = 8.0D;
    private static final double ATTACK_RANGE = 22.0D;

    private BlackVoiceControl() {
    }

    /** Swaps the player's mode between Defend and Attack and returns the new one. */
    public static int cycleMode(Player player) {
        int mode = getMode(player) == MODE_DEFEND ? MODE_ATTACK : MODE_DEFEND;
        player.getPersistentData().m_128405_(MODE_TAG, mode);
        return mode;
    }

    public static String modeName(int mode) {
        return mode == MODE_ATTACK ? "Attack" : "Defend";
    }

    /**
     * The target obeys the owner for the given ticks. The end is kept as a game time in a long, as
     * NPCs are given Integer.MAX_VALUE / 4 ticks.
     */
    public static void applyControl(LivingEntity owner, LivingEntity target, int ticks) {
        CompoundTag tag = target.getPersistentData();
        tag.m_128362_(OWNER_TAG, owner.m_20148_());
        tag.m_128356_(END_TICK_TAG, target.m_9236_().m_46467_() + (long) ticks);
        if (target instanceof Mob mob && mob.m_5448_() == owner) {
            mob.m_6710_(null);
        }
    }

    /** Whether the entity is the one the puppet obeys. */
    public static boolean isOwner(LivingEntity puppet, LivingEntity entity) {
        CompoundTag tag = puppet.getPersistentData();
        return entity != null && tag.m_128403_(OWNER_TAG) && entity.m_20148_().equals(tag.m_128342_(OWNER_TAG));
    }

    /**
     * Runs once per tick for every living entity. Control ends when its time is up or the owner is
     * gone or dead; otherwise the puppet leaves its owner alone and follows the owner's mode.
     */
    public static void tick(LivingEntity puppet) {
        if (!(puppet.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        CompoundTag tag = puppet.getPersistentData();
        if (!tag.m_128403_(OWNER_TAG)) {
            return;
        }
        Entity ownerEntity = level.m_8791_(tag.m_128342_(OWNER_TAG));
        if (level.m_46467_() >= tag.m_128454_(END_TICK_TAG) || !(ownerEntity instanceof LivingEntity owner) || !owner.m_6084_()) {
            tag.m_128473_(OWNER_TAG);
            tag.m_128473_(END_TICK_TAG);
            if (puppet instanceof Mob mob) {
                mob.m_6710_(null);
            }
            return;
        }

        boolean defend = owner instanceof Player player && getMode(player) == MODE_DEFEND;
        LivingEntity enemy = findEnemy(owner, puppet, defend ? owner : puppet, defend ? DEFEND_RANGE : ATTACK_RANGE);
        if (puppet instanceof Mob mob) {
            mob.m_6710_(enemy);
            if (enemy != null) {
                mob.m_21573_().m_5624_(enemy, 1.35D);
            } else if (defend && mob.m_20280_(owner) > DEFEND_FOLLOW_SQR) {
                mob.m_21573_().m_5624_(owner, 1.2D);
            } else {
                mob.m_21573_().m_26573_();
            }
            return;
        }
        if (puppet instanceof ServerPlayer controlled) {
            LivingEntity goal = enemy != null ? enemy : defend && controlled.m_20280_(owner) > DEFEND_FOLLOW_SQR ? owner : null;
            Vec3 motion = controlled.m_20184_();
            if (goal == null) {
                controlled.m_20334_(0.0D, Math.min(0.0D, motion.f_82480_), 0.0D);
            } else {
                Vec3 toward = goal.m_20182_().m_82546_(controlled.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
                if (toward.m_82556_() > 0.01D) {
                    toward = toward.m_82541_().m_82490_(0.34D);
                    controlled.m_20334_(toward.f_82479_, motion.f_82480_, toward.f_82481_);
                    controlled.m_7618_(EntityAnchorArgument.Anchor.EYES, goal.m_146892_());
                }
            }
            controlled.f_19864_ = true;
            if (enemy != null && controlled.m_20280_(enemy) < 7.0D && controlled.f_19797_ % 10 == 0) {
                controlled.m_21011_(InteractionHand.MAIN_HAND, true);
                controlled.m_5706_(enemy);
            }
        }
    }

    private static int getMode(Player player) {
        return player.getPersistentData().m_128451_(MODE_TAG);
    }

    /**
     * The nearest living entity within range of the centre that is the owner's enemy, tied to him
     * as for needle puppets: a mob targeting him, one he hurt last, or the last he hurt.
     */
    private static LivingEntity findEnemy(LivingEntity owner, LivingEntity puppet, LivingEntity centre, double range) {
        List<LivingEntity> candidates = puppet.m_9236_().m_6443_(LivingEntity.class, centre.m_20191_().m_82400_(range), candidate ->
                candidate.m_6084_()
                        && candidate != puppet
                        && candidate != owner
                        && (candidate instanceof Mob mob && mob.m_5448_() == owner
                        || candidate.m_21188_() == owner
                        || owner.m_21214_() == candidate));
        return candidates.stream().min(Comparator.comparingDouble(puppet::m_20280_)).orElse(null);
    }
}
