// Stand-in for Minecraft's PathfinderMob: only what this mod extends, with plain behaviour.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob that finds its way on foot; the stand-in's navigation walks every mob straight to its point. */
public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
