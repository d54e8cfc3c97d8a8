// Stand-in for Minecraft's InventoryMenu: only what this mod calls, with plain behaviour.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;

public class InventoryMenu {
    /** The atlas of block and item sprites. */
    public static final ResourceLocation f_39692_ = new ResourceLocation("minecraft", "textures/atlas/blocks.png");
}
