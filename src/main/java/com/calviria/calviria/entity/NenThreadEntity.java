package com.calviria.calviria.entity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A Nen thread drawn from its owner's hand to its target, anchored at the entity's position. Styles
 * 0 to 3 are the stretched hand tether, 4 wraps its target, 5 winds around the owner's own arm. The
 * owner, the target and the target's size are synced so that the client can draw both ends.
 */
public class NenThreadEntity extends AbilityEffectEntity {
    private static final EntityDataAccessor<Optional<UUID>> OWNER = SynchedEntityData.m_135353_(NenThreadEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Optional<UUID>> TARGET = SynchedEntityData.m_135353_(NenThreadEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Float> TARGET_WIDTH = SynchedEntityData.m_135353_(NenThreadEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> TARGET_HEIGHT = SynchedEntityData.m_135353_(NenThreadEntity.class, EntityDataSerializers.f_135029_);

    public NenThreadEntity(EntityType<? extends NenThreadEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(OWNER, Optional.empty());
        this.f_19804_.m_135372_(TARGET, Optional.empty());
        // A player's size until the target's own is stored.
        this.f_19804_.m_135372_(TARGET_WIDTH, 0.6F);
        this.f_19804_.m_135372_(TARGET_HEIGHT, 1.8F);
    }

    @Nullable
    public UUID getOwnerUuid() {
        return this.f_19804_.m_135370_(OWNER).orElse(null);
    }

    @Nullable
    public UUID getTargetUuid() {
        return this.f_19804_.m_135370_(TARGET).orElse(null);
    }

    /** The target's width, used when the client cannot find the target itself. */
    public float getTargetWidth() {
        return this.f_19804_.m_135370_(TARGET_WIDTH);
    }

    public float getTargetHeight() {
        return this.f_19804_.m_135370_(TARGET_HEIGHT);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(OWNER, tag.m_128403_("Owner") ? Optional.of(tag.m_128342_("Owner")) : Optional.empty());
        this.f_19804_.m_135381_(TARGET, tag.m_128403_("Target") ? Optional.of(tag.m_128342_("Target")) : Optional.empty());
        this.f_19804_.m_135381_(TARGET_WIDTH, tag.m_128457_("TargetWidth"));
        this.f_19804_.m_135381_(TARGET_HEIGHT, tag.m_128457_("TargetHeight"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        UUID owner = this.getOwnerUuid();
        if (owner != null) {
            tag.m_128362_("Owner", owner);
        }
        UUID target = this.getTargetUuid();
        if (target != null) {
            tag.m_128362_("Target", target);
        }
        tag.m_128350_("TargetWidth", this.getTargetWidth());
        tag.m_128350_("TargetHeight", this.getTargetHeight());
    }
}
