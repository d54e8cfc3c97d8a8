// Stand-in for Minecraft's Minecraft (the client): only what this mod calls, with plain behaviour.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;

public class Minecraft {
    private Screen screen;

    /** Opens the screen; null closes the one open. */
    public void m_91152_(Screen screen) {
        this.screen = screen;
    }
}
