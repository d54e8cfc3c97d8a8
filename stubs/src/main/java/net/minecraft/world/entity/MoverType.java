// Stand-in for Minecraft's MoverType: what moves an entity; only the kind this mod names.
package net.minecraft.world.entity;

public enum MoverType {
    SELF
}
