/*
 * A GeckoLib effect entity with no state of its own. It keeps no synced data, saves and loads
 * nothing, and registers no controllers. Only its per-instance animatable cache and a Forge spawn
 * packet tie it to the client.
 */
package com.calviria.calviria.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/** An ability effect drawn from its GeckoLib model, which supplies its own look and animation. */
public class HunterAbilityEffectEntity extends Entity implements GeoEntity {
    /**
     * Built once per instance with the entity itself as the animatable, and
     * getAnimatableInstanceCache hands back this same object on every call.
     */
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    public HunterAbilityEffectEntity(EntityType<? extends HunterAbilityEffectEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /** The effect has no synched data and nothing to save of its own. */
    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    /**
     * No controllers are added here, so nothing in this class drives an animation through the
     * cache.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    /**
     * Forge's spawning packet is what lets the client build an instance of an entity type added by
     * the mod.
     */
    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
