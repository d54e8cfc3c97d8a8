/*
 * Harmful effect that holds its target in place. It zeroes f_22279_ through a modifier with a
 * fixed UUID, and because m_6584_ answers true, it runs m_6742_'s three entity calls while active.
 * The protected constructor lets subclasses change only the color.
 */
package com.calviria.calviria.effect;

import java.util.UUID;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class StunnedEffect extends MobEffect {
    private static final UUID STUN_SPEED_MODIFIER = UUID.fromString("f70468b1-842d-4d5d-9f3f-d6067ca74337");

    public StunnedEffect() {
        this(0x8AA7C8);
    }

    protected StunnedEffect(int color) {
        super(MobEffectCategory.HARMFUL, color);
        // -1.0 with MULTIPLY_TOTAL multiplies the attribute by 1 + (-1.0) = 0; subclasses reuse
        // this same UUID.
        m_19472_(Attributes.f_22279_, STUN_SPEED_MODIFIER.toString(), -1.0D, AttributeModifier.Operation.MULTIPLY_TOTAL);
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
