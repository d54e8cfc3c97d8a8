// Stand-in for Minecraft's Tag: any value an NBT compound or list holds.
package net.minecraft.nbt;

public interface Tag {
}
