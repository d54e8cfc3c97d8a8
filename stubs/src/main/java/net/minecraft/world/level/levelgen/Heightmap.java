// Stand-in for Minecraft's Heightmap: only the kind of height this mod names; the stand-in has no world generation.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types {
        MOTION_BLOCKING_NO_LEAVES
    }
}
