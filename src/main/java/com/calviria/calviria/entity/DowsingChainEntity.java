/*
 * Carries nothing but an optional owner UUID, held in synced entity data so server and client read
 * the same value. getOwner turns that UUID into a player in the entity's current level, and the
 * save and load methods move it through the Owner tag. GeckoLib gets the cache made at
 * construction and no controllers.
 */
package com.calviria.calviria.entity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The dowsing chain, drawn from its GeckoLib model. Its owner is synced so that the client can tell
 * whether the local player may see it.
 */
public class DowsingChainEntity extends Entity implements GeoEntity {
    private static final EntityDataAccessor<Optional<UUID>> OWNER = SynchedEntityData.m_135353_(DowsingChainEntity.class, EntityDataSerializers.f_135041_);

    /**
     * Made once per entity and returned as is on every request.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public DowsingChainEntity(EntityType<? extends DowsingChainEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        // Starts empty, so getOwner gives null until a loaded tag supplies an owner.
        this.f_19804_.m_135372_(OWNER, Optional.empty());
    }

    /** The player whose chain this is, or null when none is set or he is not in this level. */
    @Nullable
    public Player getOwner() {
        // The lookup runs only when a UUID is present, and it searches only the players of this
        // entity's own level.
        return this.f_19804_.m_135370_(OWNER).map(uuid -> this.m_9236_().m_46003_(uuid)).orElse(null);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A tag without Owner clears any owner already set rather than keeping it.
        this.f_19804_.m_135381_(OWNER, tag.m_128403_("Owner") ? Optional.of(tag.m_128342_("Owner")) : Optional.empty());
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // An empty owner writes no key, so a reload reads it back as empty.
        this.f_19804_.m_135370_(OWNER).ifPresent(uuid -> tag.m_128362_("Owner", uuid));
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
