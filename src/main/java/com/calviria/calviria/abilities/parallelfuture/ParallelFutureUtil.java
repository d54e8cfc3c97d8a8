/*
 * Holds the shared per-player state and combat logic for the Parallel Future abilities, kept as
 * keys in the player's persistent CompoundTag. tickZetsuPreparation counts ticks spent in Zetsu up
 * to 20, and isPrepared and consumePreparedZetsu read and reset that count. tryDodgeOrCounter is
 * the damage hook: it records hits during parallel_future, dodges them during future_sight, and
 * during future_counter ends that ability and strikes back at the attacker. Recording runs as
 * startRecording, then recordDamage for each hit, then finishRecordingAndCounter or
 * clearRecording. REFLECTING is set only for the duration of a counter-hit.
 */
package com.calviria.calviria.abilities.parallelfuture;

import com.calviria.calviria.abilities.HunterAbilities;
import com.calviria.calviria.damage.HunterDamageSources;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.effect.HunterMobEffects;
import com.calviria.calviria.util.HunterDataUtil;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class ParallelFutureUtil {
    private static final String ZETSU_PREP_TICKS = "NenUnboundParallelFutureZetsuTicks";
    private static final String REFLECTING = "NenUnboundParallelFutureReflecting";
    private static final String RECORDED_DAMAGE = "NenUnboundParallelFutureRecordedDamage";
    private static final String ATTACKER_DAMAGE = "NenUnboundParallelFutureAttackerDamage";
    private static final String TOP_ATTACKER = "NenUnboundParallelFutureTopAttacker";

    /**
     * This is the one second of Zetsu that the use-failure message asks for.
     */
    public static final int REQUIRED_ZETSU_TICKS = 20;

    private ParallelFutureUtil() {
    }

    public static void tickZetsuPreparation(ServerPlayer player, HunterPlayerData data) {
        // Dropping either the effect or the data flag removes the count, so the preparation must
        // be one unbroken run.
        if (!player.m_21023_(HunterMobEffects.ZETSU.get()) || !data.isZetsuActive()) {
            player.getPersistentData().m_128473_(ZETSU_PREP_TICKS);
            return;
        }

        int ticks = player.getPersistentData().m_128451_(ZETSU_PREP_TICKS);
        // A missing key reads as 0, so the first tick stores 1. The cap keeps the value at 20
        // however long the player stays in Zetsu.
        player.getPersistentData().m_128405_(ZETSU_PREP_TICKS, Math.min(REQUIRED_ZETSU_TICKS, ticks + 1));
    }

    public static boolean isPrepared(ServerPlayer player, HunterPlayerData data) {
        return data.hasParallelFutureTechnique()
                && data.isZetsuActive()
                && player.m_21023_(HunterMobEffects.ZETSU.get())
                && player.getPersistentData().m_128451_(ZETSU_PREP_TICKS) >= REQUIRED_ZETSU_TICKS;
    }

    public static void consumePreparedZetsu(ServerPlayer player, HunterPlayerData data) {
        HunterAbilities.ZETSU.stop(player, data);
        player.getPersistentData().m_128473_(ZETSU_PREP_TICKS);
    }

    public static boolean tryDodgeOrCounter(ServerPlayer player, HunterPlayerData data,
            DamageSource source, float amount) {
        // During parallel_future the hit is only recorded, and false is returned as for an
        // unhandled hit.
        if (data.isActiveAbility("parallel_future")) {
            recordDamage(player, source, amount);
            return false;
        }

        // Each hit during future_sight returns true with a dash and a sound. The ability stays
        // active and no counter is dealt.
        if (data.isActiveAbility("future_sight")) {
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_144243_,
                    SoundSource.PLAYERS, 0.55F, 0.42F);
            HunterDataUtil.triggerDash(player, data);
            HunterDataUtil.sync(player);
            return true;
        }

        // The reflecting flag keeps the counter-hit itself from triggering another counter.
        if (data.isActiveAbility("future_counter")
                && !player.getPersistentData().m_128471_(REFLECTING)) {
            // The ability ends on the first hit, and the cooldown is set directly with its
            // modified length.
            data.clearActiveAbility();
            data.setAbilityCooldown("future_counter",
                    HunterAbilities.FUTURE_COUNTER.getModifiedCooldownTicks(data,
                            HunterAbilities.FUTURE_COUNTER.getMaxCooldownTicks()));
            // Before the step behind the attacker, so his ghost is left where he stood.
            HunterDataUtil.triggerDash(player, data);
            // With no living attacker, or a dead one, the ability is still used up and the hit
            // still returns true.
            if (source.m_7639_() instanceof LivingEntity attacker && attacker.m_6084_()) {
                // The look vector is flattened to the horizontal plane. If the attacker looks
                // almost straight up or down, for example at (0,1,0), the flattened vector is
                // nearly zero (length squared below 1e-4), so a direction from the attacker's yaw
                // is used instead.
                Vec3 facing = attacker.m_20154_().m_82542_(1.0D, 0.0D, 1.0D);
                if (facing.m_82556_() < 1.0E-4D) {
                    facing = Vec3.m_82498_(0.0F, attacker.m_146908_()).m_82542_(1.0D, 0.0D, 1.0D);
                }
                // The point 1.25 blocks back along that facing; the player is placed there at the
                // attacker's height and turned to face the same way.
                Vec3 behind = attacker.m_20182_().m_82546_(facing.m_82541_().m_82490_(1.25D));
                player.m_6021_(behind.f_82479_, attacker.m_20186_(), behind.f_82481_);
                player.m_146922_(attacker.m_146908_());
                player.m_5616_(attacker.m_6080_());
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11852_,
                        SoundSource.PLAYERS, 0.80F, 1.50F);
                // REFLECTING stays set only around the hit, so damage arising while it is dealt is
                // neither countered nor recorded.
                player.getPersistentData().m_128379_(REFLECTING, true);
                attacker.f_19802_ = 0;
                // At least 1 damage is returned, so a 0.4 hit comes back as 1 and a 6 hit as 6.
                attacker.m_6469_(HunterDamageSources.nen(player.m_9236_(), player), Math.max(1.0F, amount));
                attacker.f_19802_ = 0;
                player.getPersistentData().m_128473_(REFLECTING);
            }
            HunterDataUtil.sync(player);
            return true;
        }
        return false;
    }

    public static void startRecording(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData();
        tag.m_128350_(RECORDED_DAMAGE, 0.0F);
        tag.m_128365_(ATTACKER_DAMAGE, new CompoundTag());
        tag.m_128473_(TOP_ATTACKER);
    }

    public static void clearRecording(ServerPlayer player) {
        CompoundTag tag = player.getPersistentData();
        tag.m_128473_(RECORDED_DAMAGE);
        tag.m_128473_(ATTACKER_DAMAGE);
        tag.m_128473_(TOP_ATTACKER);
    }

    public static void recordDamage(ServerPlayer player, DamageSource source, float amount) {
        // Non-positive amounts are ignored, as is anything that arrives while a counter-hit is
        // being dealt.
        if (amount <= 0.0F || player.getPersistentData().m_128471_(REFLECTING)) {
            return;
        }

        CompoundTag tag = player.getPersistentData();
        // A missing key reads as 0, so the sum starts from zero even without startRecording.
        tag.m_128350_(RECORDED_DAMAGE, tag.m_128457_(RECORDED_DAMAGE) + amount);
        if (source.m_7639_() instanceof LivingEntity attacker) {
            String attackerId = attacker.m_20148_().toString();
            CompoundTag attackers = tag.m_128469_(ATTACKER_DAMAGE);
            float total = attackers.m_128457_(attackerId) + amount;
            attackers.m_128350_(attackerId, total);
            // The attacker map is written back so the totals are kept even when no map had been
            // stored yet.
            tag.m_128365_(ATTACKER_DAMAGE, attackers);

            // Track the attacker who dealt the most damage so far.
            String topId = tag.m_128461_(TOP_ATTACKER);
            // Because of the >= comparison, a tie moves the top spot to the latest attacker. For
            // example: A deals 5 and becomes top; B deals 3 and A stays; B deals 2 more, reaching
            // 5 >= 5, and B becomes top.
            if (topId.isBlank() || total >= attackers.m_128457_(topId)) {
                tag.m_128359_(TOP_ATTACKER, attackerId);
            }
        }
    }

    public static void finishRecordingAndCounter(ServerPlayer player, HunterPlayerData data) {
        CompoundTag tag = player.getPersistentData();
        float recordedDamage = tag.m_128457_(RECORDED_DAMAGE);
        String topAttackerId = tag.m_128461_(TOP_ATTACKER);

        if (recordedDamage > 0.0F) {
            // All recorded damage from every attacker is given back to the player as health.
            player.m_5634_(recordedDamage);
        }

        // With no stored top attacker, or one that is missing or dead, only the healing happens.
        LivingEntity attacker = findLivingEntity(player, topAttackerId);
        if (attacker != null && attacker.m_6084_()) {
            Vec3 facing = attacker.m_20154_().m_82542_(1.0D, 0.0D, 1.0D);
            if (facing.m_82556_() < 1.0E-4D) {
                facing = Vec3.m_82498_(0.0F, attacker.m_146908_()).m_82542_(1.0D, 0.0D, 1.0D);
            }

            // The counter is dealt only when both are in the same level; otherwise the player
            // stays put.
            if (attacker.m_9236_() == player.m_9236_()) {
                HunterDataUtil.triggerDash(player, data);
                Vec3 behind = attacker.m_20182_().m_82546_(facing.m_82541_().m_82490_(1.35D));
                player.m_6021_(behind.f_82479_, attacker.m_20186_(), behind.f_82481_);
                player.m_146922_(attacker.m_146908_());
                player.m_5616_(attacker.m_6080_());
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11852_,
                        SoundSource.PLAYERS, 0.80F, 1.35F);

                tag.m_128379_(REFLECTING, true);
                attacker.f_19802_ = 0;
                attacker.m_6469_(HunterDamageSources.nen(attacker.m_9236_(), player),
                        Math.max(8.0F, Math.min(40.0F, recordedDamage)));
                attacker.f_19802_ = 0;
                tag.m_128473_(REFLECTING);
            }
        }

        // The record is always cleared, whether or not a counter landed.
        clearRecording(player);
    }

    private static LivingEntity findLivingEntity(ServerPlayer player, String uuidText) {
        // Blank or missing text gives null without searching.
        if (uuidText == null || uuidText.isBlank()) {
            return null;
        }
        try {
            UUID uuid = UUID.fromString(uuidText);
            // Every server level is searched by UUID, and the first living match is returned.
            for (ServerLevel level : player.f_8924_.m_129785_()) {
                Entity entity = level.m_8791_(uuid);
                if (entity instanceof LivingEntity living) {
                    return living;
                }
            }
        } catch (IllegalArgumentException ignored) {
        }
        return null;
    }
}
