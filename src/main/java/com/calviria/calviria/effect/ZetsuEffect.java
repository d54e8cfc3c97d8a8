/*
 * Harmful effect that calls disableNenDrains on the target's HunterPlayerData capability each time
 * m_6742_ runs while the effect lasts.
 */
package com.calviria.calviria.effect;

import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.data.HunterPlayerDataProvider;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class ZetsuEffect extends MobEffect {

    public ZetsuEffect() {
        super(MobEffectCategory.HARMFUL, 0x2D3140);
    }

    @Override
    public void m_6742_(LivingEntity target, int amplifier) {
        // Non-player targets, and players without the capability, are left untouched.
        if (target instanceof Player player) {
            player.getCapability(HunterPlayerDataProvider.CAPABILITY).ifPresent(HunterPlayerData::disableNenDrains);
        }
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        return true;
    }
}
