/*
 * Keeps one synced flag, FALLING, next to what AbilityEffectEntity holds. The flag is defined as
 * false with the entity data, read through isFalling, and saved and loaded under "Falling" after
 * the parent's own fields. getVisualDirection passes getEffectDirection straight through.
 */
package com.calviria.calviria.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A shard of paper facing its direction; a falling shard spins faster and shows smaller. */
public class PaperShardEntity extends AbilityEffectEntity {
    /**
     * The flag lives in the synced entity data, so the client that draws the shard reads the value
     * the server set.
     */
    private static final EntityDataAccessor<Boolean> FALLING = SynchedEntityData.m_135353_(PaperShardEntity.class, EntityDataSerializers.f_135035_);

    public PaperShardEntity(EntityType<? extends PaperShardEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(FALLING, false);
    }

    public Vec3 getVisualDirection() {
        return this.getEffectDirection();
    }

    public boolean isFalling() {
        return this.f_19804_.m_135370_(FALLING);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A tag without "Falling" reads as false, which is a rising shard.
        this.f_19804_.m_135381_(FALLING, tag.m_128471_("Falling"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Falling", this.isFalling());
    }
}
