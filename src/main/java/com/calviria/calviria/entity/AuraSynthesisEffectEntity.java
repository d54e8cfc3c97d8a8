/*
 * A short-lived effect entity whose style, scale, facing direction and remaining life are kept in
 * synced entity data, and whose getters read them back. spawn sets all of these once, before the
 * entity is added to the level. Each call to m_8119_ lowers LIFE by one and calls m_146870_ once
 * it reaches zero. getFade turns the remaining life into a 0 to 1 ratio. m_7378_ and m_7380_ copy
 * the same seven values to and from a tag under fixed keys.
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

public class AuraSynthesisEffectEntity extends Entity {
    /**
     * These are the style codes stored in STYLE, but spawn passes any int through without checking
     * it.
     */
    public static final int STYLE_TAIL_SWIPE = 0;
    public static final int STYLE_HEAVY_BLITZ = 1;
    public static final int STYLE_CONSUMPTION = 2;

    /**
     * Each of the seven accessors is registered against this class and gets its default in
     * m_8097_. LIFE counts down, while MAX_LIFE keeps the starting length as the divisor for
     * getFade.
     */
    private static final EntityDataAccessor<Integer> STYLE = SynchedEntityData.m_135353_(AuraSynthesisEffectEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> LIFE = SynchedEntityData.m_135353_(AuraSynthesisEffectEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> MAX_LIFE = SynchedEntityData.m_135353_(AuraSynthesisEffectEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> SCALE = SynchedEntityData.m_135353_(AuraSynthesisEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_X = SynchedEntityData.m_135353_(AuraSynthesisEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Y = SynchedEntityData.m_135353_(AuraSynthesisEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Z = SynchedEntityData.m_135353_(AuraSynthesisEffectEntity.class, EntityDataSerializers.f_135029_);

    public AuraSynthesisEffectEntity(EntityType<? extends AuraSynthesisEffectEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public static void spawn(ServerLevel level, Vec3 position, Vec3 direction, int style, float scale, int lifeTicks) {
        AuraSynthesisEffectEntity effect = HunterEntityTypes.AURA_SYNTHESIS_EFFECT.get().m_20615_(level);
        // When m_20615_ yields null, nothing is spawned.
        if (effect == null) {
            return;
        }

        // Fall back to +Z when the given direction is (almost) zero
        Vec3 normalized = direction.m_82556_() > 1.0e-5D ? direction.m_82541_() : new Vec3(0.0D, 0.0D, 1.0D);
        effect.m_6027_(position.f_82479_, position.f_82480_, position.f_82481_);
        effect.f_19804_.m_135381_(STYLE, style);
        effect.f_19804_.m_135381_(SCALE, Math.max(0.1F, scale));
        // Both life values start equal and at least 1. For example, a lifeTicks of -5 gives LIFE =
        // MAX_LIFE = 1, which lasts a single tick, and a scale of 0 becomes 0.1.
        effect.f_19804_.m_135381_(LIFE, Math.max(1, lifeTicks));
        effect.f_19804_.m_135381_(MAX_LIFE, Math.max(1, lifeTicks));
        effect.f_19804_.m_135381_(DIR_X, (float) normalized.f_82479_);
        effect.f_19804_.m_135381_(DIR_Y, (float) normalized.f_82480_);
        effect.f_19804_.m_135381_(DIR_Z, (float) normalized.f_82481_);
        level.m_7967_(effect);
    }

    @Override
    protected void m_8097_() {
        // These defaults describe a 12-tick effect of the tail-swipe style, facing +Z.
        this.f_19804_.m_135372_(STYLE, STYLE_TAIL_SWIPE);
        this.f_19804_.m_135372_(LIFE, 12);
        this.f_19804_.m_135372_(MAX_LIFE, 12);
        this.f_19804_.m_135372_(SCALE, 1.0F);
        this.f_19804_.m_135372_(DIR_X, 0.0F);
        this.f_19804_.m_135372_(DIR_Y, 0.0F);
        this.f_19804_.m_135372_(DIR_Z, 1.0F);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Example: lifeTicks 3 counts down 2, 1, 0, and m_146870_ is called on the third tick.
        // Because the check is <= 0, a LIFE loaded at zero or below also triggers it on the next
        // tick.
        int remaining = this.f_19804_.m_135370_(LIFE) - 1;
        this.f_19804_.m_135381_(LIFE, remaining);
        if (remaining <= 0) {
            this.m_146870_();
        }
    }

    public int getStyle() {
        return this.f_19804_.m_135370_(STYLE);
    }

    public float getScale() {
        return this.f_19804_.m_135370_(SCALE);
    }

    public Vec3 getEffectDirection() {
        return new Vec3(this.f_19804_.m_135370_(DIR_X), this.f_19804_.m_135370_(DIR_Y), this.f_19804_.m_135370_(DIR_Z));
    }

    public float getFade(float partialTick) {
        // Example: with LIFE 6, MAX_LIFE 12 and partialTick 0.5, the result is 5.5 / 12 ≈ 0.458.
        // With LIFE 0 it is 0, and the result can never exceed 1.
        return Math.min(1.0F, Math.max(0.0F, this.f_19804_.m_135370_(LIFE) - partialTick) / Math.max(1.0F, this.f_19804_.m_135370_(MAX_LIFE)));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.f_19804_.m_135381_(STYLE, tag.m_128451_("Style"));
        this.f_19804_.m_135381_(LIFE, tag.m_128451_("Life"));
        // Only MaxLife is clamped on load, which keeps getFade's divisor at 1 or more. The other
        // values are stored exactly as read.
        this.f_19804_.m_135381_(MAX_LIFE, Math.max(1, tag.m_128451_("MaxLife")));
        this.f_19804_.m_135381_(SCALE, tag.m_128457_("Scale"));
        this.f_19804_.m_135381_(DIR_X, tag.m_128457_("DirX"));
        this.f_19804_.m_135381_(DIR_Y, tag.m_128457_("DirY"));
        this.f_19804_.m_135381_(DIR_Z, tag.m_128457_("DirZ"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // These keys must match the ones read in m_7378_.
        tag.m_128405_("Style", this.getStyle());
        tag.m_128405_("Life", this.f_19804_.m_135370_(LIFE));
        tag.m_128405_("MaxLife", this.f_19804_.m_135370_(MAX_LIFE));
        tag.m_128350_("Scale", this.getScale());
        tag.m_128350_("DirX", this.f_19804_.m_135370_(DIR_X));
        tag.m_128350_("DirY", this.f_19804_.m_135370_(DIR_Y));
        tag.m_128350_("DirZ", this.f_19804_.m_135370_(DIR_Z));
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // The spawn packet is built through Forge's NetworkHooks.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public boolean m_6783_(double distance) {
        // The argument is compared with 48 squared (2304), so it is treated as a squared distance,
        // and the result is true within 48 blocks.
        return distance < 48.0D * 48.0D;
    }
}
