/*
 * Server-side visual entity that follows one player and stays alive only while spawnOrRefresh
 * keeps being called for that player. spawnOrRefresh looks for an existing visual near the owner
 * by owner UUID, or creates one. It then resets the visual's lifeTicks, writes the firing, ADS and
 * heat values into synced entity data, and moves it to one block above the owner. Each server tick
 * counts lifeTicks down and discards the visual once refreshes stop or the owner cannot be
 * resolved. The same fields are saved to and read from a compound tag.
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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

public class DoubleMachineGunArmEntity extends Entity {
    /**
     * Empty until spawnOrRefresh sets it; find matches visuals against this UUID.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER_ID =
            SynchedEntityData.m_135353_(DoubleMachineGunArmEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Boolean> FIRING =
            SynchedEntityData.m_135353_(DoubleMachineGunArmEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> ADS =
            SynchedEntityData.m_135353_(DoubleMachineGunArmEntity.class, EntityDataSerializers.f_135035_);
    /**
     * spawnOrRefresh clamps this to 0..100; a value loaded from a tag is stored as read.
     */
    private static final EntityDataAccessor<Integer> HEAT =
            SynchedEntityData.m_135353_(DoubleMachineGunArmEntity.class, EntityDataSerializers.f_135028_);

    // Reset by spawnOrRefresh; the visual discards itself once it is no longer refreshed.
    private int lifeTicks = 4;

    public DoubleMachineGunArmEntity(EntityType<? extends DoubleMachineGunArmEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * A refresh resets lifeTicks to 4, so a visual survives three unrefreshed server ticks (3, 2,
     * 1) and is discarded on the fourth.
     */
    public static void spawnOrRefresh(ServerLevel level, ServerPlayer owner, boolean firing, boolean ads, int heat) {
        DoubleMachineGunArmEntity visual = find(level, owner);
        if (visual == null) {
            visual = HunterEntityTypes.DOUBLE_MACHINE_GUN_ARM.get().m_20615_(level);
            // If no entity could be created, the call returns without doing anything.
            if (visual == null) return;
            visual.f_19804_.m_135381_(OWNER_ID, Optional.of(owner.m_20148_()));
            // Positioned before being added, so it appears at the owner rather than at the origin.
            visual.m_7678_(owner.m_20185_(), owner.m_20186_() + 1.0, owner.m_20189_(), owner.m_146908_(), owner.m_146909_());
            level.m_7967_(visual);
        }
        visual.lifeTicks = 4;
        visual.f_19804_.m_135381_(FIRING, firing);
        visual.f_19804_.m_135381_(ADS, ads);
        // For example, a heat of 130 is stored as 100 and -5 as 0.
        visual.f_19804_.m_135381_(HEAT, Math.max(0, Math.min(100, heat)));
        visual.m_7678_(owner.m_20185_(), owner.m_20186_() + 1.0, owner.m_20189_(), owner.m_146908_(), owner.m_146909_());
    }

    public static void discardFor(ServerPlayer owner) {
        DoubleMachineGunArmEntity visual = find(owner.m_284548_(), owner);
        if (visual != null) visual.m_146870_();
    }

    /**
     * Searches the owner's bounding box grown by 8 on every side and takes the first match. A
     * visual farther away is not found, so spawnOrRefresh would spawn a second one.
     */
    private static DoubleMachineGunArmEntity find(ServerLevel level, ServerPlayer owner) {
        AABB search = owner.m_20191_().m_82400_(8.0);
        return level.m_6443_(DoubleMachineGunArmEntity.class, search, entity -> owner.m_20148_().equals(entity.getOwnerUuid()))
                .stream().findFirst().orElse(null);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(OWNER_ID, Optional.empty());
        this.f_19804_.m_135372_(FIRING, false);
        this.f_19804_.m_135372_(ADS, false);
        this.f_19804_.m_135372_(HEAT, 0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only server-side instances count down lifeTicks and follow the owner.
        if (!(m_9236_() instanceof ServerLevel)) return;
        LivingEntity owner = getOwner();
        // The owner checks short-circuit, so lifeTicks is only decremented when the owner passes
        // them.
        if (owner == null || !owner.m_6084_() || --lifeTicks <= 0) {
            m_146870_();
            return;
        }
        m_7678_(owner.m_20185_(), owner.m_20186_() + 1.0, owner.m_20189_(), owner.m_146908_(), owner.m_146909_());
    }

    public UUID getOwnerUuid() { return this.f_19804_.m_135370_(OWNER_ID).orElse(null); }
    public boolean isFiring() { return this.f_19804_.m_135370_(FIRING); }
    public boolean isAds() { return this.f_19804_.m_135370_(ADS); }
    public int getHeat() { return this.f_19804_.m_135370_(HEAT); }

    /**
     * Returns null if there is no owner UUID, if this is not a server level, or if the UUID
     * resolves to something that is not a LivingEntity.
     */
    private LivingEntity getOwner() {
        UUID uuid = getOwnerUuid();
        return uuid != null && m_9236_() instanceof ServerLevel level && level.m_8791_(uuid) instanceof LivingEntity living
                ? living
                : null;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Without an Owner key the UUID stays empty, so the first server tick discards the visual.
        if (tag.m_128403_("Owner")) this.f_19804_.m_135381_(OWNER_ID, Optional.of(tag.m_128342_("Owner")));
        this.f_19804_.m_135381_(FIRING, tag.m_128471_("Firing"));
        this.f_19804_.m_135381_(ADS, tag.m_128471_("Ads"));
        this.f_19804_.m_135381_(HEAT, tag.m_128451_("Heat"));
        // A missing or zero LifeTicks reads as 1, so unless it is refreshed first, the next server
        // tick drops it to 0 and discards it.
        this.lifeTicks = Math.max(1, tag.m_128451_("LifeTicks"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Owner is written only when present, which matches the key check on load.
        this.f_19804_.m_135370_(OWNER_ID).ifPresent(uuid -> tag.m_128362_("Owner", uuid));
        tag.m_128379_("Firing", this.f_19804_.m_135370_(FIRING));
        tag.m_128379_("Ads", this.f_19804_.m_135370_(ADS));
        tag.m_128405_("Heat", this.f_19804_.m_135370_(HEAT));
        tag.m_128405_("LifeTicks", this.lifeTicks);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Builds the spawn packet with Forge's NetworkHooks helper.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
