// Stand-in for Minecraft's MobSpawnType: why a mob came into its level; the kinds this mod names, and the natural
// spawner's own, which the spawn rules the mod registers are asked with.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL,
    EVENT
}
