package com.calviria.calviria.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Rising spirals of paper around the entity's position, fading out over its life. Its scale is the
 * radius of the spirals.
 */
public class PaperFuneralEntity extends AbilityEffectEntity {
    public PaperFuneralEntity(EntityType<? extends PaperFuneralEntity> type, Level level) {
        super(type, level);
    }

    /** The radius, in blocks, that the spirals widen to. */
    public float getRadius() {
        return this.getScale();
    }
}
