// Stand-in for Minecraft's Minecraft (the client): only what this mod calls, with plain behaviour.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    // The window's size in GUI units: 854 x 480 pixels at GUI scale 2.
    private static final int GUI_WIDTH = 427;
    private static final int GUI_HEIGHT = 240;
    private final Font font = new Font();
    /** The level the client plays in; null while in no world. */
    public ClientLevel f_91073_;
    /** The player the client plays as, in its level; null while in no world. */
    public LocalPlayer f_91074_;
    /** The open screen, or null. */
    public Screen f_91080_;

    /** The one client of this process. */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** Opens the screen, laid out for the window; null closes the one open. */
    public void m_91152_(Screen screen) {
        this.f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /** The game's font. */
    public Font font() {
        return font;
    }

    /** Runs the client's ticks, each of which ticks the open screen. */
    public void runTicks(int ticks) {
        for (int i = 0; i < ticks && f_91080_ != null; i++) {
            f_91080_.m_86600_();
        }
    }
}
