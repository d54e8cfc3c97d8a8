package com.calviria.calviria.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * An invisible anchor of the Trick Forest's fog ring. The ring is drawn around (0.5, 64, 0.5)
 * wherever the anchor stands, with its doorway at the anchor's yaw (degrees, x = cos, z = sin).
 * It only stands where the forest puts it, with no gravity, collision or lifetime; the forest
 * removes it.
 */
public class HunterExamFogWallEntity extends HunterExamVfxEntity {
    public HunterExamFogWallEntity(EntityType<? extends HunterExamFogWallEntity> type, Level level) {
        super(type, level);
    }
}
