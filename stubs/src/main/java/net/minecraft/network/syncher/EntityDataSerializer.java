// Stand-in for Minecraft's EntityDataSerializer: marks the kind of value an entity data slot holds.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
