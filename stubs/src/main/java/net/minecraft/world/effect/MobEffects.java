// Stand-in for Minecraft's MobEffects: the vanilla effects this mod uses, doing their plain work.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;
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

    private MobEffects() {
    }
}
