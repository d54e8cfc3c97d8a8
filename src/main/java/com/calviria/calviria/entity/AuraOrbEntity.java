/*
 * Runs a floating orb entity that either stays put as a timed visual or, on the server, flies as a
 * projectile that tunnels through blocks and bursts on impact. Static spawn methods set up a fresh
 * orb and add it to the level. Mode, scale, remaining and starting life, unit direction, owner and
 * a first-person hide flag live in synced entity data so client copies can draw and fade the orb.
 * Damage, radius, speed and the block budget stay as server-side fields. Each server tick a
 * projectile steps along its direction, carves through breakable blocks until its budget or an
 * obstacle stops it, then looks for a living target, and every stop ends in explode, which hurts
 * and pushes nearby entities and removes the orb.
 */
package com.calviria.calviria.entity;

import com.calviria.calviria.abilities.lightningaura.LightningAuraSoundUtil;
import com.calviria.calviria.damage.HunterDamageSources;
import com.calviria.calviria.exam.HunterExamManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class AuraOrbEntity extends Entity {

    /**
     * Values for MODE; tick and its expiry check only test for MODE_PROJECTILE, so any other value
     * behaves as a visual.
     */
    public static final int MODE_VISUAL = 0;
    public static final int MODE_PROJECTILE = 1;

    /**
     * Registered with defaults in m_8097_; values written on the server reach client copies, which
     * is where getScale, getOrbDirection and getFade read them.
     */
    private static final EntityDataAccessor<Integer> MODE = SynchedEntityData.m_135353_(AuraOrbEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> SCALE = SynchedEntityData.m_135353_(AuraOrbEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LIFE_TICKS = SynchedEntityData.m_135353_(AuraOrbEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> MAX_LIFE_TICKS = SynchedEntityData.m_135353_(AuraOrbEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DIR_X = SynchedEntityData.m_135353_(AuraOrbEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Y = SynchedEntityData.m_135353_(AuraOrbEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Z = SynchedEntityData.m_135353_(AuraOrbEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> HIDE_OWNER_FIRST_PERSON = SynchedEntityData.m_135353_(AuraOrbEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Mirrors ownerUuid so clients can know the owner; setOwnerUuid always writes both together.
     */
    private static final EntityDataAccessor<java.util.Optional<UUID>> OWNER_UUID = SynchedEntityData.m_135353_(AuraOrbEntity.class, EntityDataSerializers.f_135041_);

    private UUID ownerUuid;
    private float damage;
    private float radius;
    private double speed;
    /**
     * Blocks broken so far across all ticks; once it reaches maxDestroyedBlocks the next block
     * impact explodes.
     */
    private int destroyedBlocks;
    private int maxDestroyedBlocks;
    /**
     * UUIDs already struck, excluded by the target filter in tick; not written to NBT.
     */
    private final Set<UUID> hitEntities = new HashSet<>();

    /**
     * Turns off the engine's own collision and gravity, since tick places the projectile itself
     * each step.
     */
    public AuraOrbEntity(EntityType<? extends AuraOrbEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * An ownerless visual: no owner UUID and the hide flag stays false.
     */
    public static void spawnVisual(ServerLevel level, Vec3 position, Vec3 direction, float scale, int lifeTicks) {
        spawnVisual(level, null, position, direction, scale, lifeTicks, false);
    }

    public static void spawnOwnerHiddenVisual(ServerLevel level, ServerPlayer owner, Vec3 position, Vec3 direction, float scale, int lifeTicks) {
        spawnVisual(level, owner, position, direction, scale, lifeTicks, true);
    }

    /**
     * If the entity type cannot create an orb, nothing is spawned and no error is raised.
     */
    private static void spawnVisual(ServerLevel level, ServerPlayer owner, Vec3 position, Vec3 direction, float scale, int lifeTicks, boolean hideOwnerFirstPerson) {
        AuraOrbEntity orb = HunterEntityTypes.AURA_ORB.get().m_20615_(level);
        if (orb == null) {
            return;
        }

        orb.m_6027_(position.f_82479_, position.f_82480_, position.f_82481_);
        orb.setOwnerUuid(owner == null ? null : owner.m_20148_());
        orb.setMode(MODE_VISUAL);
        orb.setDirection(direction);
        orb.setScale(scale);
        orb.setLifeTicks(lifeTicks);
        // Written directly because the hide flag has no setter; it is only set here and in load.
        orb.f_19804_.m_135381_(HIDE_OWNER_FIRST_PERSON, hideOwnerFirstPerson);
        level.m_7967_(orb);
    }

    public static void spawnProjectile(ServerLevel level, ServerPlayer owner, Vec3 position, Vec3 direction, float damage, float radius, double speed, float scale, int lifeTicks) {
        AuraOrbEntity orb = HunterEntityTypes.AURA_ORB.get().m_20615_(level);
        if (orb == null) {
            return;
        }

        // Fall back to the owner's look direction when no usable direction is given
        Vec3 look = direction.m_82556_() > 0.00001 ? direction.m_82541_() : owner.m_20154_().m_82541_();
        // Yaw from the horizontal heading, e.g. look (0,0,1) gives 0 and (1,0,0) gives 90 degrees.
        float yaw = (float) Math.toDegrees(Math.atan2(look.f_82479_, look.f_82481_));
        // Pitch is the negated elevation angle, e.g. straight up (0,1,0) gives atan2(1,0) = 90, so
        // -90.
        float pitch = (float) -Math.toDegrees(Math.atan2(look.f_82480_, Math.sqrt(look.f_82479_ * look.f_82479_ + look.f_82481_ * look.f_82481_)));
        orb.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, yaw, pitch);
        orb.setOwnerUuid(owner.m_20148_());
        orb.damage = damage;
        orb.radius = radius;
        orb.speed = speed;
        // Block budget grows with size and blast radius, e.g. scale 1 and radius 3 give
        // round(10+11+6) = 27, while scale 0.1 and radius 0 give 11, raised to the floor of 12.
        orb.maxDestroyedBlocks = Math.max(12, Math.round(10.0f + scale * 11.0f + radius * 2.0f));
        orb.setMode(MODE_PROJECTILE);
        orb.setDirection(look);
        orb.setScale(scale);
        orb.setLifeTicks(lifeTicks);
        level.m_7967_(orb);
    }

    @Override
    protected void m_8097_() {
        // The default direction +Z matches the fallback setDirection uses for a zero vector.
        this.f_19804_.m_135372_(MODE, MODE_VISUAL);
        this.f_19804_.m_135372_(SCALE, 1.0f);
        this.f_19804_.m_135372_(LIFE_TICKS, 20);
        this.f_19804_.m_135372_(MAX_LIFE_TICKS, 20);
        this.f_19804_.m_135372_(DIR_X, 0.0f);
        this.f_19804_.m_135372_(DIR_Y, 0.0f);
        this.f_19804_.m_135372_(DIR_Z, 1.0f);
        this.f_19804_.m_135372_(HIDE_OWNER_FIRST_PERSON, false);
        this.f_19804_.m_135372_(OWNER_UUID, java.util.Optional.empty());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Only the server moves projectiles; client copies and visuals skip straight to the life
        // countdown.
        if (!this.m_9236_().f_46443_ && getMode() == MODE_PROJECTILE) {
            Vec3 direction = getOrbDirection();
            Vec3 motion = direction.m_82490_(speed);
            Vec3 next = this.m_20182_().m_82549_(motion);
            // Ray-casts the whole step before moving, so a fast orb cannot skip past a block;
            // fluids are ignored, so it flies through water.
            BlockHitResult blockHit = this.m_9236_().m_45547_(new ClipContext(this.m_20182_(), next, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            // The orb moves to the end of the step even on a block hit; explosions then use the
            // hit point rather than this position.
            this.m_146884_(next);

            // Hit box is widened by 1.1 times the scale and stretched along this tick's motion, so
            // entities passed during the step are caught.
            AABB hitBox = this.m_20191_().m_82400_(getScale() * 1.1).m_82369_(motion);
            ServerPlayer owner = getOwner();
            LivingEntity hitTarget = null;
            if (blockHit.m_6662_() != HitResult.Type.MISS && this.m_9236_() instanceof ServerLevel serverLevel) {
                BlockPos hitPos = blockHit.m_82425_();
                BlockState hitState = serverLevel.m_8055_(hitPos);
                // Unbreakable blocks and blocks with block entities stop the orb at once
                boolean breakable = hitState.m_60800_(serverLevel, hitPos) >= 0.0f && serverLevel.m_7702_(hitPos) == null;
                if (!breakable) {
                    explode(owner, blockHit.m_82450_());
                    return;
                }

                int destroyed = destroyImpactBlocks(serverLevel, blockHit.m_82450_());
                // Stops when nothing could be broken (air-only sphere, exam dimension, zero
                // budget) or when this hit used up the budget, e.g. budget 27 with 24 already
                // broken and 3 more now gives 27 and explodes.
                if (destroyed == 0 || destroyedBlocks >= maxDestroyedBlocks) {
                    explode(owner, blockHit.m_82450_());
                    return;
                }
            }
            // Only the first matching entity is taken; it is recorded in hitEntities before the
            // orb explodes on it.
            for (LivingEntity target : this.m_9236_().m_6443_(
                    LivingEntity.class,
                    hitBox,
                    entity -> entity.m_6084_() && entity != owner && !hitEntities.contains(entity.m_20148_())
            )) {
                hitEntities.add(target.m_20148_());
                hitTarget = target;
                break;
            }

            if (hitTarget != null) {
                // Bursts at the target's mid-height rather than at its feet.
                explode(owner, hitTarget.m_20182_().m_82520_(0.0, hitTarget.m_20206_() * 0.5, 0.0));
                return;
            }
        }

        // Counts down on both sides so client copies can fade in step with the server.
        int remaining = getLifeTicks() - 1;
        this.f_19804_.m_135381_(LIFE_TICKS, remaining);
        if (remaining <= 0) {
            // An expired projectile still explodes where it is; visuals and client copies are
            // simply removed.
            if (!this.m_9236_().f_46443_ && getMode() == MODE_PROJECTILE) {
                explode(getOwner());
            } else {
                this.m_146870_();
            }
        }
    }

    // Carves a roughly spherical hole around the impact point, nearest blocks first, within the block budget
    private int destroyImpactBlocks(ServerLevel level, Vec3 impact) {
        // No terrain damage in the exam dimension; returning 0 makes the caller explode on the
        // first block.
        if (HunterExamManager.isExamDimension(level.m_46472_())) {
            return 0;
        }

        // Tunnel radius follows scale within fixed bounds, e.g. scale 2 gives 1.24, scale 1 gives
        // 0.62 raised to 0.80, scale 3 gives 1.86 capped at 1.65.
        double tunnelRadius = Math.max(0.80, Math.min(1.65, getScale() * 0.62));
        int minX = (int) Math.floor(impact.f_82479_ - tunnelRadius);
        int minY = (int) Math.floor(impact.f_82480_ - tunnelRadius);
        int minZ = (int) Math.floor(impact.f_82481_ - tunnelRadius);
        int maxX = (int) Math.floor(impact.f_82479_ + tunnelRadius);
        int maxY = (int) Math.floor(impact.f_82480_ + tunnelRadius);
        int maxZ = (int) Math.floor(impact.f_82481_ + tunnelRadius);

        List<BlockPos> candidates = new ArrayList<>();
        for (BlockPos pos : BlockPos.m_121976_(minX, minY, minZ, maxX, maxY, maxZ)) {
            // Keeps blocks whose centre lies inside the sphere; the immutable copy is needed
            // because the range iterator reuses one mutable position.
            if (pos.m_252807_().m_82557_(impact) <= tunnelRadius * tunnelRadius) {
                candidates.add(pos.m_7949_());
            }
        }
        // Nearest first, so when the per-tick cap cuts the loop short the centre of the tunnel is
        // cleared before its edges.
        candidates.sort((first, second) -> Double.compare(first.m_252807_().m_82557_(impact), second.m_252807_().m_82557_(impact)));

        int destroyed = 0;
        int budget = Math.max(0, maxDestroyedBlocks - destroyedBlocks);
        // At most 12 blocks per tick and never more than the remaining budget, e.g. 27 max with 20
        // used allows 7.
        int maxPerTick = Math.min(12, budget);
        for (BlockPos pos : candidates) {
            if (destroyed >= maxPerTick) {
                break;
            }

            BlockState state = level.m_8055_(pos);
            // Air, unbreakable blocks and blocks holding a block entity are passed over and do not
            // count.
            if (state.m_60795_() || state.m_60800_(level, pos) < 0.0f || level.m_7702_(pos) != null) {
                continue;
            }

            // Breaks without drops, crediting the owner (or nobody), and counts only blocks the
            // level actually removed.
            if (level.m_46953_(pos, false, getOwner())) {
                destroyed++;
            }
        }

        destroyedBlocks += destroyed;
        if (destroyed > 0) {
            // Particle count scales with blocks broken, two each up to 18.
            level.m_8767_(ParticleTypes.f_123759_, impact.f_82479_, impact.f_82480_, impact.f_82481_, Math.min(18, destroyed * 2), tunnelRadius * 0.45, tunnelRadius * 0.35, tunnelRadius * 0.45, 0.03);
        }
        return destroyed;
    }

    private void explode(ServerPlayer owner) {
        explode(owner, this.m_20182_());
    }

    /**
     * Runs the area damage, knockback and particles at center, then removes the orb; the owner,
     * when known, is excluded from damage.
     */
    private void explode(ServerPlayer owner, Vec3 center) {
        if (owner != null) {
            LightningAuraSoundUtil.stopElectricity(owner);
        }

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // The search area is a cube, so entities in its corners lie farther than radius and
            // take the 0.35 floor.
            AABB area = new AABB(center.f_82479_ - radius, center.f_82480_ - radius, center.f_82481_ - radius, center.f_82479_ + radius, center.f_82480_ + radius, center.f_82481_ + radius);
            for (LivingEntity target : this.m_9236_().m_6443_(LivingEntity.class, area, entity -> entity.m_6084_() && entity != owner)) {
                double distance = Math.max(0.0, target.m_20182_().m_82554_(center));
                // Damage falls off linearly with distance, e.g. radius 4 at distance 2 gives 0.5,
                // and at 3.5 gives 0.125 raised to 0.35.
                float falloff = (float) Math.max(0.35, 1.0 - (distance / Math.max(0.1, radius)));
                // Uses the owner as the damage cause when known, otherwise the orb itself.
                target.m_6469_(HunterDamageSources.nen(this.m_9236_(), this, owner != null ? owner : this), damage * falloff);

                // Direction away from the centre with its vertical part reduced to 0.35; after
                // scaling, only x and z are used and a fixed upward kick replaces y.
                Vec3 knock = target.m_20182_().m_82546_(center).m_82542_(1.0, 0.35, 1.0);
                if (knock.m_82556_() > 0.0001) {
                    knock = knock.m_82541_().m_82490_(0.85 + getScale() * 0.28);
                    target.m_20256_(target.m_20184_().m_82520_(knock.f_82479_, 0.28 + getScale() * 0.08, knock.f_82481_));
                    // Flags the target so the changed velocity is sent to clients.
                    target.f_19864_ = true;
                }
            }
            serverLevel.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_, center.f_82481_, 3, 0.35, 0.20, 0.35, 0.0);
            serverLevel.m_8767_(ParticleTypes.f_123771_, center.f_82479_, center.f_82480_ + 0.2, center.f_82481_, 42, radius * 0.35, radius * 0.22, radius * 0.35, 0.08);
            this.m_146870_();
            return;
        }

        this.m_146870_();
    }

    /**
     * Resolves the owner only while that player is in this server level; offline or elsewhere
     * yields null.
     */
    private ServerPlayer getOwner() {
        UUID owner = getOwnerUuid();
        if (owner == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }
        return serverLevel.m_46003_(owner) instanceof ServerPlayer player ? player : null;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        setMode(tag.m_128451_("Mode"));
        setScale(tag.m_128457_("Scale"));
        setLifeTicks(tag.m_128451_("LifeTicks"));
        // Must come after setLifeTicks, which also overwrites the maximum with the remaining life;
        // missing tags read as 0 and are raised to 1.
        this.f_19804_.m_135381_(MAX_LIFE_TICKS, Math.max(1, tag.m_128451_("MaxLifeTicks")));
        setDirection(new Vec3(tag.m_128457_("DirX"), tag.m_128457_("DirY"), tag.m_128457_("DirZ")));
        this.f_19804_.m_135381_(HIDE_OWNER_FIRST_PERSON, tag.m_128471_("HideOwnerFirstPerson"));
        this.damage = tag.m_128457_("Damage");
        this.radius = tag.m_128457_("Radius");
        this.speed = tag.m_128459_("Speed");
        this.destroyedBlocks = tag.m_128451_("DestroyedBlocks");
        // A missing or zero budget becomes 1 so a reloaded orb still has a budget to compare
        // against.
        this.maxDestroyedBlocks = Math.max(1, tag.m_128451_("MaxDestroyedBlocks"));
        // Owner is only saved when set, so an ownerless orb keeps a null owner after loading.
        if (tag.m_128403_("Owner")) {
            setOwnerUuid(tag.m_128342_("Owner"));
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Mode", getMode());
        tag.m_128350_("Scale", getScale());
        tag.m_128405_("LifeTicks", getLifeTicks());
        tag.m_128405_("MaxLifeTicks", getMaxLifeTicks());
        tag.m_128350_("DirX", this.f_19804_.m_135370_(DIR_X));
        tag.m_128350_("DirY", this.f_19804_.m_135370_(DIR_Y));
        tag.m_128350_("DirZ", this.f_19804_.m_135370_(DIR_Z));
        tag.m_128379_("HideOwnerFirstPerson", this.f_19804_.m_135370_(HIDE_OWNER_FIRST_PERSON));
        tag.m_128350_("Damage", damage);
        tag.m_128350_("Radius", radius);
        tag.m_128347_("Speed", speed);
        tag.m_128405_("DestroyedBlocks", destroyedBlocks);
        tag.m_128405_("MaxDestroyedBlocks", maxDestroyedBlocks);
        UUID owner = getOwnerUuid();
        if (owner != null) {
            tag.m_128362_("Owner", owner);
        }
    }

    public int getMode() {
        return this.f_19804_.m_135370_(MODE);
    }

    private void setMode(int mode) {
        this.f_19804_.m_135381_(MODE, mode);
    }

    public float getScale() {
        return this.f_19804_.m_135370_(SCALE);
    }

    private void setScale(float scale) {
        // Scale never drops below 0.1, which keeps the hit box and tunnel from shrinking to
        // nothing.
        this.f_19804_.m_135381_(SCALE, Math.max(0.1f, scale));
    }

    public int getLifeTicks() {
        return this.f_19804_.m_135370_(LIFE_TICKS);
    }

    public int getMaxLifeTicks() {
        return this.f_19804_.m_135370_(MAX_LIFE_TICKS);
    }

    private void setLifeTicks(int lifeTicks) {
        // Life is at least 1 tick, and the maximum is reset to match so getFade starts at full
        // strength.
        int clamped = Math.max(1, lifeTicks);
        this.f_19804_.m_135381_(LIFE_TICKS, clamped);
        this.f_19804_.m_135381_(MAX_LIFE_TICKS, clamped);
    }

    public Vec3 getOrbDirection() {
        return new Vec3(this.f_19804_.m_135370_(DIR_X), this.f_19804_.m_135370_(DIR_Y), this.f_19804_.m_135370_(DIR_Z));
    }

    public boolean shouldHideOwnerFirstPerson() {
        return this.f_19804_.m_135370_(HIDE_OWNER_FIRST_PERSON);
    }

    public UUID getOwnerUuid() {
        // The local field is set only by setOwnerUuid, in the spawn methods and on load; client
        // copies fall back to the synced value.
        return ownerUuid != null ? ownerUuid : this.f_19804_.m_135370_(OWNER_UUID).orElse(null);
    }

    private void setOwnerUuid(UUID ownerUuid) {
        this.ownerUuid = ownerUuid;
        this.f_19804_.m_135381_(OWNER_UUID, java.util.Optional.ofNullable(ownerUuid));
    }

    private void setDirection(Vec3 direction) {
        // A near-zero vector falls back to +Z; components are stored as floats.
        Vec3 normalized = direction.m_82556_() > 0.00001 ? direction.m_82541_() : new Vec3(0.0, 0.0, 1.0);
        this.f_19804_.m_135381_(DIR_X, (float) normalized.f_82479_);
        this.f_19804_.m_135381_(DIR_Y, (float) normalized.f_82480_);
        this.f_19804_.m_135381_(DIR_Z, (float) normalized.f_82481_);
    }

    public float getFade(float partialTick) {
        // Fraction of the starting life left, smoothed by partialTick, e.g. 10 of 20 ticks at
        // partial 0.5 gives 9.5 / 20 = 0.475.
        float remaining = Math.max(0.0f, (float) getLifeTicks() - partialTick);
        return Math.min(1.0f, remaining / Math.max(1.0f, (float) getMaxLifeTicks()));
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Builds the spawn packet through NetworkHooks so the client creates this entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
