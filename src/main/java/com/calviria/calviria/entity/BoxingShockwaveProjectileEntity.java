/*
 * Moves a punch's shockwave in a straight line by its stored velocity each tick, and deals hits
 * only on the server. spawn fills in the owner, damage, radius, scale and life before adding the
 * shockwave to the level. Each server tick then finds living entities near it, skips the owner and
 * any target already in hitEntities, damages the rest, and counts the life down. Its fields are
 * written to and read back from NBT under the keys used below.
 */
package com.calviria.calviria.entity;

import com.calviria.calviria.damage.HunterDamageSources;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * A punch's shockwave that flies straight along its direction for its life and hits every living entity
 * but its owner that comes within its radius, each once, for its damage.
 */
public class BoxingShockwaveProjectileEntity extends Entity {
    private UUID ownerUuid;
    private float damage;
    private double radius;
    private float scale = 1.0F;
    /**
     * Server ticks left, counted down after each round of hits; a life of 5 gives 5 ticks of hits,
     * and zero or less still gives one.
     */
    private int lifeTicks;
    /**
     * UUIDs already damaged, so each target takes the damage once over the whole flight.
     */
    private final Set<UUID> hitEntities = new HashSet<>();

    public BoxingShockwaveProjectileEntity(EntityType<? extends BoxingShockwaveProjectileEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public static void spawn(ServerLevel level, LivingEntity owner, Vec3 position, Vec3 direction, float damage,
                             double speed, double radius, float scale, int lifeTicks) {
        BoxingShockwaveProjectileEntity shockwave = HunterEntityTypes.BOXING_SHOCKWAVE_PROJECTILE.get().m_20615_(level);
        // If the entity type cannot create an instance, nothing is spawned.
        if (shockwave == null) {
            return;
        }
        // A near-zero direction flies where the owner looks.
        Vec3 forward = direction.m_82556_() > 1.0E-5D ? direction.m_82541_() : owner.m_20154_();
        shockwave.ownerUuid = owner.m_20148_();
        shockwave.damage = damage;
        shockwave.radius = radius;
        shockwave.scale = scale;
        shockwave.lifeTicks = lifeTicks;
        shockwave.m_6027_(position.f_82479_, position.f_82480_, position.f_82481_);
        // Velocity is the unit direction times speed, so a speed of 0.8 moves it 0.8 blocks each
        // tick.
        shockwave.m_20256_(forward.m_82490_(speed));
        level.m_7967_(shockwave);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Position is set directly from the velocity, with no collision checks along the way.
        Vec3 next = this.m_20182_().m_82549_(this.m_20184_());
        this.m_6027_(next.f_82479_, next.f_82480_, next.f_82481_);
        // Movement runs on both sides so the client copy keeps pace; hits and removal happen only
        // on the server.
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // If the owner cannot be found in this level, the shockwave itself becomes the entity
        // behind the damage source.
        Entity owner = this.ownerUuid == null ? null : level.m_8791_(this.ownerUuid);
        // The query box is the shockwave's box grown by radius; the filter then tests each
        // target's own box grown by radius against the shockwave's position.
        for (LivingEntity target : level.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(this.radius),
                entity -> entity.m_6084_() && !entity.m_20148_().equals(this.ownerUuid)
                        && !this.hitEntities.contains(entity.m_20148_())
                        && entity.m_20191_().m_82400_(this.radius).m_82390_(this.m_20182_()))) {
            // The target is marked before the hurt call, so it is not hit again even if the damage
            // is rejected.
            this.hitEntities.add(target.m_20148_());
            target.m_6469_(HunterDamageSources.physical(level, owner == null ? this : owner), this.damage);
        }
        if (--this.lifeTicks <= 0) {
            this.m_146870_();
        }
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Owner is optional in the tag; without it, no entity is excluded from the hits.
        this.ownerUuid = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        this.damage = tag.m_128457_("Damage");
        this.radius = tag.m_128459_("Radius");
        this.scale = tag.m_128457_("Scale");
        this.lifeTicks = tag.m_128451_("LifeTicks");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.ownerUuid != null) {
            tag.m_128362_("Owner", this.ownerUuid);
        }
        tag.m_128350_("Damage", this.damage);
        tag.m_128347_("Radius", this.radius);
        tag.m_128350_("Scale", this.scale);
        tag.m_128405_("LifeTicks", this.lifeTicks);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
