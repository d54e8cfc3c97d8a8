package com.calviria.calviria.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * A short-lived effect entity of an ability, with no collision logic of its own: a style, a scale and
 * a direction for its renderer. It counts LIFE down once per tick and is removed when LIFE reaches 0.
 */
public abstract class AbilityEffectEntity extends Entity {
    private static final EntityDataAccessor<Integer> STYLE = SynchedEntityData.m_135353_(AbilityEffectEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> LIFE = SynchedEntityData.m_135353_(AbilityEffectEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> MAX_LIFE = SynchedEntityData.m_135353_(AbilityEffectEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> SCALE = SynchedEntityData.m_135353_(AbilityEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_X = SynchedEntityData.m_135353_(AbilityEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Y = SynchedEntityData.m_135353_(AbilityEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Z = SynchedEntityData.m_135353_(AbilityEffectEntity.class, EntityDataSerializers.f_135029_);

    protected AbilityEffectEntity(EntityType<? extends AbilityEffectEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.f_19811_ = true;
        this.m_20242_(true);
    }

    /** Places the effect and gives it its look and life; the spawning ability then adds it to the level. */
    protected void setUp(Vec3 pos, Vec3 direction, int style, float scale, int life) {
        this.m_6027_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        this.setDirection(direction);
        this.f_19804_.m_135381_(STYLE, style);
        this.f_19804_.m_135381_(SCALE, scale);
        this.setLifeTicks(life);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(STYLE, 0);
        // LIFE and MAX_LIFE both default to 20 so getFade never divides by zero before
        // setLifeTicks runs.
        this.f_19804_.m_135372_(LIFE, 20);
        this.f_19804_.m_135372_(MAX_LIFE, 20);
        this.f_19804_.m_135372_(SCALE, 1.0F);
        this.f_19804_.m_135372_(DIR_X, 0.0F);
        this.f_19804_.m_135372_(DIR_Y, 0.0F);
        this.f_19804_.m_135372_(DIR_Z, 1.0F);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.tickLife();
    }

    /** Counts LIFE down once; with LIFE 18 the entity is removed on the 18th tick. */
    protected void tickLife() {
        int life = this.getLife() - 1;
        this.f_19804_.m_135381_(LIFE, life);
        if (life <= 0) {
            this.m_146870_();
        }
    }

    protected int getLife() {
        return this.f_19804_.m_135370_(LIFE);
    }

    public int getStyle() {
        return this.f_19804_.m_135370_(STYLE);
    }

    public float getScale() {
        return this.f_19804_.m_135370_(SCALE);
    }

    /** The unit direction the effect faces. */
    public Vec3 getEffectDirection() {
        return new Vec3(
                this.f_19804_.m_135370_(DIR_X),
                this.f_19804_.m_135370_(DIR_Y),
                this.f_19804_.m_135370_(DIR_Z));
    }

    /**
     * Fades linearly over the whole life: MAX_LIFE 18, LIFE 9 and partialTick 0.5 give 8.5/18 ≈
     * 0.47.
     */
    public float getFade(float partialTick) {
        float left = Math.max(0.0F, this.getLife() - partialTick);
        return Math.min(1.0F, left / Math.max(1.0F, this.f_19804_.m_135370_(MAX_LIFE)));
    }

    /**
     * Clamps to at least 1, so zero or negative input still lives one tick and MAX_LIFE stays a
     * valid divisor.
     */
    protected void setLifeTicks(int life) {
        int fixedLife = Math.max(1, life);
        this.f_19804_.m_135381_(LIFE, fixedLife);
        this.f_19804_.m_135381_(MAX_LIFE, fixedLife);
    }

    protected void setDirection(Vec3 direction) {
        // A near-zero vector falls back to +Z. The stored direction is always unit length.
        Vec3 dir = direction.m_82556_() > 1.0E-5D ? direction.m_82541_() : new Vec3(0.0D, 0.0D, 1.0D);
        this.f_19804_.m_135381_(DIR_X, (float) dir.f_82479_);
        this.f_19804_.m_135381_(DIR_Y, (float) dir.f_82480_);
        this.f_19804_.m_135381_(DIR_Z, (float) dir.f_82481_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.f_19804_.m_135381_(STYLE, tag.m_128451_("Style"));
        this.f_19804_.m_135381_(SCALE, tag.m_128457_("Scale"));
        // Order matters: setLifeTicks also sets MAX_LIFE to Life, which the next line overwrites
        // with the saved MaxLife.
        this.setLifeTicks(tag.m_128451_("Life"));
        this.f_19804_.m_135381_(MAX_LIFE, Math.max(1, tag.m_128451_("MaxLife")));
        this.setDirection(new Vec3(tag.m_128459_("DirX"), tag.m_128459_("DirY"), tag.m_128459_("DirZ")));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        Vec3 direction = this.getEffectDirection();
        tag.m_128405_("Style", this.getStyle());
        tag.m_128405_("Life", this.f_19804_.m_135370_(LIFE));
        tag.m_128405_("MaxLife", this.f_19804_.m_135370_(MAX_LIFE));
        tag.m_128350_("Scale", this.getScale());
        tag.m_128347_("DirX", direction.f_82479_);
        tag.m_128347_("DirY", direction.f_82480_);
        tag.m_128347_("DirZ", direction.f_82481_);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
