/*
 * A short-lived visual entity that spawn() creates, turns to face a horizontal direction, and adds
 * to the level. Its scale, remaining life and starting life are synced so the client can draw it
 * through getScale and getFade. Each tick lowers the remaining life and discards the entity at
 * zero. All three values are saved and loaded, and a Forge spawn packet lets clients create it.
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

public class HammerShockwaveEntity extends Entity {
    private static final EntityDataAccessor<Float> SCALE = SynchedEntityData.m_135353_(HammerShockwaveEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LIFE_TICKS = SynchedEntityData.m_135353_(HammerShockwaveEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> MAX_LIFE_TICKS = SynchedEntityData.m_135353_(HammerShockwaveEntity.class, EntityDataSerializers.f_135028_);

    public HammerShockwaveEntity(EntityType<? extends HammerShockwaveEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public static void spawn(ServerLevel level, Vec3 position, Vec3 direction, float scale, int lifeTicks) {
        HammerShockwaveEntity shockwave = HunterEntityTypes.HAMMER_SHOCKWAVE.get().m_20615_(level);
        // Returns silently if the entity type cannot create an instance.
        if (shockwave == null) {
            return;
        }

        // Directions with a squared length of 1e-5 or less are not normalized, which avoids
        // dividing by a tiny length; a fixed fallback vector is used instead.
        Vec3 look = direction.m_82556_() > 1.0E-5D ? direction.m_82541_() : Vec3.m_82498_(0.0F, 0.0F);
        // A direction of (0,0,1) gives yaw 0, and (1,0,0) gives -atan2(1,0) = -90 degrees; pitch
        // is always 0.
        float yaw = (float) -Math.toDegrees(Math.atan2(look.f_82479_, look.f_82481_));
        shockwave.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, yaw, 0.0F);
        // Scale and life are set before m_7967_ so the entity is added with these values rather
        // than the defaults.
        shockwave.setScale(scale);
        shockwave.setLifeTicks(lifeTicks);
        level.m_7967_(shockwave);
    }

    @Override
    protected void m_8097_() {
        // Defaults apply until spawn() or loading replaces them.
        this.f_19804_.m_135372_(SCALE, 1.0F);
        this.f_19804_.m_135372_(LIFE_TICKS, 12);
        this.f_19804_.m_135372_(MAX_LIFE_TICKS, 12);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.setScale(tag.m_128457_("Scale"));
        int lifeTicks = tag.m_128451_("LifeTicks");
        // LifeTicks is stored unclamped, so a saved 0 discards the entity on its next tick; a
        // missing MaxLifeTicks reads as 0 and is raised to 1.
        this.f_19804_.m_135381_(LIFE_TICKS, lifeTicks);
        this.f_19804_.m_135381_(MAX_LIFE_TICKS, Math.max(1, tag.m_128451_("MaxLifeTicks")));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Scale", this.getScale());
        tag.m_128405_("LifeTicks", this.getLifeTicks());
        tag.m_128405_("MaxLifeTicks", this.getMaxLifeTicks());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // With a life of 12 the entity is discarded on its twelfth tick, when remaining reaches 0.
        int remaining = this.getLifeTicks() - 1;
        this.f_19804_.m_135381_(LIFE_TICKS, remaining);
        if (remaining <= 0) {
            this.m_146870_();
        }
    }

    public float getScale() {
        return this.f_19804_.m_135370_(SCALE);
    }

    private void setScale(float scale) {
        // Any scale below 0.1, including zero or negative values, becomes 0.1.
        this.f_19804_.m_135381_(SCALE, Math.max(0.1F, scale));
    }

    public int getLifeTicks() {
        return this.f_19804_.m_135370_(LIFE_TICKS);
    }

    public int getMaxLifeTicks() {
        return this.f_19804_.m_135370_(MAX_LIFE_TICKS);
    }

    private void setLifeTicks(int lifeTicks) {
        // Both values are set equal so the fade starts at 1; a life of 0 or less becomes 1 tick.
        int clampedLife = Math.max(1, lifeTicks);
        this.f_19804_.m_135381_(LIFE_TICKS, clampedLife);
        this.f_19804_.m_135381_(MAX_LIFE_TICKS, clampedLife);
    }

    public float getFade(float partialTick) {
        // With max 12, life 6 and partialTick 0.5 this gives 5.5 / 12 ≈ 0.46; the min caps the
        // result at 1 when loaded life exceeds max.
        float remaining = Math.max(0.0F, this.getLifeTicks() - partialTick);
        return Math.min(1.0F, remaining / Math.max(1.0F, this.getMaxLifeTicks()));
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public boolean m_6783_(double distance) {
        // True only for values below 1024, whatever the entity's scale.
        return distance < 1024.0D;
    }
}
