/*
 * Harmful effect carrying only a color: it adds no attribute modifier, and its m_6584_ answers
 * false, so it does no per-tick work.
 */
package com.calviria.calviria.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class DowsingChainedEffect extends MobEffect {
    public DowsingChainedEffect() {
        super(MobEffectCategory.HARMFUL, 0xBFC7D5);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }
}
