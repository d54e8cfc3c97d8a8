// Stand-in for Minecraft's Difficulty: the setting this mod reads, and the one a level starts with.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL,
    NORMAL
}
