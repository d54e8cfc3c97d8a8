/*
 * A short-lived effect entity whose style, scale, remaining and maximum life and unit direction
 * are kept in SynchedEntityData entries. spawn builds one from HunterEntityTypes.JAJANKEN_EFFECT,
 * derives yaw and pitch from a direction vector, fills the entries through the private setters and
 * adds it to the level. Each m_8119_ call lowers the remaining life by one and discards the entity
 * at zero, while getFade turns remaining over maximum life into a factor from 0 to 1.
 */
package com.calviria.calviria.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class JajankenEffectEntity extends Entity {
    /**
     * Style codes stored in STYLE; nothing here checks the range, so any int passed to spawn is
     * kept.
     */
    public static final int STYLE_ROCK_CHARGE = 0;
    public static final int STYLE_ROCK_IMPACT = 1;
    public static final int STYLE_SCISSOR_BLADE = 2;
    public static final int STYLE_PAPER_BURST = 3;
    public static final int STYLE_RIPPER_PUNCH = 4;

    private static final EntityDataAccessor<Integer> STYLE =
            SynchedEntityData.m_135353_(JajankenEffectEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> SCALE =
            SynchedEntityData.m_135353_(JajankenEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LIFE_TICKS =
            SynchedEntityData.m_135353_(JajankenEffectEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> MAX_LIFE_TICKS =
            SynchedEntityData.m_135353_(JajankenEffectEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DIR_X =
            SynchedEntityData.m_135353_(JajankenEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Y =
            SynchedEntityData.m_135353_(JajankenEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Z =
            SynchedEntityData.m_135353_(JajankenEffectEntity.class, EntityDataSerializers.f_135029_);

    public JajankenEffectEntity(EntityType<? extends JajankenEffectEntity> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        m_20242_(true);
    }

    public static void spawn(ServerLevel level, Vec3 from, Vec3 direction, int style, float scale, int lifeTicks) {
        JajankenEffectEntity effect = HunterEntityTypes.JAJANKEN_EFFECT.get().m_20615_(level);
        if (effect == null) {
            return;
        }

        // A direction with squared length of 1e-5 or less falls back to +Z, which gives yaw 0 and
        // pitch 0.
        Vec3 normalizedDirection = direction.m_82556_() > 1.0E-5D ? direction.m_82541_() : new Vec3(0.0D, 0.0D, 1.0D);
        // Yaw is atan2(x, z) in degrees and pitch the negated elevation angle, so (1, 0, 0) gives
        // yaw 90 and (0, 1, 0) gives pitch -90.
        float yaw = (float) Math.toDegrees(Math.atan2(normalizedDirection.f_82479_, normalizedDirection.f_82481_));
        float pitch = (float) -Math.toDegrees(Math.atan2(
                normalizedDirection.f_82480_,
                Math.sqrt(normalizedDirection.f_82479_ * normalizedDirection.f_82479_ + normalizedDirection.f_82481_ * normalizedDirection.f_82481_)
        ));
        effect.m_7678_(from.f_82479_, from.f_82480_, from.f_82481_, yaw, pitch);
        effect.setDirection(normalizedDirection);
        effect.setStyle(style);
        effect.setScale(scale);
        // setLifeTicks writes both remaining and maximum life, so getFade starts at 1 for a new
        // effect.
        effect.setLifeTicks(lifeTicks);
        level.m_7967_(effect);
    }

    @Override
    protected void m_8097_() {
        // These defaults, a life of 12 and a +Z direction, hold until spawn or m_7378_ overwrites
        // them.
        this.f_19804_.m_135372_(STYLE, STYLE_ROCK_CHARGE);
        this.f_19804_.m_135372_(SCALE, 1.0F);
        this.f_19804_.m_135372_(LIFE_TICKS, 12);
        this.f_19804_.m_135372_(MAX_LIFE_TICKS, 12);
        this.f_19804_.m_135372_(DIR_X, 0.0F);
        this.f_19804_.m_135372_(DIR_Y, 0.0F);
        this.f_19804_.m_135372_(DIR_Z, 1.0F);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // There is no level-side check, so every instance counts down on each call; a life of 1
        // reaches 0 and is discarded on its first call.
        int next = getLifeTicks() - 1;
        this.f_19804_.m_135381_(LIFE_TICKS, next);
        if (next <= 0) {
            m_146870_();
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        setStyle(tag.m_128451_("Style"));
        setScale(tag.m_128457_("Scale"));
        setLifeTicks(tag.m_128451_("LifeTicks"));
        // Must follow setLifeTicks, which also writes MAX_LIFE_TICKS; the stored maximum then
        // overrides it, with a floor of 1.
        this.f_19804_.m_135381_(MAX_LIFE_TICKS, Math.max(1, tag.m_128451_("MaxLifeTicks")));
        // The stored direction is normalized again on load, and a near-zero one becomes +Z.
        setDirection(new Vec3(tag.m_128457_("DirX"), tag.m_128457_("DirY"), tag.m_128457_("DirZ")));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Style", getStyle());
        tag.m_128350_("Scale", getScale());
        tag.m_128405_("LifeTicks", getLifeTicks());
        tag.m_128405_("MaxLifeTicks", getMaxLifeTicks());
        tag.m_128350_("DirX", this.f_19804_.m_135370_(DIR_X));
        tag.m_128350_("DirY", this.f_19804_.m_135370_(DIR_Y));
        tag.m_128350_("DirZ", this.f_19804_.m_135370_(DIR_Z));
    }

    public int getStyle() {
        return this.f_19804_.m_135370_(STYLE);
    }

    private void setStyle(int style) {
        this.f_19804_.m_135381_(STYLE, style);
    }

    public float getScale() {
        return this.f_19804_.m_135370_(SCALE);
    }

    private void setScale(float scale) {
        // Scale has a floor of 0.1, so 0 or a negative value becomes 0.1.
        this.f_19804_.m_135381_(SCALE, Math.max(0.1F, scale));
    }

    public int getLifeTicks() {
        return this.f_19804_.m_135370_(LIFE_TICKS);
    }

    public int getMaxLifeTicks() {
        return this.f_19804_.m_135370_(MAX_LIFE_TICKS);
    }

    private void setLifeTicks(int lifeTicks) {
        // Life has a floor of 1, so 0 or -5 becomes 1.
        int clamped = Math.max(1, lifeTicks);
        this.f_19804_.m_135381_(LIFE_TICKS, clamped);
        this.f_19804_.m_135381_(MAX_LIFE_TICKS, clamped);
    }

    public Vec3 getEffectDirection() {
        return new Vec3(this.f_19804_.m_135370_(DIR_X), this.f_19804_.m_135370_(DIR_Y), this.f_19804_.m_135370_(DIR_Z));
    }

    private void setDirection(Vec3 direction) {
        Vec3 safe = direction.m_82556_() > 1.0E-5D ? direction.m_82541_() : new Vec3(0.0D, 0.0D, 1.0D);
        this.f_19804_.m_135381_(DIR_X, (float) safe.f_82479_);
        this.f_19804_.m_135381_(DIR_Y, (float) safe.f_82480_);
        this.f_19804_.m_135381_(DIR_Z, (float) safe.f_82481_);
    }

    public float getFade(float partialTick) {
        // Subtracting partialTick blends between calls: at 6 of 12 with partialTick 0.5 the fade
        // is 5.5 / 12 ≈ 0.458; life is floored at 0, the divisor at 1, and the result capped at 1.
        float life = Math.max(0.0F, getLifeTicks() - partialTick);
        return Math.min(1.0F, life / Math.max(1.0F, getMaxLifeTicks()));
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public boolean m_6783_(double distance) {
        // The argument is compared with 40 squared, so 1599 passes and 1600 does not.
        return distance < 40.0D * 40.0D;
    }
}
