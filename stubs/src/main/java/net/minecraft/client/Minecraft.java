// Stand-in for Minecraft's Minecraft (the client): only what this mod calls, with plain behaviour.
package net.minecraft.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    private Screen screen;
    /** The level the client plays in; null while in no world. */
    public ClientLevel f_91073_;

    /** The one client of this process. */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** Opens the screen; null closes the one open. */
    public void m_91152_(Screen screen) {
        this.screen = screen;
    }
}
