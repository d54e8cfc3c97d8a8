/*
 * Each server tick, the chain tests the segment from its position to its position plus its
 * velocity. It ray-traces blocks first. It then looks for living entities whose slightly enlarged
 * boxes cross that segment no farther away than the block hit, and keeps the nearest one. A hit
 * entity goes to the owner's handler. If there is no entity but a block was hit, the chain ends.
 * Otherwise it steps to the segment's end and counts down its life. The owner is found by UUID on
 * every tick, and a missing or dead owner ends the chain.
 */
package com.calviria.calviria.entity;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * A smoke chain thrown by an NPC. It flies straight and, on the first living entity other than its
 * owner that it reaches, hands that entity to its owner's onChainProjectileHit and ends; a block or
 * the end of its flight ends it too.
 */
public class SmokeyChainProjectileEntity extends Entity {
    /**
     * In blocks per tick, so a full flight of 25 ticks covers 40 blocks.
     */
    private static final double SPEED = 1.6D;
    private static final int FLIGHT_TICKS = 25;
    private UUID ownerUuid;
    /** The ability the chain belongs to, such as "chrollo_chain". */
    private String abilityId = "";
    private int lifeTicks = FLIGHT_TICKS;

    public SmokeyChainProjectileEntity(EntityType<? extends SmokeyChainProjectileEntity> type, Level level) {
        super(type, level);
        // The tick moves the chain itself along a straight line and does its own collision tests,
        // with gravity off.
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * A chain at the owner's eyes flying along the direction (the owner's look when it is near
     * zero); the caller adds it to the level. Null when the type could not make one.
     */
    public static SmokeyChainProjectileEntity create(ServerLevel level, LivingEntity owner, Vec3 direction, String abilityId) {
        SmokeyChainProjectileEntity chain = HunterEntityTypes.SMOKEY_CHAIN_PROJECTILE.get().m_20615_(level);
        if (chain == null) {
            return null;
        }
        // A squared length of 1e-5 or less, a length under about 0.003, counts as no direction.
        Vec3 launch = direction.m_82556_() > 1.0E-5D ? direction.m_82541_() : owner.m_20154_().m_82541_();
        Vec3 start = owner.m_146892_();
        chain.m_7678_(start.f_82479_, start.f_82480_, start.f_82481_, owner.m_146908_(), owner.m_146909_());
        chain.m_20256_(launch.m_82490_(SPEED));
        chain.ownerUuid = owner.m_20148_();
        chain.abilityId = abilityId;
        return chain;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Only the owner's UUID is kept and saved, so the owner is looked up again every tick.
        LivingEntity owner = this.ownerUuid != null && level.m_8791_(this.ownerUuid) instanceof LivingEntity living ? living : null;
        if (owner == null || !owner.m_6084_()) {
            this.m_146870_();
            return;
        }

        Vec3 start = this.m_20182_();
        Vec3 end = start.m_82549_(this.m_20184_());
        BlockHitResult blockHit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        // Reach is a squared distance, like the crossings compared with it. With no block hit, any
        // crossing on the segment qualifies.
        double reach = blockHit.m_6662_() == HitResult.Type.MISS ? Double.MAX_VALUE : start.m_82557_(blockHit.m_82450_());
        LivingEntity target = null;
        // The box around the segment is grown by 1, so candidates whose enlarged boxes touch the
        // segment are found.
        for (LivingEntity candidate : level.m_6443_(LivingEntity.class, new AABB(start, end).m_82400_(1.0D),
                entity -> entity.m_6084_() && entity != owner)) {
            Optional<Vec3> crossing = candidate.m_20191_().m_82400_(0.3D).m_82371_(start, end);
            // Each accepted crossing lowers reach, so the nearest one wins: crossings at squared
            // distances 4 and then 1 leave the one at 1.
            if (crossing.isPresent() && start.m_82557_(crossing.get()) <= reach) {
                reach = start.m_82557_(crossing.get());
                target = candidate;
            }
        }
        if (target != null) {
            // An owner of any other type gets no callback, but the chain still ends.
            if (owner instanceof ChrolloLucilferEntity chrollo) {
                chrollo.onChainProjectileHit(target);
            } else if (owner instanceof HunterExamCandidateEntity candidate) {
                candidate.onChainProjectileHit(target);
            }
            this.m_146870_();
            return;
        }
        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            this.m_146870_();
            return;
        }
        this.m_6034_(end.f_82479_, end.f_82480_, end.f_82481_);
        // A chain loaded from a tag without LifeTicks reads 0 and ends after its first step.
        if (--this.lifeTicks <= 0) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            this.ownerUuid = tag.m_128342_("Owner");
        }
        // A missing AbilityId reads as an empty string.
        this.abilityId = tag.m_128461_("AbilityId");
        this.lifeTicks = tag.m_128451_("LifeTicks");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.ownerUuid != null) {
            tag.m_128362_("Owner", this.ownerUuid);
        }
        tag.m_128359_("AbilityId", this.abilityId);
        tag.m_128405_("LifeTicks", this.lifeTicks);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's spawn packet so that the client creates this entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
