/*
 * Harmful effect that pins its target: while active it zeroes the f_22279_ attribute and repeats
 * three calls on the entity, like StunnedEffect but under its own modifier UUID.
 */
package com.calviria.calviria.effect;

import java.util.UUID;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class ChainJailEffect extends MobEffect {
    private static final UUID CHAIN_JAIL_SPEED_MODIFIER = UUID.fromString("f52031e5-2ab3-43e6-9c1e-9891a8d1db8f");

    public ChainJailEffect() {
        super(MobEffectCategory.HARMFUL, 0x3A3A5C);
        // MULTIPLY_TOTAL scales the value by 1 + amount, so -1.0 gives a factor of 0.
        m_19472_(Attributes.f_22279_, CHAIN_JAIL_SPEED_MODIFIER.toString(), -1.0D, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        entity.m_5810_();
        entity.m_6858_(false);
        entity.m_6862_(false);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }
}
