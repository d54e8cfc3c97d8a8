/*
 * A hostile mob that spawns only outside peaceful difficulty where sky light is below 12, and
 * hunts players with melee attacks. It drives a short stomp animation through one synced counter:
 * each call to m_7327_ sets it to MAX_STOMP_TICKS, each m_8119_ tick lowers it by one, and
 * getStompProgress turns it into a fraction for rendering. isRunningAtPlayer reads the current
 * target and motion for the same purpose. The remaining overrides supply fixed sounds and sound
 * settings.
 */
package com.calviria.calviria.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class GreatStampPigEntity extends Monster {
    /**
     * Synced counter that server and client share; 0 means no stomp is playing, and
     * MAX_STOMP_TICKS means a stomp has just begun.
     */
    private static final EntityDataAccessor<Integer> STOMP_TICKS = SynchedEntityData.m_135353_(GreatStampPigEntity.class, EntityDataSerializers.f_135028_);
    private static final int MAX_STOMP_TICKS = 10;

    public GreatStampPigEntity(EntityType<? extends GreatStampPigEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 14;
    }

    /**
     * Starts from the Mob.m_21552_ builder and sets seven attribute values; each m_22268_ call
     * adds or replaces one entry.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 90.0D)
                .m_22268_(Attributes.f_22284_, 10.0D)
                .m_22268_(Attributes.f_22281_, 6.0D)
                .m_22268_(Attributes.f_22282_, 0.75D)
                .m_22268_(Attributes.f_22279_, 0.24D)
                .m_22268_(Attributes.f_22278_, 0.2D)
                .m_22268_(Attributes.f_22277_, 24.0D);
    }

    public static boolean canSpawn(EntityType<GreatStampPigEntity> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        // The checks short-circuit in order, so in a peaceful world neither Monster.m_219013_ nor
        // the light level is queried; a sky light of 11 passes and 12 fails.
        return level.m_46791_() != Difficulty.PEACEFUL
                && Monster.m_219013_(type, level, spawnType, pos, random)
                && level.m_45517_(LightLayer.SKY, pos) < 12;
    }

    @Override
    protected void m_8099_() {
        // In the goal selector a lower number means higher priority, so floating takes precedence
        // over attacking, and attacking over wandering or looking around.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.3D, false));
        this.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 0.85D));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
        // Target goals: retaliation against whatever hurt the mob comes first, then the nearest
        // player.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The key must be defined here with a default of 0, or later reads of STOMP_TICKS have no
        // entry and the mob starts with no stomp showing.
        this.f_19804_.m_135372_(STOMP_TICKS, 0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        int stompTicks = this.f_19804_.m_135370_(STOMP_TICKS);
        // Counts 10 down to 0 over ten ticks and stops at 0 instead of going negative.
        if (stompTicks > 0) {
            this.f_19804_.m_135381_(STOMP_TICKS, stompTicks - 1);
        }
    }

    @Override
    public boolean m_7327_(Entity target) {
        // Set before the super call, so the stomp plays whatever super returns; the pitch is 0.55
        // plus a small random amount.
        this.f_19804_.m_135381_(STOMP_TICKS, MAX_STOMP_TICKS);
        this.m_5496_(SoundEvents.f_11958_, 1.0F, 0.55F + this.f_19796_.m_188501_() * 0.08F);
        return super.m_7327_(target);
    }

    // Remaining share of the stomp animation, interpolated between ticks
    public float getStompProgress(float partialTick) {
        int stompTicks = this.f_19804_.m_135370_(STOMP_TICKS);
        // Interpolates from the current count toward the next lower one; for example 10 ticks at
        // partialTick 0.5 gives 9.5 / 10 = 0.95, and 0 stays 0.
        int previous = Math.max(0, stompTicks - 1);
        return Mth.m_14179_(partialTick, stompTicks, previous) / MAX_STOMP_TICKS;
    }

    public boolean isRunningAtPlayer() {
        // Both parts must hold, so this is false while standing still beside a player or while
        // chasing a non-player target.
        return this.m_5448_() instanceof Player && this.m_20184_().m_165925_() > 0.01D;
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12233_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource damageSource) {
        return SoundEvents.f_12235_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12234_;
    }

    @Override
    protected float m_6121_() {
        return 1.15F;
    }

    @Override
    public float m_6100_() {
        return 0.55F;
    }

    @Override
    protected void m_7355_(BlockPos pos, BlockState block) {
        // Uses a fixed volume and pitch on every step, with no random variation.
        this.m_5496_(SoundEvents.f_12237_, 0.45F, 0.5F);
    }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData spawnGroupData, @Nullable CompoundTag tag) {
        // Passes everything through unchanged and returns whatever super returns, which may be
        // null.
        return super.m_6518_(level, difficulty, spawnType, spawnGroupData, tag);
    }
}
