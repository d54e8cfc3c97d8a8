// Stand-in for Minecraft's SpawnGroupData: data shared by the mobs of one spawned group; only the type this mod names.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
