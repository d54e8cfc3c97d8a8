/*
 * Spawns and drives a paper-burst projectile fired by a server player. spawn aims and configures
 * it; then each tick on the server it bends its heading toward the owner's current look, moves by
 * speed along that heading, leaves a trail effect, and damages and knocks back living entities in
 * its path. Scale, remaining life, max life and a unit heading are kept in synced entity data,
 * while owner, damage, speed and the hit set are plain fields. Life drops by one per tick and the
 * entity is removed at zero, and getFade turns what is left into a 0–1 value.
 */
package com.calviria.calviria.entity;

import com.calviria.calviria.damage.HunterDamageSources;

import java.util.HashSet;
import java.util.Set;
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
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class JajankenPaperProjectileEntity extends Entity {
    /**
     * Scale, life and heading sit in synced data so getScale, getFade and getProjectileDirection
     * read the same values on either side.
     */
    private static final EntityDataAccessor<Float> SCALE = SynchedEntityData.m_135353_(JajankenPaperProjectileEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LIFE_TICKS = SynchedEntityData.m_135353_(JajankenPaperProjectileEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> MAX_LIFE_TICKS = SynchedEntityData.m_135353_(JajankenPaperProjectileEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DIR_X = SynchedEntityData.m_135353_(JajankenPaperProjectileEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Y = SynchedEntityData.m_135353_(JajankenPaperProjectileEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Z = SynchedEntityData.m_135353_(JajankenPaperProjectileEntity.class, EntityDataSerializers.f_135029_);

    private UUID ownerUuid;
    private float damage;
    private double speed;
    /**
     * UUIDs of entities already damaged, so one target takes the hit only once however many ticks
     * it stays in the hit box.
     */
    private final Set<UUID> hitEntities = new HashSet<>();

    public JajankenPaperProjectileEntity(EntityType<? extends JajankenPaperProjectileEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Returns without spawning when the entity type yields null. The heading falls back to the
     * owner's look when direction is near zero, so a zero vector never reaches the yaw and pitch
     * maths.
     */
    public static void spawn(ServerLevel level, ServerPlayer owner, Vec3 position, Vec3 direction,
                             float damage, double speed, float scale, int lifeTicks) {
        JajankenPaperProjectileEntity entity = HunterEntityTypes.JAJANKEN_PAPER_PROJECTILE.get().m_20615_(level);
        if (entity == null) {
            return;
        }
        Vec3 look = direction.m_82556_() > 0.00001 ? direction.m_82541_() : owner.m_20154_().m_82541_();
        float yaw = (float) Math.toDegrees(Math.atan2(look.f_82479_, look.f_82481_));
        // Pitch is negated, so a heading pointing upward gives a negative pitch; yaw is atan2(x,
        // z), so (1, 0, 0) gives 90 degrees.
        float pitch = (float) -Math.toDegrees(Math.atan2(look.f_82480_, Math.sqrt(look.f_82479_ * look.f_82479_ + look.f_82481_ * look.f_82481_)));
        entity.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, yaw, pitch);
        entity.ownerUuid = owner.m_20148_();
        entity.damage = damage;
        entity.speed = speed;
        entity.setDirection(look);
        entity.setScale(scale);
        entity.setLifeTicks(lifeTicks);
        level.m_7967_(entity);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(SCALE, 1.0F);
        // Defaults give a 36-tick life, scale 1 and heading +Z until spawn or NBT loading
        // overwrites them.
        this.f_19804_.m_135372_(LIFE_TICKS, 36);
        this.f_19804_.m_135372_(MAX_LIFE_TICKS, 36);
        this.f_19804_.m_135372_(DIR_X, 0.0F);
        this.f_19804_.m_135372_(DIR_Y, 0.0F);
        this.f_19804_.m_135372_(DIR_Z, 1.0F);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().f_46443_) {
            ServerPlayer owner = getOwner();
            Vec3 forward = getProjectileDirection();
            if (owner != null && owner.m_6084_()) {
                Vec3 desired = owner.m_20154_();
                if (desired.m_82556_() > 0.00001) {
                    // Steer partially toward where the owner is currently looking
                    forward = forward.m_82490_(0.78).m_82549_(desired.m_82541_().m_82490_(0.22)).m_82541_();
                    setDirection(forward);
                    float yaw = (float) Math.toDegrees(Math.atan2(forward.f_82479_, forward.f_82481_));
                    float pitch = (float) -Math.toDegrees(Math.atan2(forward.f_82480_, Math.sqrt(forward.f_82479_ * forward.f_82479_ + forward.f_82481_ * forward.f_82481_)));
                    this.m_146922_(yaw);
                    this.m_146926_(pitch);
                }
            }
            Vec3 motion = forward.m_82490_(speed);
            // A trail burst is spawned on even tick counts, 0.3 behind the projectile, at 0.62 of
            // its scale and with an 8-tick life.
            if (this.m_9236_() instanceof ServerLevel serverLevel && this.f_19797_ % 2 == 0) {
                JajankenEffectEntity.spawn(serverLevel, this.m_20182_().m_82546_(forward.m_82490_(0.3)), forward, JajankenEffectEntity.STYLE_PAPER_BURST, getScale() * 0.62F, 8);
            }
            this.m_146884_(this.m_20182_().m_82549_(motion));
            // Each living entity is hit at most once per projectile
            AABB hitBox = this.m_20191_().m_82400_(1.35 * getScale()).m_82369_(motion);
            for (LivingEntity target : this.m_9236_().m_6443_(LivingEntity.class, hitBox, entity -> entity.m_6084_() && entity != owner && !hitEntities.contains(entity.m_20148_()))) {
                hitEntities.add(target.m_20148_());
                // With no owner found, the projectile itself stands in as the damage source's
                // attacker.
                target.m_6469_(HunterDamageSources.nen(this.m_9236_(), this, owner != null ? owner : this), damage);
                Vec3 knock = forward.m_82541_().m_82490_(1.65);
                // Horizontal knockback is the heading times 1.65; vertical speed is kept at least
                // 0.16, so targets are lifted slightly but an upward velocity they already have is
                // not reduced.
                target.m_20334_(knock.f_82479_, Math.max(0.16, target.m_20184_().f_82480_), knock.f_82481_);
                target.f_19864_ = true;
            }
        }
        // This countdown is outside the guarded block above, so it runs wherever tick runs;
        // removal happens on the tick the count reaches zero.
        int remaining = getLifeTicks() - 1;
        this.f_19804_.m_135381_(LIFE_TICKS, remaining);
        if (remaining <= 0) {
            this.m_146870_();
        }
    }

    private ServerPlayer getOwner() {
        // Yields null when no UUID is stored, when not in a ServerLevel, or when the UUID resolves
        // to something other than a ServerPlayer; callers then skip steering.
        if (ownerUuid == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }
        return serverLevel.m_46003_(ownerUuid) instanceof ServerPlayer player ? player : null;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        setScale(tag.m_128457_("Scale"));
        setLifeTicks(tag.m_128451_("LifeTicks"));
        // Read after setLifeTicks, because that call also resets max life to the remaining life;
        // this order keeps a partly spent projectile's original max for fading. The max is floored
        // at 1.
        this.f_19804_.m_135381_(MAX_LIFE_TICKS, Math.max(1, tag.m_128451_("MaxLifeTicks")));
        // A saved all-zero heading becomes +Z through setDirection's fallback.
        setDirection(new Vec3(tag.m_128457_("DirX"), tag.m_128457_("DirY"), tag.m_128457_("DirZ")));
        damage = tag.m_128457_("Damage");
        speed = tag.m_128459_("Speed");
        // Without an Owner tag, ownerUuid stays null and the projectile flies straight with no
        // owner attribution.
        if (tag.m_128403_("Owner")) {
            ownerUuid = tag.m_128342_("Owner");
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Scale", getScale());
        tag.m_128405_("LifeTicks", getLifeTicks());
        tag.m_128405_("MaxLifeTicks", getMaxLifeTicks());
        tag.m_128350_("DirX", this.f_19804_.m_135370_(DIR_X));
        tag.m_128350_("DirY", this.f_19804_.m_135370_(DIR_Y));
        tag.m_128350_("DirZ", this.f_19804_.m_135370_(DIR_Z));
        tag.m_128350_("Damage", damage);
        tag.m_128347_("Speed", speed);
        if (ownerUuid != null) {
            tag.m_128362_("Owner", ownerUuid);
        }
    }

    public float getScale() {
        return this.f_19804_.m_135370_(SCALE);
    }

    private void setScale(float scale) {
        // Floored at 0.1 so the hit box and trail effects never shrink to nothing.
        this.f_19804_.m_135381_(SCALE, Math.max(0.1F, scale));
    }

    public int getLifeTicks() {
        return this.f_19804_.m_135370_(LIFE_TICKS);
    }

    public int getMaxLifeTicks() {
        return this.f_19804_.m_135370_(MAX_LIFE_TICKS);
    }

    private void setLifeTicks(int lifeTicks) {
        // Sets both life values to the same clamped number, so a fresh projectile starts at full
        // fade; 0 or negative input becomes 1.
        int clampedLife = Math.max(1, lifeTicks);
        this.f_19804_.m_135381_(LIFE_TICKS, clampedLife);
        this.f_19804_.m_135381_(MAX_LIFE_TICKS, clampedLife);
    }

    public Vec3 getProjectileDirection() {
        return new Vec3(this.f_19804_.m_135370_(DIR_X), this.f_19804_.m_135370_(DIR_Y), this.f_19804_.m_135370_(DIR_Z));
    }

    private void setDirection(Vec3 direction) {
        // Near-zero input falls back to +Z so the stored heading is always a unit vector.
        Vec3 normalized = direction.m_82556_() > 0.00001 ? direction.m_82541_() : new Vec3(0.0, 0.0, 1.0);
        this.f_19804_.m_135381_(DIR_X, (float) normalized.f_82479_);
        this.f_19804_.m_135381_(DIR_Y, (float) normalized.f_82480_);
        this.f_19804_.m_135381_(DIR_Z, (float) normalized.f_82481_);
    }

    public float getFade(float partialTick) {
        // Example: life 36 of 36 at partialTick 0.5 gives 35.5 / 36 ≈ 0.986; at life 0 it gives 0.
        // The max is floored at 1 to avoid dividing by zero.
        float remaining = Math.max(0.0F, getLifeTicks() - partialTick);
        return Math.min(1.0F, remaining / Math.max(1.0F, getMaxLifeTicks()));
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's spawn packet so a modded entity type can be created on clients.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
