// Stand-in for Minecraft's LivingEntity: only what this mod calls, with plain behaviour.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import standin.DataPacks;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level) {
        super(level);
    }

    private final Map<Attribute,
            AttributeInstance> attributes = new LinkedHashMap<>();
    {
        for (Attribute attribute : List.of(
                Attributes.f_22276_,
                Attributes.f_22279_,
                Attributes.f_22281_)) {
            attributes.put(attribute, new AttributeInstance(attribute));
        }
    }
    private float health = m_21233_();
    private final Map<MobEffect, MobEffectInstance>
            activeEffects = new LinkedHashMap<>();
    private final Map<InteractionHand, ItemStack> hands =
            new EnumMap<>(InteractionHand.class);
    private boolean jumping;

    /** Forge's LivingTickEvent (canceled, no tick), the entity's tick, then one tick of each active effect. */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.m_8119_();
        for (MobEffectInstance instance
                : new ArrayList<>(activeEffects.values())) {
            if (!instance.tick(this) && activeEffects.remove(instance.m_19544_(), instance)) {
                instance.m_19544_().removeAttributeModifiers(this);
            }
        }
    }

    public AttributeInstance m_21051_(
            Attribute attribute) {
        return attributes.get(attribute);
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    public float m_21223_() {
        return health;
    }

    public float m_21233_() {
        return (float) m_21051_(Attributes.f_22276_).m_22135_();
    }

    /** Removed, dead or invulnerable (unless the damage type bypasses that) entities take nothing. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_213877_() || health <= 0.0F
                || m_20147_() && !source.m_269150_().isIn(DataPacks.BYPASSES_INVULNERABILITY)) {
            return false;
        }
        health = Math.max(0.0F, health - amount);
        return true;
    }

    /** A weaker or shorter instance of an effect already active changes nothing. */
    public boolean m_147207_(MobEffectInstance instance, Entity source) {
        MobEffectInstance current = activeEffects.get(instance.m_19544_());
        if (current != null && (instance.m_19564_() < current.m_19564_()
                || instance.m_19564_() == current.m_19564_() && instance.m_19557_() <= current.m_19557_())) {
            return false;
        }
        activeEffects.put(instance.m_19544_(), instance);
        instance.m_19544_().addAttributeModifiers(this, instance.m_19564_());
        return true;
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.f_41583_);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    /** The stand-in has no item use that lasts over ticks, so there is nothing to stop. */
    public void m_5810_() {
    }

    public void m_6862_(boolean jumping) {
        this.jumping = jumping;
    }
}
