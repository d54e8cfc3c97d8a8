// Stand-in for Minecraft's InteractionHand: the two hands of a living entity.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
