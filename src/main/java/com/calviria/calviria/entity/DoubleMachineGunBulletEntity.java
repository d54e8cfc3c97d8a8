package com.calviria.calviria.entity;

import com.calviria.calviria.damage.HunterDamageSources;

import java.util.Comparator;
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
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * A machine-gun bullet: it flies straight at SPEED blocks a tick and hurts the first living entity
 * in its path, other than its shooter, then is gone. A block stops it, and it lapses after
 * LIFE_TICKS.
 */
public class DoubleMachineGunBulletEntity extends Entity {
    private static final double SPEED = 3.0D;
    private static final int LIFE_TICKS = 24;

    private static final EntityDataAccessor<Float> DIR_X = SynchedEntityData.m_135353_(DoubleMachineGunBulletEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Y = SynchedEntityData.m_135353_(DoubleMachineGunBulletEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Z = SynchedEntityData.m_135353_(DoubleMachineGunBulletEntity.class, EntityDataSerializers.f_135029_);

    private UUID ownerId;
    private float damage;
    private int lifeTicks = LIFE_TICKS;

    public DoubleMachineGunBulletEntity(EntityType<? extends DoubleMachineGunBulletEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /** A near-zero direction falls back to the owner's look. */
    public static void spawn(ServerLevel level, ServerPlayer owner, Vec3 origin, Vec3 direction, float damage) {
        DoubleMachineGunBulletEntity bullet = HunterEntityTypes.DOUBLE_MACHINE_GUN_BULLET.get().m_20615_(level);
        if (bullet == null) {
            return;
        }

        Vec3 heading = direction.m_82556_() > 1.0E-5D ? direction.m_82541_() : owner.m_20154_().m_82541_();
        bullet.m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
        bullet.f_19804_.m_135381_(DIR_X, (float) heading.f_82479_);
        bullet.f_19804_.m_135381_(DIR_Y, (float) heading.f_82480_);
        bullet.f_19804_.m_135381_(DIR_Z, (float) heading.f_82481_);
        bullet.m_20256_(heading.m_82490_(SPEED));
        bullet.ownerId = owner.m_20148_();
        bullet.damage = damage;
        level.m_7967_(bullet);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DIR_X, 0.0F);
        this.f_19804_.m_135372_(DIR_Y, 0.0F);
        this.f_19804_.m_135372_(DIR_Z, 1.0F);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        Vec3 start = this.m_20182_();
        Vec3 end = start.m_82549_(this.m_20184_());
        // A block on this step stops the bullet before anything behind it can be hit.
        HitResult blockHit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        Vec3 reach = blockHit.m_6662_() != HitResult.Type.MISS ? blockHit.m_82450_() : end;

        Entity owner = this.ownerId == null ? null : level.m_8791_(this.ownerId);
        // The first hit is the living entity nearest the step's start among those the step passes.
        LivingEntity target = level.m_6443_(LivingEntity.class, new AABB(start, reach).m_82400_(0.3D),
                        entity -> {
                            if (!entity.m_6084_() || entity == owner) {
                                return false;
                            }
                            AABB box = entity.m_20191_().m_82400_(0.3D);
                            return box.m_82390_(start) || box.m_82371_(start, reach).isPresent();
                        }).stream()
                .min(Comparator.comparingDouble(entity -> entity.m_20238_(start)))
                .orElse(null);
        if (target != null) {
            // Zeroed on both sides of the hit, so each bullet of a stream lands in full.
            target.f_19802_ = 0;
            target.m_6469_(HunterDamageSources.nen(level, this, owner != null ? owner : this), this.damage);
            target.f_19802_ = 0;
            this.m_146870_();
            return;
        }
        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            this.m_146870_();
            return;
        }

        this.m_6034_(end.f_82479_, end.f_82480_, end.f_82481_);
        if (--this.lifeTicks <= 0) {
            this.m_146870_();
        }
    }

    /** Its renderer turns the bullet along this unit direction. */
    public Vec3 getVisualDirection() {
        return new Vec3(this.f_19804_.m_135370_(DIR_X), this.f_19804_.m_135370_(DIR_Y), this.f_19804_.m_135370_(DIR_Z));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /** A bullet in flight is never written with its level. */
    @Override
    public boolean m_142391_() {
        return false;
    }
}
