// Stand-in for Minecraft's TooltipFlag: how much a tooltip shows; the mod reads nothing from it.
package net.minecraft.world.item;

public interface TooltipFlag {
}
