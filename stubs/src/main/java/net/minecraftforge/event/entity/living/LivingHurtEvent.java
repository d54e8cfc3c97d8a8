// Stand-in for Forge's LivingHurtEvent: posted as a hit that landed is about to take a living entity's health.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;

public class LivingHurtEvent extends LivingEvent {
    public LivingHurtEvent(LivingEntity entity) {
        super(entity);
    }
}
