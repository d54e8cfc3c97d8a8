/*
 * Spawns and maintains a short-lived effect entity tied to a living owner, and each tick moves it
 * to 0.45 ahead of the owner along its front vector. The owner UUID, colour and hidden flag are
 * kept in synched entity data so either side can read them. The remaining lifetime is a plain
 * field that counts down only where m_5776_ is false. Each tick resolves the owner through
 * getOwner and removes the entity if that owner is gone or, for a ServerPlayer owner, if
 * ELASTIC_REFLECT is no longer active. The owner, colour, hidden flag and lifetime are saved to
 * and restored from the tag under fixed keys.
 */
package com.calviria.calviria.entity;

import com.calviria.calviria.abilities.HunterAbilities;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.util.HunterDataUtil;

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
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class BungeeGumReflectEntity extends Entity {
    /**
     * Defaults for these keys are set in m_8097_, and every setter and getter below reads or
     * writes through them.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER_ID = SynchedEntityData.m_135353_(BungeeGumReflectEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.m_135353_(BungeeGumReflectEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> HIDDEN = SynchedEntityData.m_135353_(BungeeGumReflectEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Ticks left before removal; spawn overwrites it, and it is saved as LifeTicks.
     */
    private int lifeTicks = 54;

    public BungeeGumReflectEntity(EntityType<? extends BungeeGumReflectEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
        this.f_19811_ = true;
    }

    public static void spawn(ServerLevel level, ServerPlayer owner, int color, boolean hidden) {
        spawn(level, owner, color, hidden, 54);
    }

    /**
     * Owner, colour, hidden flag and lifetime are set before the entity is placed and added, so
     * its first tick already sees them. If creation yields null, nothing spawns and the method
     * returns quietly. A non-player owner is bounded only by its lifetime, because the ability
     * check in m_8119_ applies to ServerPlayer owners alone.
     */
    public static void spawn(ServerLevel level, LivingEntity owner, int color, boolean hidden, int lifeTicks) {
        BungeeGumReflectEntity effect = HunterEntityTypes.BUNGEE_GUM_REFLECT.get().m_20615_(level);
        if (effect == null) return;

        effect.setOwner(owner);
        effect.setColor(color);
        effect.setHidden(hidden);
        effect.lifeTicks = lifeTicks;

        // Only the x and z of the scaled front vector are used, and y gets a fixed 0.05 lift; an
        // owner at (10, 64, 5) facing along +x puts the effect at (10.45, 64.05, 5).
        Vec3 front = owner.m_20154_().m_82541_().m_82490_(0.45D);
        effect.m_7678_(owner.m_20185_() + front.f_82479_, owner.m_20186_() + 0.05D, owner.m_20189_() + front.f_82481_, owner.m_146908_(), owner.m_146909_());
        level.m_7967_(effect);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(OWNER_ID, Optional.empty());
        // This colour stays in use until setColor replaces it.
        this.f_19804_.m_135372_(COLOR, 0xFF4EDB);
        this.f_19804_.m_135372_(HIDDEN, false);
    }

    public void setOwner(LivingEntity owner) {
        this.f_19804_.m_135381_(OWNER_ID, Optional.of(owner.m_20148_()));
    }

    /**
     * Returns null when no owner UUID is set or no matching entity is found. On the client, an
     * owner farther than 128 from this entity's bounding box resolves to null, and the next tick
     * then removes the effect.
     */
    public Entity getOwner() {
        return this.f_19804_.m_135370_(OWNER_ID).map(uuid -> {
            if (this.m_9236_() instanceof ServerLevel level) {
                return level.m_8791_(uuid);
            }

            // Client side: look up players first, then nearby living entities
            Entity player = this.m_9236_().m_46003_(uuid);
            if (player != null) return player;

            return this.m_9236_().m_6443_(
                            LivingEntity.class,
                            this.m_20191_().m_82400_(128.0D),
                            entity -> uuid.equals(entity.m_20148_())
                    ).stream()
                    .findFirst()
                    .orElse(null);
        }).orElse(null);
    }

    public void setColor(int color) {
        this.f_19804_.m_135381_(COLOR, color);
    }

    public int getColor() {
        return this.f_19804_.m_135370_(COLOR);
    }

    public void setHidden(boolean hidden) {
        this.f_19804_.m_135381_(HIDDEN, hidden);
    }

    public boolean isHidden() {
        return this.f_19804_.m_135370_(HIDDEN);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        Entity owner = this.getOwner();
        // This runs first on both sides, so a missing owner, or one that fails m_6084_, removes
        // the effect before its lifetime runs out.
        if (owner == null || !owner.m_6084_()) {
            this.m_146870_();
            return;
        }

        if (!this.m_9236_().m_5776_() && owner instanceof ServerPlayer player) {
            HunterPlayerData data = HunterDataUtil.getOptional(player).orElse(null);
            // Missing player data is treated the same as an inactive ability.
            if (data == null || !HunterAbilities.ELASTIC_REFLECT.isActive(data)) {
                this.m_146870_();
                return;
            }
        }

        if (!this.m_9236_().m_5776_()) {
            // Starting from 54, the 54th counted tick brings this to 0 and removes the effect; a
            // lifetime of 0 or less is removed on the first counted tick.
            this.lifeTicks--;
            if (this.lifeTicks <= 0) {
                this.m_146870_();
                return;
            }
        }

        // Keep the effect just in front of the owner
        Vec3 front = owner.m_20154_().m_82541_().m_82490_(0.45D);
        this.m_7678_(owner.m_20185_() + front.f_82479_, owner.m_20186_() + 0.05D, owner.m_20189_() + front.f_82481_, owner.m_146908_(), owner.m_146909_());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            this.f_19804_.m_135381_(OWNER_ID, Optional.of(tag.m_128342_("Owner")));
        }
        this.f_19804_.m_135381_(COLOR, tag.m_128451_("Color"));
        this.f_19804_.m_135381_(HIDDEN, tag.m_128471_("Hidden"));
        // Restoring the saved count lets a reloaded effect continue its countdown instead of
        // restarting at 54.
        this.lifeTicks = tag.m_128451_("LifeTicks");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // The owner is written only when set, which matches the m_128403_ check on read.
        this.f_19804_.m_135370_(OWNER_ID).ifPresent(uuid -> tag.m_128362_("Owner", uuid));
        tag.m_128405_("Color", this.getColor());
        tag.m_128379_("Hidden", this.isHidden());
        tag.m_128405_("LifeTicks", this.lifeTicks);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public boolean m_6783_(double distance) {
        // The argument is compared with 64 squared, which is 4096, so 4000 passes and 5000 does
        // not.
        return distance < 64.0D * 64.0D;
    }
}
