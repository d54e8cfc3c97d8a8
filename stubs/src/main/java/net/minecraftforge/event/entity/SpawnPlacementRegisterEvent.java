// Stand-in for Forge's SpawnPlacementRegisterEvent: posted on each mod's bus once, for the mod to give its entity
// types their natural spawn rules.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;

public class SpawnPlacementRegisterEvent extends Event {
    /** How the rule joins one already set for the type: it replaces it. */
    public enum Operation {
        REPLACE
    }

    /** Sets the type's spawn rule; the stand-in has no world generation, so placement and height are not used. */
    public <T extends Entity> void register(EntityType<T> type, SpawnPlacements.Type placement, Heightmap.Types heightmap,
            SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        SpawnPlacements.register(type, predicate);
    }
}
