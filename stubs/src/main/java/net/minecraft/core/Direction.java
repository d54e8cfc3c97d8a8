// Stand-in for Minecraft's Direction: the type that capability lookups take as their side.
package net.minecraft.core;

public enum Direction {
}
