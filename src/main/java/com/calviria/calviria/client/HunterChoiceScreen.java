/*
 * Lays out a centred panel whose height grows with the number of choices, and hit-tests the mouse
 * against the same row rectangles it draws, so the highlighted row is the one a left click picks.
 */
package com.calviria.calviria.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A panel with a heading, a question and one row a choice. Clicking a row makes that choice and closes
 * the screen.
 */
public abstract class HunterChoiceScreen extends Screen {
    /**
     * Each row is 200 by 20 and the next starts 24 lower, leaving a 4-pixel gap where a click hits
     * no row; the panel adds 24 on each side, so it is 248 wide.
     */
    private static final int ROW_WIDTH = 200;
    private static final int ROW_HEIGHT = 20;
    private static final int ROW_STRIDE = 24;

    private final String heading;
    private final String question;
    private final List<String> labels;

    protected HunterChoiceScreen(String heading, String question, List<String> labels) {
        super(Component.m_237113_(heading));
        this.heading = heading;
        this.question = question;
        this.labels = labels;
    }

    /** Sends the choice of the row at this index. */
    protected abstract void choose(int index);

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        int panelX = panelX();
        int panelY = panelY();
        HunterHudStyle.panel(graphics, panelX, panelY, ROW_WIDTH + 48, panelHeight());
        graphics.m_280137_(this.f_96547_, heading, this.f_96543_ / 2, panelY + 14, 0xF3B86F);
        graphics.m_280137_(this.f_96547_, question, this.f_96543_ / 2, panelY + 28, 0xC8D7E6);
        for (int i = 0; i < labels.size(); i++) {
            int rowX = panelX + 24;
            int rowY = panelY + 48 + i * ROW_STRIDE;
            boolean hovered = isInside(mouseX, mouseY, rowX, rowY);
            HunterHudStyle.recessedPanel(graphics, rowX, rowY, ROW_WIDTH, ROW_HEIGHT);
            graphics.m_280056_(this.f_96547_, labels.get(i), rowX + 8, rowY + 6, hovered ? 0xFFFFFF : 0xD3D8DE, false);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            for (int i = 0; i < labels.size(); i++) {
                // These are the same rectangles drawn above: on a 480-wide screen panelX is (480 -
                // 248) / 2 = 116, so with panelY 0 row 1 spans x 140 to 339 and y 72 to 91.
                if (isInside(mouseX, mouseY, panelX() + 24, panelY() + 48 + i * ROW_STRIDE)) {
                    // choose runs while the screen is still open; returning true keeps super from
                    // also handling the click.
                    choose(i);
                    if (this.f_96541_ != null) {
                        this.f_96541_.m_91152_(null);
                    }
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /**
     * This leaves 48 above the first row for the text and 20 below the last: two choices give 64 +
     * 2 * 24 = 112.
     */
    private int panelHeight() {
        return 64 + labels.size() * ROW_STRIDE;
    }

    private int panelX() {
        return (this.f_96543_ - ROW_WIDTH - 48) / 2;
    }

    private int panelY() {
        return (this.f_96544_ - panelHeight()) / 2;
    }

    /**
     * The range is half-open on both axes, so the pixels at x + 200 and y + 20 fall outside.
     */
    private static boolean isInside(double mouseX, double mouseY, int x, int y) {
        return mouseX >= x && mouseX < x + ROW_WIDTH && mouseY >= y && mouseY < y + ROW_HEIGHT;
    }
}
