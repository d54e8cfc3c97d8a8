/*
 * Keeps a sized barrier entity alive for a limited number of calls, then removes it together with
 * every IndoorFishEntity linked to its UUID inside a box around it. The size is synced data,
 * defaulting to 30, and lifeTicks defaults to 400 and only counts down where m_5776_ is false.
 * Fish cleanup runs both when the life runs out and on m_142687_, and a flag makes it run once.
 * Size, life and owner are saved to the tag.
 */
package com.calviria.calviria.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

public class IndoorFishBarrierEntity extends Entity {
    private static final EntityDataAccessor<Float> SIZE = SynchedEntityData.m_135353_(IndoorFishBarrierEntity.class,
            EntityDataSerializers.f_135029_);
    private int lifeTicks = 400;
    /**
     * Guards cleanup, which the life expiry and m_142687_ can both trigger. It is not saved, so
     * after a reload it starts false again.
     */
    private boolean cleanedFish;
    private UUID ownerUuid;

    public IndoorFishBarrierEntity(EntityType<? extends IndoorFishBarrierEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.f_19811_ = true;
        this.m_20242_(true);
    }

    /**
     * Clamps the lifetime to at least 20, so a request of 5 gives 20.
     */
    public void configure(float size, int lifeTicks) {
        this.f_19804_.m_135381_(SIZE, size);
        this.lifeTicks = Math.max(20, lifeTicks);
    }

    /**
     * Can only extend the lifetime: a current value of 100 and a request of 60 keep 100.
     */
    public void refreshDuration(int lifeTicks) {
        this.lifeTicks = Math.max(this.lifeTicks, lifeTicks);
    }

    public void setOwner(ServerPlayer owner) {
        this.ownerUuid = owner.m_20148_();
    }

    /**
     * Returns false for a null player and for an unset owner.
     */
    public boolean isOwnedBy(ServerPlayer player) {
        return player != null && player.m_20148_().equals(this.ownerUuid);
    }

    public float getSize() {
        return this.f_19804_.m_135370_(SIZE);
    }

    @Override
    public AABB m_6921_() {
        // The half-extent is size/2 + 1, so the default size 30 gives 16 each way, a cube 32
        // blocks wide.
        double half = this.getSize() * 0.5D + 1.0D;
        return new AABB(this.m_20185_() - half, this.m_20186_() - half, this.m_20189_() - half,
                this.m_20185_() + half, this.m_20186_() + half, this.m_20189_() + half);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(SIZE, 30.0F);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().m_5776_()) {
            --this.lifeTicks;
            if (this.lifeTicks <= 0) {
                this.cleanupLinkedFish();
                this.m_146870_();
            }
        }
    }

    private void cleanupLinkedFish() {
        if (this.cleanedFish) {
            return;
        }
        this.cleanedFish = true;

        // Searches one block further than m_6921_'s box, with a half-extent of 17 at size 30, and
        // removes only fish whose isLinkedToBarrier matches this entity's UUID.
        double half = this.getSize() * 0.5D + 2.0D;
        AABB area = new AABB(this.m_20185_() - half, this.m_20186_() - half, this.m_20189_() - half,
                this.m_20185_() + half, this.m_20186_() + half, this.m_20189_() + half);
        for (IndoorFishEntity fish : this.m_9236_().m_6443_(IndoorFishEntity.class, area,
                candidate -> candidate.isLinkedToBarrier(this.m_20148_()))) {
            fish.m_146870_();
        }
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        if (!this.m_9236_().m_5776_()) {
            this.cleanupLinkedFish();
        }
        super.m_142687_(reason);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.f_19804_.m_135381_(SIZE, tag.m_128457_("Size"));
        this.lifeTicks = tag.m_128451_("LifeTicks");
        // Without an "Owner" entry the owner stays null, so isOwnedBy returns false for every
        // player.
        this.ownerUuid = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Size", this.getSize());
        tag.m_128405_("LifeTicks", this.lifeTicks);
        if (this.ownerUuid != null) {
            tag.m_128362_("Owner", this.ownerUuid);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
