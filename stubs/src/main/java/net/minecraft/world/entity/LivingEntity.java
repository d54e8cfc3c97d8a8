// Stand-in for Minecraft's LivingEntity: only what this mod calls, with plain behaviour.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level) {
        super(level);
    }

    private final java.util.Map<net.minecraft.world.entity.ai.attributes.Attribute,
            net.minecraft.world.entity.ai.attributes.AttributeInstance> attributes = new java.util.LinkedHashMap<>();
    {
        for (net.minecraft.world.entity.ai.attributes.Attribute attribute : java.util.List.of(
                net.minecraft.world.entity.ai.attributes.Attributes.f_22276_,
                net.minecraft.world.entity.ai.attributes.Attributes.f_22279_,
                net.minecraft.world.entity.ai.attributes.Attributes.f_22281_)) {
            attributes.put(attribute, new net.minecraft.world.entity.ai.attributes.AttributeInstance(attribute));
        }
    }
    private float health = m_21233_();
    private final java.util.Map<net.minecraft.world.effect.MobEffect, net.minecraft.world.effect.MobEffectInstance>
            activeEffects = new java.util.LinkedHashMap<>();
    private final java.util.Map<net.minecraft.world.InteractionHand, net.minecraft.world.item.ItemStack> hands =
            new java.util.EnumMap<>(net.minecraft.world.InteractionHand.class);
    private boolean jumping;

    /** The entity's tick, then one tick of each active effect; an effect that runs out is removed. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        for (net.minecraft.world.effect.MobEffectInstance instance
                : new java.util.ArrayList<>(activeEffects.values())) {
            if (!instance.tick(this) && activeEffects.remove(instance.m_19544_(), instance)) {
                instance.m_19544_().removeAttributeModifiers(this);
            }
        }
    }

    public net.minecraft.world.entity.ai.attributes.AttributeInstance m_21051_(
            net.minecraft.world.entity.ai.attributes.Attribute attribute) {
        return attributes.get(attribute);
    }

    public float m_21223_() {
        return health;
    }

    public float m_21233_() {
        return (float) m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22135_();
    }

    /** Removed, dead or invulnerable (unless the damage type bypasses that) entities take nothing. */
    @Override
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        if (m_213877_() || health <= 0.0F
                || m_20147_() && !source.m_269150_().isIn(standin.DataPacks.BYPASSES_INVULNERABILITY)) {
            return false;
        }
        health = Math.max(0.0F, health - amount);
        return true;
    }

    /** A weaker or shorter instance of an effect already active changes nothing. */
    public boolean m_147207_(net.minecraft.world.effect.MobEffectInstance instance, Entity source) {
        net.minecraft.world.effect.MobEffectInstance current = activeEffects.get(instance.m_19544_());
        if (current != null && (instance.m_19564_() < current.m_19564_()
                || instance.m_19564_() == current.m_19564_() && instance.m_19557_() <= current.m_19557_())) {
            return false;
        }
        activeEffects.put(instance.m_19544_(), instance);
        instance.m_19544_().addAttributeModifiers(this, instance.m_19564_());
        return true;
    }

    public boolean m_21023_(net.minecraft.world.effect.MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public net.minecraft.world.effect.MobEffectInstance m_21124_(net.minecraft.world.effect.MobEffect effect) {
        return activeEffects.get(effect);
    }

    public net.minecraft.world.item.ItemStack m_21120_(net.minecraft.world.InteractionHand hand) {
        return hands.getOrDefault(hand, net.minecraft.world.item.ItemStack.f_41583_);
    }

    public void m_21008_(net.minecraft.world.InteractionHand hand, net.minecraft.world.item.ItemStack stack) {
        hands.put(hand, stack);
    }

    /** The stand-in has no item use that lasts over ticks, so there is nothing to stop. */
    public void m_5810_() {
    }

    public void m_6862_(boolean jumping) {
        this.jumping = jumping;
    }
}
