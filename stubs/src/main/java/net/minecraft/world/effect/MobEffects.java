// Stand-in for Minecraft's MobEffects: the vanilla effects this mod uses, doing their plain work.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import standin.DataPacks;

public final class MobEffects {
    /** Poison: 1 magic damage every 25 ticks, twice as often per level, never below 1 health. */
    public static final MobEffect f_19614_ = new MobEffect(MobEffectCategory.HARMFUL, 0x4E9331) {
        @Override
        public void m_6742_(LivingEntity entity, int amplifier) {
            if (entity.m_21223_() > 1.0F) {
                entity.m_6469_(DataPacks.vanillaSource(entity.m_9236_(), "magic", null, null), 1.0F);
            }
        }

        @Override
        public boolean m_6584_(int duration, int amplifier) {
            int interval = 25 >> amplifier;
            return interval <= 0 || duration % interval == 0;
        }
    };

    /** Speed: 20 % more movement speed per level. */
    public static final MobEffect f_19596_ = new MobEffect(MobEffectCategory.BENEFICIAL, 0x7CAFC6).m_19472_(
            Attributes.f_22279_, "a0c6b5d2-3a61-4f57-9a52-2f2b0a8e11c1", 0.2D, AttributeModifier.Operation.MULTIPLY_TOTAL);
    /** Slowness: 15 % less movement speed per level. */
    public static final MobEffect f_19597_ = new MobEffect(MobEffectCategory.HARMFUL, 0x5A6C81).m_19472_(
            Attributes.f_22279_, "c3f1e9a4-7b2d-4e85-8d6f-91e0b4c2d7a3", -0.15D, AttributeModifier.Operation.MULTIPLY_TOTAL);
    /** Darkness: the view darkens; it changes nothing the server keeps. */
    public static final MobEffect f_216964_ = new MobEffect(MobEffectCategory.HARMFUL, 0x292721);

    private MobEffects() {
    }
}
