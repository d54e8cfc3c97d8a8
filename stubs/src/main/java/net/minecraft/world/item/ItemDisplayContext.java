// Stand-in for Minecraft's ItemDisplayContext: only what this mod calls, with plain behaviour.
package net.minecraft.world.item;

/** Where an item is shown, which picks its model's transform. */
public enum ItemDisplayContext {
    GROUND
}
