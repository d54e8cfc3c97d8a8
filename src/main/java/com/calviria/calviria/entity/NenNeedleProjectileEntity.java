/*
 * A needle with three roles, chosen by its spawn method. A thrown needle sweeps its motion segment
 * each server tick and strikes or controls the nearest living entity on the path before any block.
 * A held needle follows the owner's hand, and an attached needle rides a target's neck. Owner,
 * target, role flags and direction are synced; mode and lifeTicks stay on the server and go
 * through the saved tag.
 */
package com.calviria.calviria.entity;

import com.calviria.calviria.damage.HunterDamageSources;
import com.calviria.calviria.util.NeedlePuppetControl;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * A Nen needle: thrown (mode 0 wounds, mode 1 takes control of what it pierces), held in the owner's
 * hand while it charges, or stuck in an entity. Like the Black Voice antenna, lifeTicks is not synced
 * and counts down on the server only.
 */
public class NenNeedleProjectileEntity extends Entity {
    /**
     * Only this mode value takes control; every other mode, 0 included, deals SHOT_DAMAGE.
     */
    private static final int MODE_PUPPET = 1;
    /**
     * At 2.4 a tick for 30 ticks, a thrown needle that meets nothing moves 2.4 x 30 = 72 blocks
     * before it is discarded.
     */
    private static final double SPEED = 2.4D;
    private static final int FLIGHT_TICKS = 30;
    private static final float SHOT_DAMAGE = 8.0F;
    /** How long a puppet needle controls what it pierces. */
    private static final int PUPPET_TICKS = 120;
    /**
     * Owner and target are synced as UUIDs and looked up again by resolve() on every server tick,
     * so an unresolvable UUID removes the needle.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER_ID = SynchedEntityData.m_135353_(NenNeedleProjectileEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Boolean> HELD_VISUAL = SynchedEntityData.m_135353_(NenNeedleProjectileEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> ATTACHED_VISUAL = SynchedEntityData.m_135353_(NenNeedleProjectileEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Optional<UUID>> TARGET_ID = SynchedEntityData.m_135353_(NenNeedleProjectileEntity.class, EntityDataSerializers.f_135041_);
    /**
     * Held and attached needles never set the direction, so they keep the (0, 0, 1) default from
     * m_8097_.
     */
    private static final EntityDataAccessor<Float> DIR_X = SynchedEntityData.m_135353_(NenNeedleProjectileEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Y = SynchedEntityData.m_135353_(NenNeedleProjectileEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Z = SynchedEntityData.m_135353_(NenNeedleProjectileEntity.class, EntityDataSerializers.f_135029_);
    private int mode;
    private int lifeTicks = FLIGHT_TICKS;

    public NenNeedleProjectileEntity(EntityType<? extends NenNeedleProjectileEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Throws a needle from the owner's eyes. The offset bends the direction sideways, so that a
     * volley fans out; a near-zero direction falls back to the owner's look.
     */
    public static void spawn(ServerLevel level, LivingEntity owner, Vec3 direction, int mode, Vec3 offset) {
        NenNeedleProjectileEntity needle = HunterEntityTypes.NEN_NEEDLE_PROJECTILE.get().m_20615_(level);
        if (needle == null) return;

        // A zero vector fails the 1.0E-5 test, so the owner's look is used instead. The offset is
        // added to the unit aim and the sum is normalized again, so a larger offset bends the shot
        // further but never changes its speed.
        Vec3 aim = direction.m_82556_() > 1.0E-5D ? direction.m_82541_() : owner.m_20154_().m_82541_();
        Vec3 launch = aim.m_82549_(offset).m_82541_();
        needle.f_19804_.m_135381_(OWNER_ID, Optional.of(owner.m_20148_()));
        needle.setVisualDirection(launch);
        needle.mode = mode;
        // The needle starts 0.3 along the launch line, and findHit skips the owner, so this start
        // never hits the thrower.
        Vec3 start = owner.m_146892_().m_82549_(launch.m_82490_(0.3D));
        needle.m_7678_(start.f_82479_, start.f_82480_, start.f_82481_, owner.m_146908_(), owner.m_146909_());
        needle.m_20256_(launch.m_82490_(SPEED));
        level.m_7967_(needle);
    }

    /** A needle in the owner's hand for the 6 ticks a throw charges, and one more. */
    public static void spawnHeldVisual(ServerLevel level, LivingEntity owner) {
        NenNeedleProjectileEntity needle = HunterEntityTypes.NEN_NEEDLE_PROJECTILE.get().m_20615_(level);
        if (needle == null) return;
        needle.f_19804_.m_135381_(OWNER_ID, Optional.of(owner.m_20148_()));
        needle.f_19804_.m_135381_(HELD_VISUAL, true);
        // Counted down in m_8119_, and the needle is removed on the tick the count reaches zero,
        // which is the seventh tick.
        needle.lifeTicks = 7;
        Vec3 hand = handPosition(owner);
        needle.m_7678_(hand.f_82479_, hand.f_82480_, hand.f_82481_, owner.m_146908_(), owner.m_146909_());
        level.m_7967_(needle);
    }

    /** A needle stuck in the target for lifeTicks ticks; it has no owner. */
    public static void spawnAttachedVisual(ServerLevel level, LivingEntity target, int lifeTicks) {
        NenNeedleProjectileEntity needle = HunterEntityTypes.NEN_NEEDLE_PROJECTILE.get().m_20615_(level);
        if (needle == null) return;
        needle.f_19804_.m_135381_(ATTACHED_VISUAL, true);
        needle.f_19804_.m_135381_(TARGET_ID, Optional.of(target.m_20148_()));
        // Example: lifeTicks 40 keeps the needle on the target for 40 server ticks unless the
        // target dies or vanishes first. Values of 0 and 1 both end it on the first tick, because
        // the count is decremented before it is tested.
        needle.lifeTicks = lifeTicks;
        Vec3 pos = attachedPosition(target);
        needle.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, target.m_146908_() + 180.0F, 0.0F);
        level.m_7967_(needle);
    }

    public boolean isHeldVisual() {
        return this.f_19804_.m_135370_(HELD_VISUAL);
    }

    public boolean isAttachedVisual() {
        return this.f_19804_.m_135370_(ATTACHED_VISUAL);
    }

    public Vec3 getVisualDirection() {
        return new Vec3(this.f_19804_.m_135370_(DIR_X), this.f_19804_.m_135370_(DIR_Y), this.f_19804_.m_135370_(DIR_Z));
    }

    private void setVisualDirection(Vec3 direction) {
        this.f_19804_.m_135381_(DIR_X, (float) direction.f_82479_);
        this.f_19804_.m_135381_(DIR_Y, (float) direction.f_82480_);
        this.f_19804_.m_135381_(DIR_Z, (float) direction.f_82481_);
    }

    /** The right hand: 0.36 to the side, 0.2 ahead, 1.08 up. */
    private static Vec3 handPosition(LivingEntity owner) {
        // At yaw 0 the side part is -0.36 in x and 0 in z. The forward part is the look flattened
        // to y = 0 and set to length 0.2, or left near zero when the look is almost vertical.
        double rad = Math.toRadians(owner.m_146908_());
        Vec3 forward = owner.m_20154_().m_82542_(1.0D, 0.0D, 1.0D);
        if (forward.m_82556_() > 1.0E-5D) forward = forward.m_82541_().m_82490_(0.2D);
        return owner.m_20182_().m_82520_(-Math.cos(rad) * 0.36D + forward.f_82479_, 1.08D, -Math.sin(rad) * 0.36D + forward.f_82481_);
    }

    /** At the back of the target's neck: 0.2 behind, at 0.85 of its height. */
    private static Vec3 attachedPosition(LivingEntity target) {
        // Example: at yaw 0 the offset is (0, 0, -0.2), and a target 1.8 tall puts the needle 1.53
        // above its feet.
        double rad = Math.toRadians(target.m_146908_());
        Vec3 back = new Vec3(Math.sin(rad), 0.0D, -Math.cos(rad));
        return target.m_20182_().m_82549_(back.m_82490_(0.2D)).m_82520_(0.0D, target.m_20206_() * 0.85D, 0.0D);
    }

    @Override
    protected void m_8097_() {
        // Every accessor must be defined here before spawn or load writes to it.
        this.f_19804_.m_135372_(OWNER_ID, Optional.empty());
        this.f_19804_.m_135372_(HELD_VISUAL, false);
        this.f_19804_.m_135372_(ATTACHED_VISUAL, false);
        this.f_19804_.m_135372_(TARGET_ID, Optional.empty());
        this.f_19804_.m_135372_(DIR_X, 0.0F);
        this.f_19804_.m_135372_(DIR_Y, 0.0F);
        this.f_19804_.m_135372_(DIR_Z, 1.0F);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!(this.m_9236_() instanceof ServerLevel level)) return;

        // Attached needles are handled first because they have no owner, and the owner check below
        // would otherwise remove them.
        if (this.isAttachedVisual()) {
            LivingEntity target = this.resolve(TARGET_ID);
            // A missing or dead target removes the needle before the countdown is even touched.
            if (target == null || !target.m_6084_() || --this.lifeTicks <= 0) {
                this.m_146870_();
                return;
            }
            Vec3 pos = attachedPosition(target);
            this.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, target.m_146908_() + 180.0F, 0.0F);
            return;
        }

        LivingEntity owner = this.resolve(OWNER_ID);
        // Thrown and held needles both end when the owner cannot be found in this server level, is
        // not living, or is dead.
        if (owner == null || !owner.m_6084_()) {
            this.m_146870_();
            return;
        }
        if (this.isHeldVisual()) {
            Vec3 hand = handPosition(owner);
            this.m_7678_(hand.f_82479_, hand.f_82480_, hand.f_82481_, owner.m_146908_(), owner.m_146909_());
            if (--this.lifeTicks <= 0) this.m_146870_();
            return;
        }

        // The nearest living entity on this tick's path is hit, unless a block stands before it.
        Vec3 start = this.m_20182_();
        Vec3 end = start.m_82549_(this.m_20184_());
        // The block and entity tests share this segment, and the entity wins a tie because the
        // distance comparison uses <=.
        BlockHitResult blockHit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        EntityHitResult entityHit = this.findHit(start, end, owner);
        if (entityHit != null && (blockHit.m_6662_() == HitResult.Type.MISS
                || start.m_82557_(entityHit.m_82450_()) <= start.m_82557_(blockHit.m_82450_()))) {
            LivingEntity target = (LivingEntity) entityHit.m_82443_();
            // One hit ends the needle. Puppet mode passes owner and target to NeedlePuppetControl
            // for 120 ticks, and any other mode deals 8 through the nen damage source built from
            // the needle and the owner.
            if (this.mode == MODE_PUPPET) {
                NeedlePuppetControl.apply(owner, target, PUPPET_TICKS);
            } else {
                target.m_6469_(HunterDamageSources.nen(level, this, owner), SHOT_DAMAGE);
            }
            this.m_146870_();
            return;
        }
        // A block with no closer entity ends the needle where it is, without moving it forward.
        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            this.m_146870_();
            return;
        }
        // When nothing is hit, the needle moves to the segment's end and counts down, so lifeTicks
        // 30 gives 30 moves before removal.
        this.m_6034_(end.f_82479_, end.f_82480_, end.f_82481_);
        if (--this.lifeTicks <= 0) this.m_146870_();
    }

    /** Living non-owners whose box, grown by 0.3, the segment crosses; the nearest crossing wins. */
    private EntityHitResult findHit(Vec3 start, Vec3 end, LivingEntity owner) {
        // The search box is the segment's box grown by 1.0, a coarse filter; only the clip against
        // each box grown by 0.3 decides a hit.
        AABB area = new AABB(start, end).m_82400_(1.0D);
        EntityHitResult closest = null;
        for (LivingEntity candidate : this.m_9236_().m_6443_(LivingEntity.class, area, entity -> entity.m_6084_() && entity != owner)) {
            Optional<Vec3> crossing = candidate.m_20191_().m_82400_(0.3D).m_82371_(start, end);
            // Squared distances from the start are compared. Only a strictly nearer crossing
            // replaces the current one, so the earlier candidate keeps a tie.
            if (crossing.isPresent() && (closest == null || start.m_82557_(crossing.get()) < start.m_82557_(closest.m_82450_()))) {
                closest = new EntityHitResult(candidate, crossing.get());
            }
        }
        return closest;
    }

    private LivingEntity resolve(EntityDataAccessor<Optional<UUID>> key) {
        // Returns null when the key is empty, the level is not a server level, no entity has the
        // UUID, or that entity is not living.
        return this.f_19804_.m_135370_(key).map(uuid -> this.m_9236_() instanceof ServerLevel level
                && level.m_8791_(uuid) instanceof LivingEntity living ? living : null).orElse(null);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) this.f_19804_.m_135381_(OWNER_ID, Optional.of(tag.m_128342_("Owner")));
        if (tag.m_128403_("Target")) this.f_19804_.m_135381_(TARGET_ID, Optional.of(tag.m_128342_("Target")));
        this.f_19804_.m_135381_(HELD_VISUAL, tag.m_128471_("HeldVisual"));
        this.f_19804_.m_135381_(ATTACHED_VISUAL, tag.m_128471_("AttachedVisual"));
        this.setVisualDirection(new Vec3(tag.m_128457_("DirX"), tag.m_128457_("DirY"), tag.m_128457_("DirZ")));
        this.mode = tag.m_128451_("Mode");
        // Restoring mode and lifeTicks lets a reloaded needle keep its hit behavior and remaining
        // time.
        this.lifeTicks = tag.m_128451_("LifeTicks");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Mirrors m_7378_ key for key, writing Owner and Target only when they are present.
        this.f_19804_.m_135370_(OWNER_ID).ifPresent(id -> tag.m_128362_("Owner", id));
        this.f_19804_.m_135370_(TARGET_ID).ifPresent(id -> tag.m_128362_("Target", id));
        tag.m_128379_("HeldVisual", this.isHeldVisual());
        tag.m_128379_("AttachedVisual", this.isAttachedVisual());
        Vec3 direction = this.getVisualDirection();
        tag.m_128350_("DirX", (float) direction.f_82479_);
        tag.m_128350_("DirY", (float) direction.f_82480_);
        tag.m_128350_("DirZ", (float) direction.f_82481_);
        tag.m_128405_("Mode", this.mode);
        tag.m_128405_("LifeTicks", this.lifeTicks);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
