// Stand-in for Minecraft's Biome: only what this mod calls, with plain behaviour (a biome is known by its key alone).
package net.minecraft.world.level.biome;

public class Biome {
}
