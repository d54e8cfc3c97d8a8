/*
 * Shows a visual effect that stays just in front of a living owner and turns with the owner's
 * horizontal facing. spawn places it 0.55 blocks ahead of and 0.55 blocks above the owner and sets
 * its scale and life. Each server tick it removes itself if the owner is missing or dead, or, for
 * a player owner, if the player's "crossfire_barrage" ability is not active; otherwise it
 * re-anchors to the owner. Remaining and maximum life are synced so getFade can dim the effect as
 * the countdown runs out.
 */
package com.calviria.calviria.entity;

import com.calviria.calviria.data.HunterPlayerDataProvider;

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
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class CrossfireBarrageEffectEntity extends Entity {
    private static final String ABILITY_ID = "crossfire_barrage";
    private static final EntityDataAccessor<Float> SCALE = SynchedEntityData.m_135353_(
            CrossfireBarrageEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LIFE_TICKS = SynchedEntityData.m_135353_(
            CrossfireBarrageEffectEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> MAX_LIFE_TICKS = SynchedEntityData.m_135353_(
            CrossfireBarrageEffectEntity.class, EntityDataSerializers.f_135028_);
    /**
     * The owner is synced as a string: a blank value means no owner, and a value that does not
     * parse as a UUID is treated the same way.
     */
    private static final EntityDataAccessor<String> OWNER_UUID = SynchedEntityData.m_135353_(
            CrossfireBarrageEffectEntity.class, EntityDataSerializers.f_135030_);

    public CrossfireBarrageEffectEntity(EntityType<? extends CrossfireBarrageEffectEntity> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public static void spawn(ServerLevel level, LivingEntity owner, Vec3 forward, float scale, int lifeTicks) {
        CrossfireBarrageEffectEntity entity = HunterEntityTypes.CROSSFIRE_BARRAGE_EFFECT.get().m_20615_(level);
        if (entity == null) {
            return;
        }

        // A forward vector whose squared length is 1.0E-5 or less is replaced by a direction built
        // from zero rotation angles.
        Vec3 direction = forward.m_82556_() > 1.0E-5 ? forward.m_82541_() : Vec3.m_82498_(0.0F, 0.0F);
        // Yaw is the negated atan2(x, z) in degrees, so forward (1, 0, 0) gives -90; the tick uses
        // the same formula when it re-anchors.
        float yaw = (float) -Math.toDegrees(Math.atan2(direction.f_82479_, direction.f_82481_));
        Vec3 position = owner.m_20182_()
                .m_82549_(direction.m_82490_(0.55D))
                .m_82520_(0.0D, 0.55D, 0.0D);
        entity.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, yaw, 0.0F);
        entity.setOwnerUuid(owner.m_20148_());
        entity.setScale(scale);
        // Sets both the remaining and the maximum life, so the fade starts at full strength.
        entity.setLifeTicks(lifeTicks);
        level.m_7967_(entity);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(SCALE, 1.0F);
        this.f_19804_.m_135372_(LIFE_TICKS, 60);
        this.f_19804_.m_135372_(MAX_LIFE_TICKS, 60);
        this.f_19804_.m_135372_(OWNER_UUID, "");
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.setScale(tag.m_128457_("Scale"));
        // With no saved owner the UUID is cleared, so the first server tick removes the entity.
        this.setOwnerUuid(tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null);
        // Remaining life is loaded as saved, while max life is at least 1; a saved value of 0
        // becomes -1 on the next tick, which removes the entity.
        int lifeTicks = tag.m_128451_("LifeTicks");
        this.f_19804_.m_135381_(LIFE_TICKS, lifeTicks);
        this.f_19804_.m_135381_(MAX_LIFE_TICKS, Math.max(1, tag.m_128451_("MaxLifeTicks")));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Scale", this.getScale());
        UUID ownerUuid = this.getOwnerUuid();
        if (ownerUuid != null) {
            tag.m_128362_("Owner", ownerUuid);
        }
        tag.m_128405_("LifeTicks", this.getLifeTicks());
        tag.m_128405_("MaxLifeTicks", this.getMaxLifeTicks());
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
            UUID ownerUuid = this.getOwnerUuid();
            // Removes the effect when there is no owner UUID, when no living entity with that UUID
            // is in this level, or when the owner is dead.
            if (ownerUuid == null
                    || !(serverLevel.m_8791_(ownerUuid) instanceof LivingEntity owner)
                    || !owner.m_6084_()) {
                this.m_146870_();
                return;
            }
            // Only player owners are checked for the active ability; other living owners keep the
            // effect until its life runs out.
            if (owner instanceof ServerPlayer player && !isCrossfireActive(player)) {
                this.m_146870_();
                return;
            }

            // Stay in front of the owner, following their horizontal facing.
            Vec3 forward = Vec3.m_82498_(0.0F, owner.m_146908_()).m_82542_(1.0D, 0.0D, 1.0D).m_82541_();
            Vec3 position = owner.m_20182_()
                    .m_82549_(forward.m_82490_(0.55D))
                    .m_82520_(0.0D, 0.55D, 0.0D);
            float yaw = (float) -Math.toDegrees(Math.atan2(forward.f_82479_, forward.f_82481_));
            this.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, yaw, 0.0F);
        }

        // The countdown sits outside the server check, so it also runs on the client, and the
        // effect is removed once the count reaches zero or less.
        int remaining = this.getLifeTicks() - 1;
        this.f_19804_.m_135381_(LIFE_TICKS, remaining);
        if (remaining <= 0) {
            this.m_146870_();
        }
    }

    public float getScale() {
        return this.f_19804_.m_135370_(SCALE);
    }

    private void setScale(float scale) {
        // Scale is kept at 0.1 or more.
        this.f_19804_.m_135381_(SCALE, Math.max(0.1F, scale));
    }

    public int getLifeTicks() {
        return this.f_19804_.m_135370_(LIFE_TICKS);
    }

    public int getMaxLifeTicks() {
        return this.f_19804_.m_135370_(MAX_LIFE_TICKS);
    }

    private void setLifeTicks(int lifeTicks) {
        // Requested life below 1 becomes 1 tick.
        int clampedLife = Math.max(1, lifeTicks);
        this.f_19804_.m_135381_(LIFE_TICKS, clampedLife);
        this.f_19804_.m_135381_(MAX_LIFE_TICKS, clampedLife);
    }

    private UUID getOwnerUuid() {
        String value = this.f_19804_.m_135370_(OWNER_UUID);
        if (value == null || value.isBlank()) {
            return null;
        }
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    private void setOwnerUuid(UUID ownerUuid) {
        this.f_19804_.m_135381_(OWNER_UUID, ownerUuid == null ? "" : ownerUuid.toString());
    }

    private static boolean isCrossfireActive(ServerPlayer player) {
        // Returns false when the player has no such capability.
        return player.getCapability(HunterPlayerDataProvider.CAPABILITY)
                .map(data -> data.isActiveAbility(ABILITY_ID))
                .orElse(false);
    }

    public float getFade(float partialTick) {
        // Remaining life minus the partial tick, floored at zero, divided by max life (at least
        // 1): 30 of 60 ticks at partial tick 0.25 gives 29.75 / 60, about 0.5.
        float remaining = Math.max(0.0F, this.getLifeTicks() - partialTick);
        return Math.min(1.0F, remaining / Math.max(1.0F, this.getMaxLifeTicks()));
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public boolean m_6783_(double distance) {
        // Returns true only for distance values below 1024.
        return distance < 1024.0D;
    }
}
