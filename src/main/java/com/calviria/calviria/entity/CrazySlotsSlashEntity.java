/*
 * Drives a short-lived slash that flies straight ahead and damages living things in its path.
 * spawn sets its heading, damage, scale and life and adds it to the level. Each server tick it
 * traces the step ahead against blocks, hits every new living target in a box swept along that
 * step, then either ends at a block or advances and counts down its life. The synced direction,
 * scale and remaining life let the client draw it and fade it out with getVisualDirection,
 * getScale and getFade.
 */
package com.calviria.calviria.entity;

import com.calviria.calviria.damage.HunterDamageSources;

import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class CrazySlotsSlashEntity extends Entity {

    /**
     * These synced values are written on the server in spawn, tick and load, and read on both
     * sides; the owner is kept as a UUID and resolved to an entity only when needed.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER_ID = SynchedEntityData.m_135353_(
            CrazySlotsSlashEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Float> DAMAGE = SynchedEntityData.m_135353_(
            CrazySlotsSlashEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SCALE = SynchedEntityData.m_135353_(
            CrazySlotsSlashEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_X = SynchedEntityData.m_135353_(
            CrazySlotsSlashEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Y = SynchedEntityData.m_135353_(
            CrazySlotsSlashEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Z = SynchedEntityData.m_135353_(
            CrazySlotsSlashEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> LIFE_TICKS = SynchedEntityData.m_135353_(
            CrazySlotsSlashEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Server-side countdown of remaining ticks; its synced copy LIFE_TICKS is refreshed once per
     * tick from this value.
     */
    private int lifeTicks = 28;
    // Each target is hit at most once per slash.
    private final Set<UUID> hitTargets = new HashSet<>();

    public CrazySlotsSlashEntity(EntityType<? extends CrazySlotsSlashEntity> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Does nothing if the entity type yields no instance. A direction whose squared length is
     * 1.0E-5 or less is replaced by the owner's look vector, so a zero vector still gives a usable
     * heading.
     */
    public static void spawn(ServerLevel level, ServerPlayer owner, Vec3 position, Vec3 direction,
                             float damage, float scale, int lifeTicks) {
        CrazySlotsSlashEntity slash = HunterEntityTypes.CRAZY_SLOTS_SLASH.get().m_20615_(level);
        if (slash == null) {
            return;
        }

        Vec3 heading = direction.m_82556_() > 1.0E-5
                ? direction.m_82541_()
                : owner.m_20154_().m_82541_();
        // Yaw is atan2(x, z) in degrees, and pitch is the negated angle above the horizontal:
        // heading (1, 0, 0) gives yaw 90 and pitch 0, and straight up gives pitch -90.
        float yaw = (float) Math.toDegrees(Math.atan2(heading.f_82479_, heading.f_82481_));
        float pitch = (float) -Math.toDegrees(Math.atan2(heading.f_82480_,
                Math.sqrt(heading.f_82479_ * heading.f_82479_
                        + heading.f_82481_ * heading.f_82481_)));

        slash.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, yaw, pitch);
        slash.f_19804_.m_135381_(OWNER_ID, Optional.of(owner.m_20148_()));
        slash.f_19804_.m_135381_(DAMAGE, damage);
        // Scale is kept at 0.3 or more, so the swept hit box never shrinks below that size.
        slash.f_19804_.m_135381_(SCALE, Math.max(0.3F, scale));
        slash.f_19804_.m_135381_(DIR_X, (float) heading.f_82479_);
        slash.f_19804_.m_135381_(DIR_Y, (float) heading.f_82480_);
        slash.f_19804_.m_135381_(DIR_Z, (float) heading.f_82481_);
        // Speed is 1.6 blocks per tick, so the default 28 ticks carry the slash about 44.8 blocks.
        slash.m_20256_(heading.m_82490_(1.6D));
        // At least 4 ticks of life, so even a zero or negative request still travels a few steps.
        slash.lifeTicks = Math.max(4, lifeTicks);
        level.m_7967_(slash);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(OWNER_ID, Optional.empty());
        this.f_19804_.m_135372_(DAMAGE, 6.0F);
        this.f_19804_.m_135372_(SCALE, 1.0F);
        this.f_19804_.m_135372_(DIR_X, 0.0F);
        this.f_19804_.m_135372_(DIR_Y, 0.0F);
        this.f_19804_.m_135372_(DIR_Z, 1.0F);
        this.f_19804_.m_135372_(LIFE_TICKS, 28.0F);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Movement, hits and life countdown run only on the server; the client just keeps the base
        // tick.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        Vec3 start = this.m_20182_();
        Vec3 movement = this.m_20184_();
        Vec3 end = start.m_82549_(movement);

        // A slash that meets a block on this step damages what stands before the block, then
        // stops there.
        BlockHitResult blockHit = serverLevel.m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                this));
        // On a block hit the step is cut short at the hit point, so targets beyond the block are
        // left out of the sweep.
        Vec3 reach = blockHit.m_6662_() != HitResult.Type.MISS ? blockHit.m_82450_() : end;

        Entity owner = this.getOwner(serverLevel);
        List<LivingEntity> targets = serverLevel.m_6443_(
                LivingEntity.class,
                this.sweptArea(start, reach),
                target -> target.m_6084_() && target != owner);

        for (LivingEntity target : targets) {
            // A UUID already in the set is skipped, so a target that stays inside the box over
            // several ticks takes damage only once.
            if (!this.hitTargets.add(target.m_20148_())) {
                continue;
            }
            this.hitTarget(target, owner);
        }
        // Targets are damaged before this check, so anything between the start and the block is
        // still hit on the step that ends the slash.
        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            serverLevel.m_8767_(ParticleTypes.f_123766_, blockHit.m_82450_().f_82479_, blockHit.m_82450_().f_82480_,
                    blockHit.m_82450_().f_82481_, 3, 0.08D, 0.08D, 0.08D, 0.0D);
            this.m_146870_();
            return;
        }

        this.m_6034_(end.f_82479_, end.f_82480_, end.f_82481_);
        // Life drops only on steps that did not meet a block, and the slash ends once it reaches
        // zero.
        this.lifeTicks--;
        this.f_19804_.m_135381_(LIFE_TICKS, (float) this.lifeTicks);
        if (this.lifeTicks <= 0) {
            this.m_146870_();
        }
    }

    private AABB sweptArea(Vec3 start, Vec3 end) {
        // The box spans the step and grows by 1.15 times the scale on x and z and by 0.7 of that
        // on y; at scale 1 that is 1.15 sideways and about 0.805 up and down.
        double inflate = 1.15D * this.getScale();
        return new AABB(start, end).m_82377_(inflate, inflate * 0.7D, inflate);
    }

    private void hitTarget(LivingEntity target, Entity owner) {
        // If the owner cannot be found in the level, the slash itself is credited as the attacker.
        Entity attacker = owner == null ? this : owner;
        target.m_6469_(HunterDamageSources.nen(this.m_9236_(), this, attacker),
                this.f_19804_.m_135370_(DAMAGE));
        // Knockback follows the flight direction on the horizontal plane only, scaled by 0.28,
        // plus a small 0.04 lift added to the target's current motion; heading (0.6, 0, 0.8) adds
        // (0.168, 0.04, 0.224).
        Vec3 knockback = this.getVisualDirection().m_82542_(0.28D, 0.0D, 0.28D);
        target.m_20256_(target.m_20184_().m_82520_(knockback.f_82479_, 0.04D, knockback.f_82481_));
        target.f_19864_ = true;
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Hit particles appear at 55% of the target's height.
            Vec3 pos = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D, 0.0D);
            serverLevel.m_8767_(ParticleTypes.f_123797_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 5,
                    0.16D, 0.16D, 0.16D, 0.04D);
        }
    }

    private Entity getOwner(ServerLevel level) {
        // Null when no owner UUID is stored or no entity with that UUID is found in this level.
        return this.f_19804_.m_135370_(OWNER_ID).map(level::m_8791_).orElse(null);
    }

    /**
     * Prefers the synced heading, then the current motion, then +Z, each normalized, so callers
     * always get a unit vector.
     */
    public Vec3 getVisualDirection() {
        Vec3 synced = new Vec3(this.f_19804_.m_135370_(DIR_X), this.f_19804_.m_135370_(DIR_Y),
                this.f_19804_.m_135370_(DIR_Z));
        if (synced.m_82556_() > 1.0E-5) {
            return synced.m_82541_();
        }
        Vec3 motion = this.m_20184_();
        return motion.m_82556_() > 1.0E-5 ? motion.m_82541_() : new Vec3(0.0D, 0.0D, 1.0D);
    }

    public float getScale() {
        return this.f_19804_.m_135370_(SCALE);
    }

    public float getFade(float partialTick) {
        // Divides the synced life minus the partial tick by 28 and clamps the result to 0..1; 14
        // ticks left at partial tick 0.5 gives 13.5 / 28, about 0.48.
        return Math.min(1.0F, Math.max(0.0F, (this.f_19804_.m_135370_(LIFE_TICKS) - partialTick) / 28.0F));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            this.f_19804_.m_135381_(OWNER_ID, Optional.of(tag.m_128342_("Owner")));
        }
        this.f_19804_.m_135381_(DAMAGE, tag.m_128457_("Damage"));
        this.f_19804_.m_135381_(SCALE, tag.m_128457_("Scale"));
        this.f_19804_.m_135381_(DIR_X, tag.m_128457_("DirX"));
        this.f_19804_.m_135381_(DIR_Y, tag.m_128457_("DirY"));
        this.f_19804_.m_135381_(DIR_Z, tag.m_128457_("DirZ"));
        // Life is loaded as at least 1 tick; LIFE_TICKS keeps its default until the next server
        // tick copies this value into it.
        this.lifeTicks = Math.max(1, tag.m_128451_("LifeTicks"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Owner is written only when one is set, which matches the presence check on load.
        this.f_19804_.m_135370_(OWNER_ID).ifPresent(uuid -> tag.m_128362_("Owner", uuid));
        tag.m_128350_("Damage", this.f_19804_.m_135370_(DAMAGE));
        tag.m_128350_("Scale", this.f_19804_.m_135370_(SCALE));
        tag.m_128350_("DirX", this.f_19804_.m_135370_(DIR_X));
        tag.m_128350_("DirY", this.f_19804_.m_135370_(DIR_Y));
        tag.m_128350_("DirZ", this.f_19804_.m_135370_(DIR_Z));
        tag.m_128405_("LifeTicks", this.lifeTicks);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
