/*
 * Drives a thrown axe entity that runs its own movement and hit logic on the server each tick, in
 * one of two modes held in synced data. In boomerang mode it flies along its stored direction
 * until it passes its travel range from the start point, then homes back to the owner. In target
 * sweep mode it chases a nearest-first list of up to 14 living entities captured at spawn, allows
 * one extra pass over that list, and then homes back. Each mode keeps its own UUID sets so that a
 * given entity is struck at most once per phase. When the axe reaches the owner or its life
 * counter runs out, finishReturn may restore or clear the owner's weapon before m_146870_ is
 * called.
 */
package com.calviria.calviria.entity;

import com.calviria.calviria.abilities.crazyslots.CrazySlotsManager;
import com.calviria.calviria.damage.HunterDamageSources;
import com.calviria.calviria.util.HunterDataUtil;

import java.util.ArrayList;
import java.util.Comparator;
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
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class CrazySlotsBattleAxeEntity extends Entity {
    /**
     * MODE chooses the tick branch, and any value other than MODE_TARGET_SWEEP runs the boomerang
     * logic.
     */
    private static final int MODE_BOOMERANG = 0;
    private static final int MODE_TARGET_SWEEP = 1;

    /**
     * These values are synced entity data, so the client can read the owner, damage, mode and
     * facing vector, including the facing vector used by getVisualDirection.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER_ID = SynchedEntityData.m_135353_(CrazySlotsBattleAxeEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Float> DAMAGE = SynchedEntityData.m_135353_(CrazySlotsBattleAxeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_X = SynchedEntityData.m_135353_(CrazySlotsBattleAxeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Y = SynchedEntityData.m_135353_(CrazySlotsBattleAxeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Z = SynchedEntityData.m_135353_(CrazySlotsBattleAxeEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> MODE = SynchedEntityData.m_135353_(CrazySlotsBattleAxeEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Each set records the UUIDs already struck in one phase, so an entity can be hit once going
     * out and again on the way back, but not twice in the same phase.
     */
    private final Set<UUID> outboundHits = new HashSet<>();
    private final Set<UUID> returnHits = new HashSet<>();
    private final Set<UUID> targetSweepHits = new HashSet<>();
    /**
     * Filled once at spawn in nearest-first order; nextSweepTarget walks it in this order, and
     * canSlice restricts sweep-mode hits to its entries.
     */
    private final List<UUID> targetSweepOrder = new ArrayList<>();

    /**
     * Countdown decremented once per server tick; setupCommon raises any spawn value below 12 up
     * to 12, so a requested 5 becomes 12.
     */
    private int lifeTicks = 52;
    private boolean returning;
    private boolean secondPass;
    private boolean clearWeaponOnReturn;
    private boolean restoreWeaponOnReturn;
    private Vec3 startPosition = Vec3.f_82478_;
    private double travelRange = 15.0D;

    public CrazySlotsBattleAxeEntity(EntityType<? extends CrazySlotsBattleAxeEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Despite the name, this spawns a target sweep axe that leaves the owner's weapon as it is on
     * return.
     */
    public static void spawn(ServerLevel level, ServerPlayer owner, Vec3 origin, Vec3 direction, float damage, int lifeTicks) {
        spawnTargetSweep(level, owner, origin, direction, damage, lifeTicks, false);
    }

    /**
     * travelRange is clamped to at least 3, so a maxRange of 1 still flies 3 blocks out before
     * turning back.
     */
    public static void spawnBoomerang(ServerLevel level, ServerPlayer owner, Vec3 origin, Vec3 direction, float damage, double maxRange, int lifeTicks, boolean clearWeaponOnReturn) {
        CrazySlotsBattleAxeEntity axe = HunterEntityTypes.CRAZY_SLOTS_BATTLE_AXE.get().m_20615_(level);
        if (axe == null) {
            return;
        }
        Vec3 look = setupCommon(axe, owner, origin, direction, damage, lifeTicks);
        axe.f_19804_.m_135381_(MODE, MODE_BOOMERANG);
        axe.startPosition = origin;
        axe.travelRange = Math.max(3.0D, maxRange);
        axe.clearWeaponOnReturn = clearWeaponOnReturn;
        axe.m_20256_(look.m_82490_(2.55D));
        level.m_7967_(axe);
    }

    /**
     * Same as spawnBoomerang, except the return path restores the battle axe instead of clearing
     * the weapon. finishReturn checks this flag first.
     */
    public static void spawnBoomerangReturnWeapon(ServerLevel level, ServerPlayer owner, Vec3 origin, Vec3 direction, float damage, double maxRange, int lifeTicks) {
        CrazySlotsBattleAxeEntity axe = HunterEntityTypes.CRAZY_SLOTS_BATTLE_AXE.get().m_20615_(level);
        if (axe == null) {
            return;
        }
        Vec3 look = setupCommon(axe, owner, origin, direction, damage, lifeTicks);
        axe.f_19804_.m_135381_(MODE, MODE_BOOMERANG);
        axe.startPosition = origin;
        axe.travelRange = Math.max(3.0D, maxRange);
        axe.restoreWeaponOnReturn = true;
        axe.m_20256_(look.m_82490_(2.55D));
        level.m_7967_(axe);
    }

    /**
     * When no living entity is within the inflated box, targetSweepOrder stays empty and the first
     * tick sets returning, so the axe goes straight back.
     */
    public static void spawnTargetSweep(ServerLevel level, ServerPlayer owner, Vec3 origin, Vec3 direction, float damage, int lifeTicks, boolean clearWeaponOnReturn) {
        CrazySlotsBattleAxeEntity axe = HunterEntityTypes.CRAZY_SLOTS_BATTLE_AXE.get().m_20615_(level);
        if (axe == null) {
            return;
        }
        Vec3 look = setupCommon(axe, owner, origin, direction, damage, lifeTicks);
        axe.f_19804_.m_135381_(MODE, MODE_TARGET_SWEEP);
        axe.clearWeaponOnReturn = clearWeaponOnReturn;
        axe.m_20256_(look.m_82490_(3.05D));
        // Visit up to 14 living entities around the owner, nearest first
        level.m_6443_(LivingEntity.class, owner.m_20191_().m_82400_(26.0D),
                entity -> entity.m_6084_() && entity != owner).stream()
                .sorted(Comparator.comparingDouble(entity -> entity.m_20280_(owner)))
                .limit(14L)
                .forEach(target -> axe.targetSweepOrder.add(target.m_20148_()));
        level.m_7967_(axe);
    }

    /**
     * A direction with a near-zero m_82556_ value falls back to the owner's m_20154_ vector. Yaw
     * is atan2(x, z) in degrees and pitch is the negated elevation angle, so a look of (1, 0, 0)
     * gives yaw 90 and a look of (0, 1, 0) gives pitch -90.
     */
    private static Vec3 setupCommon(CrazySlotsBattleAxeEntity axe, ServerPlayer owner, Vec3 origin, Vec3 direction, float damage, int lifeTicks) {
        Vec3 look = direction.m_82556_() > 1.0e-5D ? direction.m_82541_() : owner.m_20154_().m_82541_();
        float yaw = (float) Math.toDegrees(Math.atan2(look.f_82479_, look.f_82481_));
        float pitch = (float) -Math.toDegrees(Math.atan2(look.f_82480_, Math.sqrt(look.f_82479_ * look.f_82479_ + look.f_82481_ * look.f_82481_)));
        axe.m_7678_(origin.f_82479_, origin.f_82480_, origin.f_82481_, yaw, pitch);
        axe.f_19804_.m_135381_(OWNER_ID, Optional.of(owner.m_20148_()));
        axe.f_19804_.m_135381_(DAMAGE, damage);
        axe.setDirection(look);
        axe.lifeTicks = Math.max(12, lifeTicks);
        axe.startPosition = origin;
        return look;
    }

    @Override
    protected void m_8097_() {
        // Defaults used before a spawn method overwrites them; DIR_Z of 1 keeps the facing vector
        // non-zero from the start.
        f_19804_.m_135372_(OWNER_ID, Optional.empty());
        f_19804_.m_135372_(DAMAGE, 18.0F);
        f_19804_.m_135372_(DIR_X, 0.0F);
        f_19804_.m_135372_(DIR_Y, 0.0F);
        f_19804_.m_135372_(DIR_Z, 1.0F);
        f_19804_.m_135372_(MODE, MODE_BOOMERANG);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only the server runs movement, hits and expiry; the client stops after super.
        if (!(m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        // The owner is looked up again from OWNER_ID every tick and is null whenever that lookup
        // fails.
        Entity owner = getOwner(serverLevel);
        if (f_19804_.m_135370_(MODE) == MODE_TARGET_SWEEP) {
            tickTargetSweep(serverLevel, owner);
        } else {
            tickBoomerang(serverLevel, owner);
        }
        // Particles are emitted on even tick counts only, so every other tick.
        if (f_19797_ % 2 == 0) {
            serverLevel.m_8767_(ParticleTypes.f_123797_, m_20185_(), m_20186_(), m_20189_(), 5, 0.12D, 0.12D, 0.12D, 0.05D);
        }
        // The countdown also runs while returning, so an axe that cannot reach its owner still
        // ends through finishReturn and still applies its weapon flags.
        lifeTicks--;
        if (lifeTicks <= 0) {
            finishReturn(serverLevel, owner);
        }
    }

    private void tickBoomerang(ServerLevel level, Entity owner) {
        Vec3 motion = m_20184_();
        // The set is chosen before returning may flip below, so the tick that crosses the range
        // still records hits as outbound.
        Set<UUID> phaseHits = returning ? returnHits : outboundHits;
        if (returning) {
            // On the return leg a missing owner ends the axe at once without finishReturn, so no
            // weapon change is made; on the way out a missing owner is allowed.
            if (owner == null) {
                m_146870_();
                return;
            }
            Vec3 ownerPoint = owner.m_20182_().m_82520_(0.0D, owner.m_20206_() * 0.55D, 0.0D);
            // The threshold 2.15 is compared with the m_82557_ result against a point at 0.55 of
            // the owner's height, not the owner's feet.
            if (m_20182_().m_82557_(ownerPoint) < 2.15D) {
                finishReturn(level, owner);
                return;
            }
            motion = ownerPoint.m_82546_(m_20182_()).m_82541_().m_82490_(2.75D);
        } else {
            // Crossing the range only sets the flag; this tick still moves outward and homing
            // starts next tick. With range 15 and outbound speed 2.45 this is about seven ticks
            // out.
            if (m_20182_().m_82557_(startPosition) >= travelRange * travelRange) {
                returning = true;
            }
            motion = getVisualDirection().m_82490_(2.45D);
        }
        moveAndSlice(level, owner, motion, phaseHits, false);
    }

    private void tickTargetSweep(ServerLevel level, Entity owner) {
        // Sweep mode needs the owner for both targeting and return, so a missing owner ends the
        // axe at any stage.
        if (owner == null) {
            m_146870_();
            return;
        }
        if (returning) {
            Vec3 ownerPoint = owner.m_20182_().m_82520_(0.0D, owner.m_20206_() * 0.55D, 0.0D);
            if (m_20182_().m_82557_(ownerPoint) < 2.15D) {
                finishReturn(level, owner);
                return;
            }
            Vec3 motion = ownerPoint.m_82546_(m_20182_()).m_82541_().m_82490_(3.0D);
            // restrictedToTargets stays true on the way back, so only entities from the captured
            // list can be struck by the returning axe.
            moveAndSlice(level, owner, motion, returnHits, true);
            return;
        }

        LivingEntity target = nextSweepTarget(level);
        if (target == null) {
            // The second pass is granted once: the hit set is cleared so every listed entity still
            // alive can be struck again, and when the list is exhausted a second time the axe
            // turns back.
            if (!secondPass && !targetSweepOrder.isEmpty()) {
                secondPass = true;
                targetSweepHits.clear();
                target = nextSweepTarget(level);
            }
            if (target == null) {
                returning = true;
                return;
            }
        }
        Vec3 targetPoint = target.m_20191_().m_82399_();
        Vec3 desired = targetPoint.m_82546_(m_20182_());
        // If the axe already sits at the target's box centre, it keeps moving along its last
        // facing so that the motion is never zero.
        Vec3 motion = desired.m_82556_() > 1.0e-5D ? desired.m_82541_().m_82490_(3.35D) : getVisualDirection().m_82490_(3.35D);
        moveAndSlice(level, owner, motion, targetSweepHits, true);
        // The add call guards against double damage: if the sweep box in moveAndSlice already
        // struck this target this tick, the add fails and no second slice happens.
        if (m_20182_().m_82557_(targetPoint) < 2.8D && targetSweepHits.add(target.m_20148_())) {
            sliceTarget(level, target, owner);
        }
    }

    /**
     * Returns the first listed entity not yet in targetSweepHits whose lookup gives a LivingEntity
     * passing m_6084_; IDs that fail the lookup are skipped, not removed.
     */
    private LivingEntity nextSweepTarget(ServerLevel level) {
        for (UUID id : targetSweepOrder) {
            if (targetSweepHits.contains(id)) {
                continue;
            }
            var entity = level.m_8791_(id);
            if (entity instanceof LivingEntity living && living.m_6084_()) {
                return living;
            }
        }
        return null;
    }

    /**
     * Hits are found in a box spanning the whole step from start to end, padded 1.65 horizontally
     * and 1.25 vertically, before the position jumps to end, so fast steps of about 3 blocks do
     * not pass through entities. A near-zero motion is replaced by the facing vector scaled to 2.
     */
    private void moveAndSlice(ServerLevel level, Entity owner, Vec3 motion, Set<UUID> phaseHits, boolean restrictedToTargets) {
        if (motion.m_82556_() < 1.0e-5D) {
            motion = getVisualDirection().m_82490_(2.0D);
        }
        setDirection(motion);
        Vec3 start = m_20182_();
        Vec3 end = start.m_82549_(motion);
        AABB sweep = new AABB(start, end).m_82377_(1.65D, 1.25D, 1.65D);
        for (LivingEntity hit : level.m_6443_(LivingEntity.class, sweep, entity -> canSlice(entity, owner, phaseHits, restrictedToTargets))) {
            if (phaseHits.add(hit.m_20148_())) {
                sliceTarget(level, hit, owner);
            }
        }
        this.m_6034_(end.f_82479_, end.f_82480_, end.f_82481_);
    }

    /**
     * The owner is never a valid hit; restrictedToTargets is true for both sweep-mode calls and
     * false for the boomerang.
     */
    private boolean canSlice(LivingEntity entity, Entity owner, Set<UUID> phaseHits, boolean restrictedToTargets) {
        return entity.m_6084_() && entity != owner && !phaseHits.contains(entity.m_20148_())
                && (!restrictedToTargets || targetSweepOrder.contains(entity.m_20148_()));
    }

    /**
     * Without an owner the axe itself is passed as the attacker. Knockback adds the facing vector
     * with its vertical part zeroed and scaled by 0.55, plus 0.12 upward, to the target's current
     * motion; facing (0, 0, 1) adds (0, 0.12, 0.55).
     */
    private void sliceTarget(ServerLevel level, LivingEntity target, Entity owner) {
        Entity attacker = owner != null ? owner : this;
        DamageSource source = HunterDamageSources.nen(level, this, attacker);
        target.m_6469_(source, f_19804_.m_135370_(DAMAGE));
        Vec3 knock = getVisualDirection().m_82542_(0.55D, 0.0D, 0.55D);
        target.m_20256_(target.m_20184_().m_82520_(knock.f_82479_, 0.12D, knock.f_82481_));
        target.f_19864_ = true;
        Vec3 hit = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D, 0.0D);
        level.m_8767_(ParticleTypes.f_123766_, hit.f_82479_, hit.f_82480_, hit.f_82481_, 3, 0.18D, 0.16D, 0.18D, 0.0D);
        level.m_6263_(null, hit.f_82479_, hit.f_82480_, hit.f_82481_, SoundEvents.f_12317_, SoundSource.PLAYERS, 0.9F, 0.72F);
    }

    /**
     * Restoring takes priority over clearing when both flags are set; either change only happens
     * for a ServerPlayer owner, while m_146870_ is called regardless.
     */
    private void finishReturn(ServerLevel level, Entity owner) {
        if (owner instanceof ServerPlayer player) {
            if (restoreWeaponOnReturn) {
                CrazySlotsManager.restoreBattleAxe(player);
                HunterDataUtil.sync(player);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12019_, SoundSource.PLAYERS, 0.6F, 0.86F);
            } else if (clearWeaponOnReturn) {
                CrazySlotsManager.clearWeapon(player);
                HunterDataUtil.sync(player);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12019_, SoundSource.PLAYERS, 0.6F, 0.72F);
            }
        }
        m_146870_();
    }

    private Entity getOwner(ServerLevel level) {
        return f_19804_.m_135370_(OWNER_ID).map(level::m_8791_).orElse(null);
    }

    /**
     * Falls back from the synced facing vector to the current m_20184_ motion and then to (0, 0,
     * 1), so callers always get a unit vector.
     */
    public Vec3 getVisualDirection() {
        Vec3 direction = new Vec3(f_19804_.m_135370_(DIR_X), f_19804_.m_135370_(DIR_Y), f_19804_.m_135370_(DIR_Z));
        if (direction.m_82556_() > 1.0e-5D) {
            return direction.m_82541_();
        }
        Vec3 motion = m_20184_();
        return motion.m_82556_() > 1.0e-5D ? motion.m_82541_() : new Vec3(0.0D, 0.0D, 1.0D);
    }

    /**
     * Rotation angle grows by 34 per tick, interpolated by partialTick: tick 10 with partialTick
     * 0.5 gives 357.
     */
    public float getSpin(float partialTick) {
        return (f_19797_ + partialTick) * 34.0F;
    }

    /**
     * Normalised before storing, so DIR_X, DIR_Y and DIR_Z always hold a unit vector, with (0, 0,
     * 1) standing in for near-zero input.
     */
    private void setDirection(Vec3 direction) {
        Vec3 look = direction.m_82556_() > 1.0e-5D ? direction.m_82541_() : new Vec3(0.0D, 0.0D, 1.0D);
        f_19804_.m_135381_(DIR_X, (float) look.f_82479_);
        f_19804_.m_135381_(DIR_Y, (float) look.f_82480_);
        f_19804_.m_135381_(DIR_Z, (float) look.f_82481_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Owner is only restored when the tag holds it, leaving the Optional.empty default
        // otherwise.
        if (tag.m_128403_("Owner")) {
            f_19804_.m_135381_(OWNER_ID, Optional.of(tag.m_128342_("Owner")));
        }
        f_19804_.m_135381_(DAMAGE, tag.m_128457_("Damage"));
        f_19804_.m_135381_(DIR_X, tag.m_128457_("DirX"));
        f_19804_.m_135381_(DIR_Y, tag.m_128457_("DirY"));
        f_19804_.m_135381_(DIR_Z, tag.m_128457_("DirZ"));
        f_19804_.m_135381_(MODE, tag.m_128451_("Mode"));
        // The same floors as the spawn path apply on load: at least one life tick and a travel
        // range of at least 3.
        lifeTicks = Math.max(1, tag.m_128451_("LifeTicks"));
        returning = tag.m_128471_("Returning");
        secondPass = tag.m_128471_("SecondPass");
        clearWeaponOnReturn = tag.m_128471_("ClearWeaponOnReturn");
        restoreWeaponOnReturn = tag.m_128471_("RestoreWeaponOnReturn");
        startPosition = new Vec3(tag.m_128459_("StartX"), tag.m_128459_("StartY"), tag.m_128459_("StartZ"));
        travelRange = Math.max(3.0D, tag.m_128459_("TravelRange"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Field names must match the read method above. An absent owner writes no Owner key.
        f_19804_.m_135370_(OWNER_ID).ifPresent(id -> tag.m_128362_("Owner", id));
        tag.m_128350_("Damage", f_19804_.m_135370_(DAMAGE));
        tag.m_128350_("DirX", f_19804_.m_135370_(DIR_X));
        tag.m_128350_("DirY", f_19804_.m_135370_(DIR_Y));
        tag.m_128350_("DirZ", f_19804_.m_135370_(DIR_Z));
        tag.m_128405_("Mode", f_19804_.m_135370_(MODE));
        tag.m_128405_("LifeTicks", lifeTicks);
        tag.m_128379_("Returning", returning);
        tag.m_128379_("SecondPass", secondPass);
        tag.m_128379_("ClearWeaponOnReturn", clearWeaponOnReturn);
        tag.m_128379_("RestoreWeaponOnReturn", restoreWeaponOnReturn);
        tag.m_128347_("StartX", startPosition.f_82479_);
        tag.m_128347_("StartY", startPosition.f_82480_);
        tag.m_128347_("StartZ", startPosition.f_82481_);
        tag.m_128347_("TravelRange", travelRange);
    }

    @Override
    public boolean m_142391_() {
        return false;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Supplies the spawn packet through the Forge network hook, not through a vanilla packet.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public boolean m_6783_(double distance) {
        // distance is compared with 64 * 64 = 4096, so it is a squared distance, accepted up to 64
        // blocks.
        return distance < 64.0D * 64.0D;
    }
}
