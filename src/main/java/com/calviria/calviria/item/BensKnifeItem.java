/*
 * A sword that applies the f_19614_ effect at amplifier 0 to whatever it hits, then defers to the
 * normal sword hit handling.
 */
package com.calviria.calviria.item;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;

public class BensKnifeItem extends SwordItem {
    /**
     * 100 ticks, which is five seconds at the standard 20 ticks per second.
     */
    private static final int POISON_DURATION_TICKS = 100;

    public BensKnifeItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The effect is added before super runs, with the attacker passed as its source.
        target.m_147207_(new MobEffectInstance(MobEffects.f_19614_, POISON_DURATION_TICKS, 0), attacker);
        return super.m_7579_(stack, target, attacker);
    }
}
