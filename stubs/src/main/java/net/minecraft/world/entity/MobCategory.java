// Stand-in for Minecraft's MobCategory: only the categories this mod's entity types use.
package net.minecraft.world.entity;

public enum MobCategory {
    MISC,
    MONSTER
}
