// Stand-in for Forge's NamedGuiOverlay: only what this mod calls, with plain behaviour.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** A layer of the in-game HUD under its name. */
public record NamedGuiOverlay(ResourceLocation id, IGuiOverlay overlay) {
}
