// Stand-in for Forge's LivingDropsEvent: posted with what a dying entity drops; canceled, nothing is dropped.
package net.minecraftforge.event.entity.living;

import java.util.Collection;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingDropsEvent extends LivingEvent {
    private final Collection<ItemEntity> drops;

    public LivingDropsEvent(LivingEntity entity, Collection<ItemEntity> drops) {
        super(entity);
        this.drops = drops;
    }

    /** The drops not yet in the level; a handler may take some out. */
    public Collection<ItemEntity> getDrops() {
        return drops;
    }
}
