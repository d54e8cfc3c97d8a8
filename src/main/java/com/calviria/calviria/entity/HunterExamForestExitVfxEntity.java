package com.calviria.calviria.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The glow in the Trick Forest's doorway. It stands at the doorway's base, turned so that its
 * planes span the opening, with no gravity, collision or lifetime; the forest removes it.
 */
public class HunterExamForestExitVfxEntity extends HunterExamVfxEntity {
    public HunterExamForestExitVfxEntity(EntityType<? extends HunterExamForestExitVfxEntity> type, Level level) {
        super(type, level);
    }
}
