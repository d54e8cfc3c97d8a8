// Stand-in for Minecraft's DifficultyInstance: the difficulty where a mob spawns; only the type this mod names.
package net.minecraft.world;

public class DifficultyInstance {
}
