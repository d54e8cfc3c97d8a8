// Stand-in for Minecraft's GuiGraphics: only what this mod calls, with plain behaviour.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

/** Nothing is drawn: the text drawn is recorded, in order. */
public class GuiGraphics {
    public final List<String> drawnText = new ArrayList<>();
    /** Where each of those was drawn, in the same order: x (the centre, for centred text) and y. */
    public final List<int[]> drawnAt = new ArrayList<>();

    /** Fills the rectangle from (x1, y1) to (x2, y2) with an ARGB colour. */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    /** Fills the rectangle with colours fading from the top's to the bottom's. */
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    /** Text centred on x. */
    public void m_280137_(Font font, String text, int x, int y, int color) {
        drawnText.add(text);
        drawnAt.add(new int[] {x, y});
    }

    public void m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        drawnText.add(text);
        drawnAt.add(new int[] {x, y});
    }
}
