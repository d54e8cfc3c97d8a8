package com.calviria.calviria.entity;

import java.util.UUID;

import com.calviria.calviria.abilities.bungeegum.ElasticAuraManager;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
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

/**
 * A launched strand of elastic aura. It flies along its motion each tick, with its gravity added to
 * the vertical motion, and ends on the first living entity other than its owner that its path
 * crosses, on the first block it meets, or when its lifetime runs out.
 */
public class ElasticAuraProjectileEntity extends Entity {
    /**
     * A plain lifetime picked for the gum: 40 ticks, two seconds. At the 3.45 blocks a tick that
     * Gum Attach launches with, that is about 138 blocks of flight before gravity is counted.
     */
    private static final int LIFETIME_TICKS = 40;
    /** Target boxes are grown by this, so the thin strand still hits what it grazes. */
    private static final double HIT_RADIUS = 0.3D;

    private UUID ownerUuid;
    // Mode ("attach", "pull" ...) and hidden (the texture surprise) are what an owner's hit
    // callback receives; they are kept and saved for it.
    private String mode = "";
    private boolean hidden;
    private double gravity;
    private int lifeTicks = LIFETIME_TICKS;

    public ElasticAuraProjectileEntity(EntityType<? extends ElasticAuraProjectileEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        // Gravity is the projectile's own, added in m_8119_.
        this.m_20242_(true);
    }

    /**
     * Launches from the owner's eyes along the direction (the owner's look when the direction is
     * near zero) at the given speed in blocks per tick. The gravity is added to the vertical motion
     * every tick, so the -0.12 Gum Attach passes pulls the strand down. Returns the projectile
     * added to the level, or null when it could not be created or added.
     */
    public static ElasticAuraProjectileEntity launch(ServerLevel level, LivingEntity owner, String mode, boolean hidden,
                                                     Vec3 direction, double gravity, double speed) {
        ElasticAuraProjectileEntity projectile = HunterEntityTypes.ELASTIC_AURA_PROJECTILE.get().m_20615_(level);
        if (projectile == null) {
            return null;
        }

        Vec3 forward = direction.m_82556_() > 1.0E-4 ? direction.m_82541_() : owner.m_20154_().m_82541_();
        Vec3 start = owner.m_146892_();
        projectile.m_6027_(start.f_82479_, start.f_82480_, start.f_82481_);
        projectile.ownerUuid = owner.m_20148_();
        projectile.mode = mode == null ? "" : mode;
        projectile.hidden = hidden;
        projectile.gravity = gravity;
        projectile.m_20256_(forward.m_82490_(speed));
        return level.m_7967_(projectile) ? projectile : null;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        Vec3 from = this.m_20182_();
        Vec3 motion = this.m_20184_();
        Vec3 to = from.m_82549_(motion);
        // Hits are decided on the server only; a client just moves the strand along.
        if (!this.m_9236_().m_5776_()) {
            // A block on the path stops the strand at its face: a target beyond it is not reached.
            BlockHitResult surface = this.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            LivingEntity target = this.findHit(from, surface.m_82450_());
            if (target != null || surface.m_6662_() != HitResult.Type.MISS) {
                // The owners that take onElasticAuraProjectileHit(mode, target, hidden) are the NPCs
                // ChrolloLucilferEntity and HunterExamCandidateEntity; a player's strand goes to
                // ElasticAuraManager, which also takes the surface it met. For any other owner the hit
                // only ends the strand.
                Entity owner = this.ownerUuid == null ? null : ((ServerLevel) this.m_9236_()).m_8791_(this.ownerUuid);
                if (owner instanceof ServerPlayer player) {
                    ElasticAuraManager.onElasticAuraProjectileHit(player, this.mode, target, surface.m_82450_());
                } else if (target != null && owner instanceof HunterExamCandidateEntity candidate) {
                    candidate.onElasticAuraProjectileHit(this.mode, target, this.hidden);
                } else if (target != null && owner instanceof ChrolloLucilferEntity chrollo) {
                    chrollo.onElasticAuraProjectileHit(this.mode, target, this.hidden);
                }
                this.m_146870_();
                return;
            }
        }

        this.m_6027_(to.f_82479_, to.f_82480_, to.f_82481_);
        // Added after the move, so the first tick flies straight along the launch direction.
        this.m_20256_(motion.m_82520_(0.0D, this.gravity, 0.0D));
        this.lifeTicks--;
        if (this.lifeTicks <= 0) {
            this.m_146870_();
        }
    }

    /**
     * The living entity, other than the owner, whose box (grown by HIT_RADIUS) the segment from
     * the current position to the next one enters first; null when none.
     */
    private LivingEntity findHit(Vec3 from, Vec3 to) {
        AABB path = new AABB(from, to).m_82400_(HIT_RADIUS);
        LivingEntity closest = null;
        double closestDistance = Double.MAX_VALUE;
        for (LivingEntity target : this.m_9236_().m_6443_(LivingEntity.class, path,
                entity -> entity.m_6084_() && !entity.m_5833_() && !entity.m_20148_().equals(this.ownerUuid))) {
            Vec3 hit = target.m_20191_().m_82400_(HIT_RADIUS).m_82371_(from, to).orElse(null);
            if (hit == null) {
                continue;
            }
            double distance = from.m_82557_(hit);
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = target;
            }
        }
        return closest;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            this.ownerUuid = tag.m_128342_("Owner");
        }
        this.mode = tag.m_128461_("Mode");
        this.hidden = tag.m_128471_("Hidden");
        this.gravity = tag.m_128459_("Gravity");
        // A missing Life reads as 0; the strand then ends on its next tick.
        this.lifeTicks = tag.m_128451_("Life");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.ownerUuid != null) {
            tag.m_128362_("Owner", this.ownerUuid);
        }
        tag.m_128359_("Mode", this.mode);
        tag.m_128379_("Hidden", this.hidden);
        tag.m_128347_("Gravity", this.gravity);
        tag.m_128405_("Life", this.lifeTicks);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
