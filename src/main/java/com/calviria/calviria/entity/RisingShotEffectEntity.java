/*
 * A short-lived visual effect entity that carries a synced scale and a life countdown. The static
 * spawn method places it in a server level, turns it to face along a direction and sets both
 * values. Each tick lowers the countdown and calls m_146870_ once it reaches zero. getFade turns
 * the remaining life into a 0 to 1 ratio for rendering, and the scale and life values are saved to
 * and restored from a CompoundTag.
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

public class RisingShotEffectEntity extends Entity {
    /**
     * LIFE_TICKS counts down each tick, while MAX_LIFE_TICKS keeps the starting count so that
     * getFade can form a ratio.
     */
    private static final EntityDataAccessor<Float> SCALE =
            SynchedEntityData.m_135353_(RisingShotEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LIFE_TICKS =
            SynchedEntityData.m_135353_(RisingShotEffectEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> MAX_LIFE_TICKS =
            SynchedEntityData.m_135353_(RisingShotEffectEntity.class, EntityDataSerializers.f_135028_);

    public RisingShotEffectEntity(EntityType<? extends RisingShotEffectEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
        this.f_19811_ = true;
    }

    public static void spawn(ServerLevel level, Vec3 position, Vec3 direction, float scale, int lifeTicks) {
        RisingShotEffectEntity entity = HunterEntityTypes.RISING_SHOT_EFFECT.get().m_20615_(level);
        if (entity == null) {
            return;
        }

        // Face the entity along the horizontal component of the given direction
        Vec3 look = direction.m_82556_() > 1.0E-5D ? direction.m_82541_() : Vec3.m_82498_(0.0F, 0.0F);
        // Only x and z feed the yaw. For example, direction (1,0,0) gives atan2(1,0) = 90 degrees,
        // so the yaw is -90.
        float yaw = (float) (-Math.toDegrees(Math.atan2(look.f_82479_, look.f_82481_)));
        entity.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, yaw, 0.0F);
        entity.setScale(scale);
        entity.setLifeTicks(lifeTicks);
        level.m_7967_(entity);
    }

    @Override
    protected void m_8097_() {
        // These defaults (scale 1, 14 ticks) hold until spawn or loading overwrites them.
        this.f_19804_.m_135372_(SCALE, 1.0F);
        this.f_19804_.m_135372_(LIFE_TICKS, 14);
        this.f_19804_.m_135372_(MAX_LIFE_TICKS, 14);
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        this.setScale(compound.m_128457_("Scale"));
        int lifeTicks = compound.m_128451_("LifeTicks");
        // LIFE_TICKS is stored unclamped. Only MAX_LIFE_TICKS is raised to at least 1, which keeps
        // the divisor in getFade positive.
        this.f_19804_.m_135381_(LIFE_TICKS, lifeTicks);
        this.f_19804_.m_135381_(MAX_LIFE_TICKS, Math.max(1, compound.m_128451_("MaxLifeTicks")));
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        compound.m_128350_("Scale", this.getScale());
        compound.m_128405_("LifeTicks", this.getLifeTicks());
        compound.m_128405_("MaxLifeTicks", this.getMaxLifeTicks());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // A count of 14 steps through 13 down to 0 and ends on the 14th tick. A loaded count of 0
        // becomes -1 and ends on the first tick.
        int remaining = this.getLifeTicks() - 1;
        this.f_19804_.m_135381_(LIFE_TICKS, remaining);
        if (remaining <= 0) {
            this.m_146870_();
        }
    }

    public float getScale() {
        return this.f_19804_.m_135370_(SCALE);
    }

    private void setScale(float value) {
        // Values below 0.1 are raised to 0.1.
        this.f_19804_.m_135381_(SCALE, Math.max(0.1F, value));
    }

    public int getLifeTicks() {
        return this.f_19804_.m_135370_(LIFE_TICKS);
    }

    public int getMaxLifeTicks() {
        return this.f_19804_.m_135370_(MAX_LIFE_TICKS);
    }

    private void setLifeTicks(int value) {
        // Both counters get the same clamped start, so getFade begins at 1.
        int clamped = Math.max(1, value);
        this.f_19804_.m_135381_(LIFE_TICKS, clamped);
        this.f_19804_.m_135381_(MAX_LIFE_TICKS, clamped);
    }

    public float getFade(float partialTick) {
        // For example, 7 of 14 ticks left with partialTick 0.5 gives 6.5 / 14, about 0.46, and the
        // result is kept within 0 to 1.
        float current = Math.max(0.0F, this.getLifeTicks() - partialTick);
        return Math.min(1.0F, current / Math.max(1.0F, (float) this.getMaxLifeTicks()));
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public boolean m_6783_(double distance) {
        return distance < 1024.0D;
    }
}
