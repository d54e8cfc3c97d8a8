package com.calviria.calviria.client;

import net.minecraft.client.gui.GuiGraphics;

/**
 * The mod's flat panel look for screens: a dark body inside a one-pixel frame. A recessed panel sits
 * inside another, darker, with its shadow on the top and left edges.
 */
public final class HunterHudStyle {
    private static final int FRAME = 0xFF4A5561;
    private static final int BODY = 0xE0161B21;
    private static final int RECESSED_BODY = 0xF00C0F13;
    private static final int RECESSED_SHADOW = 0xFF05070A;
    private static final int RECESSED_LIGHT = 0xFF2C343D;

    private HunterHudStyle() {
    }

    public static void panel(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.m_280509_(x, y, x + width, y + height, FRAME);
        graphics.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, BODY);
    }

    public static void recessedPanel(GuiGraphics graphics, int x, int y, int width, int height) {
        graphics.m_280509_(x, y, x + width, y + height, RECESSED_BODY);
        graphics.m_280509_(x, y, x + width, y + 1, RECESSED_SHADOW);
        graphics.m_280509_(x, y, x + 1, y + height, RECESSED_SHADOW);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, RECESSED_LIGHT);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, RECESSED_LIGHT);
    }
}
