/*
 * A short-lived visual effect entity that carries a style, scale and remaining life in synced
 * entity data. The static spawn method creates it at a position facing a direction. Each tick
 * counts life down until the entity removes itself. getFade turns the remaining life into a 0–1
 * value, and the same four values are saved to and loaded from a tag.
 */
package com.calviria.calviria.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class BombAuraEffectEntity extends Entity {
   /**
    * Values stored in STYLE; spawn passes any int through unchecked.
    */
   public static final int STYLE_HAND_AURA = 0;
   public static final int STYLE_MARK = 1;
   public static final int STYLE_EXPLOSION = 2;
   private static final EntityDataAccessor<Integer> STYLE = SynchedEntityData.m_135353_(BombAuraEffectEntity.class, EntityDataSerializers.f_135028_);
   private static final EntityDataAccessor<Float> SCALE = SynchedEntityData.m_135353_(BombAuraEffectEntity.class, EntityDataSerializers.f_135029_);
   private static final EntityDataAccessor<Integer> LIFE = SynchedEntityData.m_135353_(BombAuraEffectEntity.class, EntityDataSerializers.f_135028_);
   private static final EntityDataAccessor<Integer> MAX_LIFE = SynchedEntityData.m_135353_(BombAuraEffectEntity.class, EntityDataSerializers.f_135028_);

   public BombAuraEffectEntity(EntityType<? extends BombAuraEffectEntity> type, Level level) {
      super(type, level);
      // Purely visual: no collision and no gravity.
      this.f_19794_ = true;
      this.m_20242_(true);
   }

   public static void spawn(ServerLevel level, Vec3 position, Vec3 direction, int style, float scale, int lifeTicks) {
      BombAuraEffectEntity entity = HunterEntityTypes.BOMB_AURA_EFFECT.get().m_20615_(level);
      // Creation can return null; the effect is then silently skipped.
      if (entity == null) {
         return;
      }

      // A direction whose m_82556_ is at most 0.00001 has no usable heading, so unit +Z stands in;
      // otherwise m_82541_ normalizes it.
      Vec3 look = direction.m_82556_() > 0.00001D ? direction.m_82541_() : new Vec3(0.0D, 0.0D, 1.0D);
      // Yaw is atan2(x, z) in degrees and pitch is 0; a look of (1,0,0) gives 90, (0,0,1) gives 0.
      entity.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, (float)Math.toDegrees(Math.atan2(look.f_82479_, look.f_82481_)), 0.0F);
      entity.f_19804_.m_135381_(STYLE, style);
      // Scale is floored at 0.1 and life at 1, so lifeTicks 0 still gives a one-tick effect; LIFE
      // and MAX_LIFE start equal so fade begins at 1.
      entity.f_19804_.m_135381_(SCALE, Math.max(0.1F, scale));
      entity.f_19804_.m_135381_(LIFE, Math.max(1, lifeTicks));
      entity.f_19804_.m_135381_(MAX_LIFE, Math.max(1, lifeTicks));
      level.m_7967_(entity);
   }

   protected void m_8097_() {
      // Defaults registered before spawn overrides them: hand aura, scale 1, 12 ticks.
      this.f_19804_.m_135372_(STYLE, STYLE_HAND_AURA);
      this.f_19804_.m_135372_(SCALE, 1.0F);
      this.f_19804_.m_135372_(LIFE, 12);
      this.f_19804_.m_135372_(MAX_LIFE, 12);
   }

   @Override
   public void m_8119_() {
      super.m_8119_();
      // With LIFE 12, the twelfth call reaches 0 and m_146870_ is called.
      int life = this.f_19804_.m_135370_(LIFE) - 1;
      this.f_19804_.m_135381_(LIFE, life);
      if (life <= 0) {
         this.m_146870_();
      }
   }

   public int getStyle() {
      return this.f_19804_.m_135370_(STYLE);
   }

   public float getScale() {
      return this.f_19804_.m_135370_(SCALE);
   }

   /**
    * With life 6, maxLife 12 and partialTick 0.5 this gives 5.5/12 ≈ 0.46; the max(1, …) guards a
    * zero MAX_LIFE from a loaded tag.
    */
   public float getFade(float partialTick) {
      int life = this.f_19804_.m_135370_(LIFE);
      int maxLife = Math.max(1, this.f_19804_.m_135370_(MAX_LIFE));
      return Math.min(1.0F, Math.max(0.0F, life - partialTick) / maxLife);
   }

   protected void m_7378_(CompoundTag tag) {
      // Keys match those written in m_7380_; loaded values are not clamped as in spawn.
      this.f_19804_.m_135381_(STYLE, tag.m_128451_("Style"));
      this.f_19804_.m_135381_(SCALE, tag.m_128457_("Scale"));
      this.f_19804_.m_135381_(LIFE, tag.m_128451_("Life"));
      this.f_19804_.m_135381_(MAX_LIFE, tag.m_128451_("MaxLife"));
   }

   protected void m_7380_(CompoundTag tag) {
      tag.m_128405_("Style", this.getStyle());
      tag.m_128350_("Scale", this.getScale());
      tag.m_128405_("Life", this.f_19804_.m_135370_(LIFE));
      tag.m_128405_("MaxLife", this.f_19804_.m_135370_(MAX_LIFE));
   }

   public Packet<ClientGamePacketListener> m_5654_() {
      return NetworkHooks.getEntitySpawningPacket(this);
   }

   // Render within 48 blocks (squared distance).
   public boolean m_6783_(double distance) {
      return distance < 2304.0D;
   }
}
