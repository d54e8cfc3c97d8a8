/*
 * Marks a caught target with a chain that follows it. spawn fills in the owner, target and tick
 * count, places the wrap on the target and adds it to the level. Each server tick then counts
 * down, looks the target up by UUID, and either moves onto it or discards the wrap. The owner,
 * target and remaining ticks go through the saved tag, so a reloaded wrap resumes with what it had
 * left.
 */
package com.calviria.calviria.entity;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/**
 * The chain wrapped around a target its owner's chain caught. It stays on the target for its ticks and
 * is removed earlier when the target is gone or dead.
 */
public class ChainWrapVisualEntity extends Entity {
    private UUID ownerUuid;
    private UUID targetUuid;
    private int lifeTicks;

    public ChainWrapVisualEntity(EntityType<? extends ChainWrapVisualEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public static void spawn(ServerLevel level, LivingEntity owner, LivingEntity target, int ticks) {
        ChainWrapVisualEntity wrap = HunterEntityTypes.CHAIN_WRAP_VISUAL.get().m_20615_(level);
        // No entity could be created, so nothing is added and the call does nothing.
        if (wrap == null) {
            return;
        }
        wrap.ownerUuid = owner.m_20148_();
        wrap.targetUuid = target.m_20148_();
        wrap.lifeTicks = ticks;
        wrap.m_6027_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        level.m_7967_(wrap);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Only the server counts down and moves the wrap; a client copy stops here after the base
        // tick.
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        Entity target = this.targetUuid == null ? null : level.m_8791_(this.targetUuid);
        // The count drops before the test: spawned with 3 ticks, it follows on two ticks and is
        // discarded on the third, and a count of 1 or less ends it on its first server tick.
        if (--this.lifeTicks <= 0 || target == null || !target.m_6084_()) {
            this.m_146870_();
            return;
        }
        this.m_6027_(target.m_20185_(), target.m_20186_(), target.m_20189_());
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.ownerUuid = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        this.targetUuid = tag.m_128403_("Target") ? tag.m_128342_("Target") : null;
        // A missing LifeTicks reads as 0, so the wrap ends on its next server tick.
        this.lifeTicks = tag.m_128451_("LifeTicks");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.ownerUuid != null) {
            tag.m_128362_("Owner", this.ownerUuid);
        }
        if (this.targetUuid != null) {
            tag.m_128362_("Target", this.targetUuid);
        }
        tag.m_128405_("LifeTicks", this.lifeTicks);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
