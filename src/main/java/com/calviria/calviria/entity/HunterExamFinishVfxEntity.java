package com.calviria.calviria.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The glow on the Phase One finish wall. It only stands where the exam puts it, with no gravity,
 * collision or lifetime; the exam removes it.
 */
public class HunterExamFinishVfxEntity extends HunterExamVfxEntity {
    public HunterExamFinishVfxEntity(EntityType<? extends HunterExamFinishVfxEntity> type, Level level) {
        super(type, level);
    }
}
