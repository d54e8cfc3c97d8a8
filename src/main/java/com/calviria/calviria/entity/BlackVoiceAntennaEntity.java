/*
 * Implements an antenna entity with three modes chosen by synchronized flags: a flying projectile,
 * a held visual pinned to the owner's hand, and an attached visual that follows a target. spawn
 * launches the projectile, and spawnHeldVisual and spawnAttachedVisual create the two purely
 * visual modes. The server tick looks up the owner or target by UUID every tick, then moves the
 * entity or discards it. A projectile raycasts blocks and nearby living entities; a rear hit on a
 * non-boss applies BlackVoiceControl and spawns an attached visual. lifeTicks is a plain field
 * that is saved to NBT but not synchronized.
 */
package com.calviria.calviria.entity;

import com.calviria.calviria.util.BlackVoiceControl;
import com.calviria.calviria.util.BossMobilityUtil;

import java.util.Comparator;
import java.util.Objects;
import java.util.Optional;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class BlackVoiceAntennaEntity extends Entity {
   /**
    * Control duration: players get 400 ticks, and every other living target gets Integer.MAX_VALUE
    * / 4 (536870911) ticks, which is also used as the attached visual's lifetime.
    */
   private static final int PLAYER_CONTROL_TICKS = 400;
   private static final int PERMANENT_NPC_CONTROL_TICKS = Integer.MAX_VALUE / 4;
   private static final EntityDataAccessor<Optional<UUID>> OWNER_ID = SynchedEntityData.m_135353_(BlackVoiceAntennaEntity.class, EntityDataSerializers.f_135041_);
   private static final EntityDataAccessor<Boolean> HELD_VISUAL = SynchedEntityData.m_135353_(BlackVoiceAntennaEntity.class, EntityDataSerializers.f_135035_);
   private static final EntityDataAccessor<Boolean> ATTACHED_VISUAL = SynchedEntityData.m_135353_(BlackVoiceAntennaEntity.class, EntityDataSerializers.f_135035_);
   private static final EntityDataAccessor<Optional<UUID>> TARGET_ID = SynchedEntityData.m_135353_(BlackVoiceAntennaEntity.class, EntityDataSerializers.f_135041_);
   private static final EntityDataAccessor<Float> DIR_X = SynchedEntityData.m_135353_(BlackVoiceAntennaEntity.class, EntityDataSerializers.f_135029_);
   private static final EntityDataAccessor<Float> DIR_Y = SynchedEntityData.m_135353_(BlackVoiceAntennaEntity.class, EntityDataSerializers.f_135029_);
   private static final EntityDataAccessor<Float> DIR_Z = SynchedEntityData.m_135353_(BlackVoiceAntennaEntity.class, EntityDataSerializers.f_135029_);
   /**
    * Server-side countdown that starts at 32 for a launched projectile; each mode lowers it once
    * per tick and discards the entity at zero or below.
    */
   private int lifeTicks = 32;

   public BlackVoiceAntennaEntity(EntityType<? extends BlackVoiceAntennaEntity> type, Level level) {
      super(type, level);
      this.f_19794_ = true;
      this.m_20242_(true);
   }

   public static BlackVoiceAntennaEntity spawn(ServerLevel level, LivingEntity owner, Vec3 direction) {
      BlackVoiceAntennaEntity antenna = HunterEntityTypes.BLACK_VOICE_ANTENNA.get().m_20615_(level);
      if (antenna == null) return null;

      // A near-zero direction falls back to the owner's look vector; the antenna starts 0.22
      // blocks ahead of the hand and moves 2.8 blocks per tick.
      Vec3 launch = direction.m_82556_() > 1.0E-5D ? direction.m_82541_() : owner.m_20154_().m_82541_();
      antenna.f_19804_.m_135381_(OWNER_ID, Optional.of(owner.m_20148_()));
      antenna.setVisualDirection(launch);
      Vec3 hand = handPosition(owner).m_82549_(launch.m_82490_(0.22D));
      antenna.m_7678_(hand.f_82479_, hand.f_82480_, hand.f_82481_, owner.m_146908_(), owner.m_146909_());
      antenna.m_20256_(launch.m_82490_(2.8D));
      level.m_7967_(antenna);
      return antenna;
   }

   public static void spawnHeldVisual(ServerLevel level, LivingEntity owner) {
      BlackVoiceAntennaEntity antenna = HunterEntityTypes.BLACK_VOICE_ANTENNA.get().m_20615_(level);
      if (antenna == null) return;
      antenna.f_19804_.m_135381_(OWNER_ID, Optional.of(owner.m_20148_()));
      antenna.f_19804_.m_135381_(HELD_VISUAL, true);
      antenna.lifeTicks = 7;
      Vec3 hand = handPosition(owner);
      antenna.m_7678_(hand.f_82479_, hand.f_82480_, hand.f_82481_, owner.m_146908_(), owner.m_146909_());
      level.m_7967_(antenna);
   }

   public static void spawnAttachedVisual(ServerLevel level, LivingEntity target, int lifeTicks) {
      BlackVoiceAntennaEntity antenna = HunterEntityTypes.BLACK_VOICE_ANTENNA.get().m_20615_(level);
      if (antenna == null) return;
      antenna.f_19804_.m_135381_(ATTACHED_VISUAL, true);
      antenna.f_19804_.m_135381_(TARGET_ID, Optional.of(target.m_20148_()));
      antenna.lifeTicks = lifeTicks;
      Vec3 pos = attachedPosition(target);
      // The yaw is turned 180 degrees from the target's, so the visual faces back toward it.
      antenna.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, target.m_146908_() + 180.0F, 0.0F);
      level.m_7967_(antenna);
   }

   public boolean isHeldVisual() {
      return f_19804_.m_135370_(HELD_VISUAL);
   }

   public boolean isAttachedVisual() {
      return f_19804_.m_135370_(ATTACHED_VISUAL);
   }

   private static Vec3 handPosition(LivingEntity owner) {
      // Offsets 0.36 blocks to the owner's right and 0.2 blocks along the horizontal look, at a
      // height of 1.08 (0.92 when crouching). For example, yaw 0 with a level look gives an offset
      // of (-0.36, 1.08, 0.2); when looking straight up or down, the tiny horizontal look is added
      // without scaling.
      double rad = Math.toRadians(owner.m_146908_());
      double rightX = -Math.cos(rad) * 0.36D;
      double rightZ = -Math.sin(rad) * 0.36D;
      Vec3 forward = owner.m_20154_().m_82542_(1.0D, 0.0D, 1.0D);
      if (forward.m_82556_() > 1.0E-5D) forward = forward.m_82541_().m_82490_(0.2D);
      return owner.m_20182_().m_82520_(rightX + forward.f_82479_, 1.08D + (owner.m_6047_() ? -0.16D : 0.0D), rightZ + forward.f_82481_);
   }

   private static Vec3 attachedPosition(LivingEntity target) {
      double rad = Math.toRadians(target.m_146908_());
      // (-sin yaw, 0, cos yaw) is the horizontal unit vector for the target's yaw; the point sits
      // 0.32 blocks along it at 64% of the target's height, for example 1.152 for a height of 1.8.
      Vec3 forward = new Vec3(-Math.sin(rad), 0.0D, Math.cos(rad));
      return target.m_20182_().m_82549_(forward.m_82490_(0.32D)).m_82520_(0.0D, target.m_20206_() * 0.64D, 0.0D);
   }

   @Override
   protected void m_8097_() {
      this.f_19804_.m_135372_(OWNER_ID, Optional.empty());
      this.f_19804_.m_135372_(HELD_VISUAL, false);
      this.f_19804_.m_135372_(ATTACHED_VISUAL, false);
      this.f_19804_.m_135372_(TARGET_ID, Optional.empty());
      this.f_19804_.m_135372_(DIR_X, 0.0F);
      this.f_19804_.m_135372_(DIR_Y, 0.0F);
      this.f_19804_.m_135372_(DIR_Z, 1.0F);
   }

   public Vec3 getVisualDirection() {
      Vec3 direction = new Vec3(this.f_19804_.m_135370_(DIR_X), this.f_19804_.m_135370_(DIR_Y), this.f_19804_.m_135370_(DIR_Z));
      // A near-zero stored direction falls back to the normalized motion and then to the entity's
      // own rotation.
      if (direction.m_82556_() > 1.0E-5D) return direction.m_82541_();

      Vec3 motion = this.m_20184_();
      return motion.m_82556_() > 1.0E-5D ? motion.m_82541_() : Vec3.m_82498_(this.m_146909_(), this.m_146908_());
   }

   private void setVisualDirection(Vec3 direction) {
      Vec3 dir = direction.m_82556_() > 1.0E-5D ? direction.m_82541_() : new Vec3(0.0D, 0.0D, 1.0D);
      this.f_19804_.m_135381_(DIR_X, (float) dir.f_82479_);
      this.f_19804_.m_135381_(DIR_Y, (float) dir.f_82480_);
      this.f_19804_.m_135381_(DIR_Z, (float) dir.f_82481_);
   }

   @Override
   public void m_8119_() {
      super.m_8119_();
      if (!(this.m_9236_() instanceof ServerLevel level)) return;

      // Attached mode needs only its target: the entity is discarded once the target is missing or
      // dead or the lifetime ends, and otherwise it snaps to the target every tick.
      if (this.f_19804_.m_135370_(ATTACHED_VISUAL)) {
         LivingEntity target = this.getTarget();
         if (target == null || !target.m_6084_() || --this.lifeTicks <= 0) {
            this.m_146870_();
            return;
         }
         Vec3 pos = attachedPosition(target);
         this.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, target.m_146908_() + 180.0F, 0.0F);
         return;
      }

      // Held and projectile modes are discarded as soon as the owner can't be found in this level
      // or is dead.
      LivingEntity owner = this.getOwner();
      if (owner == null || !owner.m_6084_()) {
         this.m_146870_();
         return;
      }
      if (this.f_19804_.m_135370_(HELD_VISUAL)) {
         Vec3 hand = handPosition(owner);
         this.m_7678_(hand.f_82479_, hand.f_82480_, hand.f_82481_, owner.m_146908_(), owner.m_146909_());
         if (--this.lifeTicks <= 0) this.m_146870_();
         return;
      }

      // The whole segment the projectile will cover this tick is checked, so at 2.8 blocks per
      // tick it can't skip past a block or an entity.
      Vec3 start = this.m_20182_();
      Vec3 end = start.m_82549_(this.m_20184_());
      BlockHitResult blockHit = level.m_45547_(new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
      EntityHitResult entityHit = this.findEntityHit(start, end, owner);
      // An entity hit wins when no block is hit or when it is no farther than the block hit, so
      // ties go to the entity.
      if (entityHit != null && (blockHit.m_6662_() == HitResult.Type.MISS || start.m_82557_(entityHit.m_82450_()) <= start.m_82557_(blockHit.m_82450_()))) {
         LivingEntity target = (LivingEntity) entityHit.m_82443_();
         // Any entity hit consumes the antenna, but control is applied only to a rear hit on a
         // target that BossMobilityUtil.isHunterBoss rejects.
         if (this.isBackHit(target) && !isBossTarget(target)) {
            int controlTicks = target instanceof ServerPlayer ? PLAYER_CONTROL_TICKS : PERMANENT_NPC_CONTROL_TICKS;
            BlackVoiceControl.applyControl(owner, target, controlTicks);
            spawnAttachedVisual(level, target, controlTicks);
         }
         this.m_146870_();
         return;
      }
      if (blockHit.m_6662_() != HitResult.Type.MISS) {
         this.m_146870_();
         return;
      }
      // Nothing here changes the velocity, so a freshly spawned antenna that hits nothing flies
      // straight for 32 ticks, about 89.6 blocks.
      this.m_6034_(end.f_82479_, end.f_82480_, end.f_82481_);
      if (--this.lifeTicks <= 0) this.m_146870_();
   }

   private boolean isBackHit(LivingEntity target) {
      // Only the horizontal parts count. A dot product above 0.25 (within about 75.5 degrees)
      // means the antenna travels the way the target faces, so it strikes from behind: motion
      // along +X gives 1 against a target facing +X and -1 against one facing -X.
      Vec3 motion = this.m_20184_().m_82542_(1.0D, 0.0D, 1.0D);
      Vec3 targetForward = target.m_20154_().m_82542_(1.0D, 0.0D, 1.0D);
      if (motion.m_82556_() < 1.0E-5D || targetForward.m_82556_() < 1.0E-5D) return false;
      return motion.m_82541_().m_82526_(targetForward.m_82541_()) > 0.25D;
   }

   private static boolean isBossTarget(LivingEntity target) {
      return BossMobilityUtil.isHunterBoss(target);
   }

   private EntityHitResult findEntityHit(Vec3 start, Vec3 end, LivingEntity owner) {
      // Sweeps the box along this tick's motion and inflates it by 0.65. Each candidate's box,
      // inflated by 0.35, is clipped against the segment, and the nearest intersection wins; null
      // means nothing was crossed.
      AABB area = this.m_20191_().m_82369_(this.m_20184_()).m_82400_(0.65D);
      return this.m_9236_().m_6443_(LivingEntity.class, area, target -> target.m_6084_() && target != owner).stream()
            .map(target -> {
               Optional<Vec3> clip = target.m_20191_().m_82400_(0.35D).m_82371_(start, end);
               return clip.isEmpty() ? null : new EntityHitResult(target, clip.get());
            })
            .filter(Objects::nonNull)
            .min(Comparator.comparingDouble(hit -> start.m_82557_(hit.m_82450_())))
            .orElse(null);
   }

   private LivingEntity getOwner() {
      // Lookup resolves only in a server level, and unknown or non-living entities give null.
      return this.f_19804_.m_135370_(OWNER_ID).map(uuid -> {
         if (this.m_9236_() instanceof ServerLevel level) {
            Entity entity = level.m_8791_(uuid);
            return entity instanceof LivingEntity living ? living : null;
         }
         return null;
      }).orElse(null);
   }

   private LivingEntity getTarget() {
      return this.f_19804_.m_135370_(TARGET_ID).map(uuid -> {
         if (this.m_9236_() instanceof ServerLevel level) {
            Entity entity = level.m_8791_(uuid);
            return entity instanceof LivingEntity living ? living : null;
         }
         return null;
      }).orElse(null);
   }

   @Override
   protected void m_7378_(CompoundTag tag) {
      // Owner, target and direction are read only when present, otherwise the defined defaults
      // stay; a missing LifeTicks reads as 0, so such an antenna is gone by its first tick.
      if (tag.m_128403_("Owner")) this.f_19804_.m_135381_(OWNER_ID, Optional.of(tag.m_128342_("Owner")));
      this.f_19804_.m_135381_(HELD_VISUAL, tag.m_128471_("HeldVisual"));
      this.f_19804_.m_135381_(ATTACHED_VISUAL, tag.m_128471_("AttachedVisual"));
      if (tag.m_128403_("Target")) this.f_19804_.m_135381_(TARGET_ID, Optional.of(tag.m_128342_("Target")));
      if (tag.m_128441_("DirX")) {
         this.f_19804_.m_135381_(DIR_X, tag.m_128457_("DirX"));
         this.f_19804_.m_135381_(DIR_Y, tag.m_128457_("DirY"));
         this.f_19804_.m_135381_(DIR_Z, tag.m_128457_("DirZ"));
      }
      this.lifeTicks = tag.m_128451_("LifeTicks");
   }

   @Override
   protected void m_7380_(CompoundTag tag) {
      // The raw stored direction floats are written without normalizing, matching how load reads
      // them back.
      this.f_19804_.m_135370_(OWNER_ID).ifPresent(id -> tag.m_128362_("Owner", id));
      tag.m_128379_("HeldVisual", this.f_19804_.m_135370_(HELD_VISUAL));
      tag.m_128379_("AttachedVisual", this.f_19804_.m_135370_(ATTACHED_VISUAL));
      this.f_19804_.m_135370_(TARGET_ID).ifPresent(id -> tag.m_128362_("Target", id));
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
