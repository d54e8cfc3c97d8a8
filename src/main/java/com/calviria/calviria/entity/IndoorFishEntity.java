/*
 * A PathfinderMob that lives for a set number of m_8119_ calls inside a stored box, chasing and
 * damaging the nearest living entity in that box that is not its owner, itself or another
 * IndoorFishEntity. Callers set it up through configure, which stores the owner, an optional
 * barrier UUID, the life and the box. Each m_8119_ call then counts down life and hit cooldowns,
 * reselects a target when needed, steers with swimToward, attempts tryHit and ends with
 * clampToBounds. The fish discards itself when life runs out, the owner cannot be looked up, or a
 * linked barrier entity is gone, and all of this state round-trips through the tag methods at the
 * end.
 */
package com.calviria.calviria.entity;

import com.calviria.calviria.damage.HunterDamageSources;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public class IndoorFishEntity extends PathfinderMob {
    /**
     * 20 * 20 = 400 is the life used until configure or m_7378_ replaces it.
     */
    private static final int DEFAULT_LIFE_TICKS = 20 * 20;
    private static final double SPEED = 0.045D;
    private static final double HIT_RANGE = 1.55D;
    private static final int HIT_COOLDOWN_TICKS = 20;

    @Nullable
    private UUID ownerUuid;
    @Nullable
    private UUID barrierUuid;
    private int lifeTicks = DEFAULT_LIFE_TICKS;
    /**
     * The box is kept as six doubles so each side can be written to and read from the tag under
     * its own key; they stay at their default until setBounds or m_7378_ runs.
     */
    private double minX;
    private double minY;
    private double minZ;
    private double maxX;
    private double maxY;
    private double maxZ;
    @Nullable
    private LivingEntity target;
    // Remaining ticks before each target can be hit again
    private final Map<UUID, Integer> hitCooldowns = new HashMap<>();

    public IndoorFishEntity(EntityType<? extends IndoorFishEntity> entityType, Level level) {
        super(entityType, level);
        m_20242_(true);
        f_19811_ = true;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 12.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22277_, 32.0D)
                .m_22268_(Attributes.f_22281_, 1.0D);
    }

    /**
     * Leaves barrierUuid null, so hasActiveBarrierIfRequired never discards this fish for a
     * missing barrier.
     */
    public void configure(ServerPlayer owner, AABB bounds, int duration) {
        configure(owner, bounds, duration, null);
    }

    public void configure(ServerPlayer owner, AABB bounds, int duration, @Nullable UUID barrierUuid) {
        this.ownerUuid = owner.m_20148_();
        this.barrierUuid = barrierUuid;
        // Life has a floor of 20: a duration of 5 or -3 becomes 20, while 300 stays 300.
        this.lifeTicks = Math.max(20, duration);
        setBounds(bounds);
    }

    public void setBounds(AABB bounds) {
        minX = bounds.f_82288_;
        minY = bounds.f_82289_;
        minZ = bounds.f_82290_;
        maxX = bounds.f_82291_;
        maxY = bounds.f_82292_;
        maxZ = bounds.f_82293_;
    }

    public AABB getIndoorBounds() {
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /**
     * A null argument gives false even when this fish has no barrier, so an unlinked fish never
     * matches.
     */
    public boolean isLinkedToBarrier(UUID barrierUuid) {
        return barrierUuid != null && barrierUuid.equals(this.barrierUuid);
    }

    public boolean hasBarrierLink() {
        return barrierUuid != null;
    }

    public boolean isOwnedBy(ServerPlayer player) {
        return player != null && player.m_20148_().equals(ownerUuid);
    }

    /**
     * Looks up a ServerPlayer by ownerUuid through serverLevel on every call, so it returns null
     * when no owner is set, the level is not a ServerLevel, or the lookup finds no one; m_8119_
     * treats that null as a reason to discard.
     */
    @Nullable
    public ServerPlayer getOwnerPlayer() {
        if (ownerUuid != null && m_9236_() instanceof ServerLevel serverLevel) {
            return serverLevel.m_7654_().m_6846_().m_11259_(ownerUuid);
        }
        return null;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_20242_(true);
        f_19789_ = 0.0F;
        if (m_9236_().m_5776_()) {
            return;
        }

        // Life drops before the checks, so a life of 20 leads to discarding on the 20th counted
        // call.
        lifeTicks--;
        if (lifeTicks <= 0 || getOwnerPlayer() == null || !hasActiveBarrierIfRequired()) {
            m_146870_();
            return;
        }

        // Cooldowns are lowered and entries at zero removed before tryHit runs, so containsKey is
        // the whole cooldown check; a target hit on one call can be hit again 20 calls later.
        hitCooldowns.replaceAll((uuid, ticks) -> ticks - 1);
        hitCooldowns.entrySet().removeIf(entry -> entry.getValue() <= 0);

        // Reselects whenever f_19797_ is a multiple of 10, even if the current target is still
        // valid, so a nearer entity takes over within ten counts.
        if (f_19797_ % 10 == 0 || target == null || !isValidTarget(target)) {
            target = findTarget();
        }

        if (target != null) {
            // Aims above the target's position by 0.55 times m_20206_ rather than at its base.
            swimToward(target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D, 0.0D));
            tryHit(target);
        } else {
            // No target: drift around the center of the room
            AABB bounds = getIndoorBounds();
            Vec3 center = bounds.m_82399_();
            // Offsets from the box centre scale the Mth results by 4, 1.8 and 4 at different rates
            // of f_19797_, and the m_19879_ term shifts the phase for each entity.
            Vec3 wander = center.m_82520_(
                    Mth.m_14031_(f_19797_ * 0.043F + m_19879_()) * 4.0D,
                    Mth.m_14031_(f_19797_ * 0.031F + m_19879_() * 0.7F) * 1.8D,
                    Mth.m_14089_(f_19797_ * 0.039F + m_19879_()) * 4.0D
            );
            swimToward(wander);
        }

        // Clamping comes last so motion from either branch cannot leave the box.
        clampToBounds();
    }

    /**
     * True when there is no barrier link or the level is not a ServerLevel; otherwise the barrier
     * entity must be found by UUID and pass both state checks.
     */
    private boolean hasActiveBarrierIfRequired() {
        if (barrierUuid == null || !(m_9236_() instanceof ServerLevel serverLevel)) {
            return true;
        }
        Entity entity = serverLevel.m_8791_(barrierUuid);
        return entity != null && entity.m_6084_() && !entity.m_213877_();
    }

    @Nullable
    private LivingEntity findTarget() {
        ServerPlayer owner = getOwnerPlayer();
        AABB bounds = getIndoorBounds();
        LivingEntity best = null;
        double bestDistance = Double.MAX_VALUE;

        // The strict comparison keeps the first candidate on a tie in m_20280_.
        for (LivingEntity candidate : m_9236_().m_6443_(LivingEntity.class, bounds, this::isValidTarget)) {
            if (candidate == owner) {
                continue;
            }
            double distance = candidate.m_20280_(this);
            if (distance < bestDistance) {
                best = candidate;
                bestDistance = distance;
            }
        }
        return best;
    }

    /**
     * After the identity and owner exclusions, the entity's m_20191_ box must pass m_82381_
     * against the indoor box.
     */
    private boolean isValidTarget(LivingEntity entity) {
        if (entity == null || !entity.m_6084_() || entity == this || entity instanceof IndoorFishEntity) {
            return false;
        }
        ServerPlayer owner = getOwnerPlayer();
        if (entity == owner) {
            return false;
        }
        return getIndoorBounds().m_82381_(entity.m_20191_());
    }

    private void swimToward(Vec3 destination) {
        Vec3 toTarget = destination.m_82546_(m_20182_());
        // When m_82556_ of the offset is under 0.01 it only damps velocity by 0.55 and does not
        // move.
        if (toTarget.m_82556_() < 1.0E-2D) {
            m_20256_(m_20184_().m_82490_(0.55D));
            return;
        }

        Vec3 desired = toTarget.m_82541_().m_82490_(SPEED);
        // Blends 72% of the current velocity with 28% of a SPEED-length step: from rest one call
        // gives 0.0126, the next 0.0126 * 0.72 + 0.0126 ≈ 0.0217, settling toward 0.045.
        Vec3 nextMotion = m_20184_().m_82490_(0.72D).m_82549_(desired.m_82490_(0.28D));
        m_20256_(nextMotion);
        m_6478_(MoverType.SELF, nextMotion);
        Vec3 flat = nextMotion.m_82542_(1.0D, 0.0D, 1.0D);
        // Facing changes only for horizontal motion above the threshold, so purely vertical
        // movement keeps the last yaw.
        if (flat.m_82556_() > 1.0E-5D) {
            // Radians to degrees
            m_146922_((float) (Mth.m_14136_(flat.f_82481_, flat.f_82479_) * 57.2957763671875D) - 90.0F);
            f_20883_ = m_146908_();
            f_20885_ = m_146908_();
        }
    }

    private void tryHit(LivingEntity target) {
        // In reach means this fish's position lies in the target's box grown by HIT_RANGE, or its
        // squared distance is within (HIT_RANGE + m_20205_)²; with m_20205_ of 0.6 that bound is
        // 2.15² ≈ 4.62.
        if (!target.m_20191_().m_82400_(HIT_RANGE).m_82390_(m_20182_()) && m_20280_(target) > (HIT_RANGE + target.m_20205_()) * (HIT_RANGE + target.m_20205_())) {
            return;
        }
        UUID targetUuid = target.m_20148_();
        if (hitCooldowns.containsKey(targetUuid)) {
            return;
        }

        Entity owner = getOwnerPlayer();
        // Damage is 10% of m_21233_ with a floor of 1: a value of 20 gives 2, and 6 gives 1.
        float damage = Math.max(1.0F, target.m_21233_() * 0.10F);
        // f_19802_ is reset on the target right before m_6469_, and hits are then spaced by
        // hitCooldowns.
        target.f_19802_ = 0;
        // The cooldown is stored only when m_6469_ returns true, so a refused hit is tried again
        // on the next call; with no owner the fish itself stands in as the second source entity.
        if (target.m_6469_(HunterDamageSources.nen(m_9236_(), this, owner == null ? this : owner), damage)) {
            hitCooldowns.put(targetUuid, HIT_COOLDOWN_TICKS);
        }
    }

    private void clampToBounds() {
        AABB bounds = getIndoorBounds();
        // Keeps a margin of 0.30 on x and z and 0.60 on y inside the box.
        double x = Mth.m_14008_(m_20185_(), bounds.f_82288_ + 0.30D, bounds.f_82291_ - 0.30D);
        double y = Mth.m_14008_(m_20186_(), bounds.f_82289_ + 0.60D, bounds.f_82292_ - 0.60D);
        double z = Mth.m_14008_(m_20189_(), bounds.f_82290_ + 0.30D, bounds.f_82293_ - 0.30D);
        if (x != m_20185_() || y != m_20186_() || z != m_20189_()) {
            m_6034_(x, y, z);
            // After a correction the velocity is reversed at a quarter of its size, pushing the
            // fish back inward.
            m_20256_(m_20184_().m_82490_(-0.25D));
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Owner and Barrier are written only when set, and m_7378_ reads a missing key back as
        // null.
        super.m_7380_(tag);
        if (ownerUuid != null) {
            tag.m_128362_("Owner", ownerUuid);
        }
        if (barrierUuid != null) {
            tag.m_128362_("Barrier", barrierUuid);
        }
        tag.m_128405_("LifeTicks", lifeTicks);
        tag.m_128347_("MinX", minX);
        tag.m_128347_("MinY", minY);
        tag.m_128347_("MinZ", minZ);
        tag.m_128347_("MaxX", maxX);
        tag.m_128347_("MaxY", maxY);
        tag.m_128347_("MaxZ", maxZ);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        ownerUuid = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        barrierUuid = tag.m_128403_("Barrier") ? tag.m_128342_("Barrier") : null;
        // Loaded life is taken as stored, without the floor of 20 that configure applies.
        lifeTicks = tag.m_128451_("LifeTicks");
        minX = tag.m_128459_("MinX");
        minY = tag.m_128459_("MinY");
        minZ = tag.m_128459_("MinZ");
        maxX = tag.m_128459_("MaxX");
        maxY = tag.m_128459_("MaxY");
        maxZ = tag.m_128459_("MaxZ");
    }
}
