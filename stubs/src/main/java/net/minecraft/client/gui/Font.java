// Stand-in for Minecraft's Font: only what this mod calls, with plain behaviour.
package net.minecraft.client.gui;

/** Nothing is drawn, so a font is only passed along. */
public class Font {
}
