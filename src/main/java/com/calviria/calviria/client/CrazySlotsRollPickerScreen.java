/*
 * Screen that lets the player pick one of eight numbered rolls from a grid of cards, then sends
 * the choice to the server and clears the screen. The render and click methods each recompute the
 * same layout from the screen width: one column below 460, otherwise two. A card's drawn rectangle
 * and its hit area match only while both copies of this arithmetic stay identical.
 */
package com.calviria.calviria.client;

import com.calviria.calviria.network.HunterNetwork;
import com.calviria.calviria.network.packet.SelectCrazySlotsRollPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CrazySlotsRollPickerScreen extends Screen {
    private static final int CARD_WIDTH = 168;
    private static final int CARD_HEIGHT = 32;
    /**
     * These values are sent as the roll choice. rollName labels each one and shows "Unknown" for
     * any other value.
     */
    private static final int[] ROLLS = {1, 2, 3, 4, 5, 6, 7, 8};

    public CrazySlotsRollPickerScreen() {
        super(Component.m_237113_("Crazy Slots"));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        // Rows round up: 8 rolls in 2 columns give 4 rows, and in 1 column give 8 rows.
        int columns = this.f_96543_ < 460 ? 1 : 2;
        int rows = (int) Math.ceil(ROLLS.length / (double) columns);
        // Width is 24 pixels of padding per side plus the cards and 12-pixel gaps; two columns
        // give 48 + 336 + 12 = 396. Height is 76 plus 40 per row, so 4 rows give 236.
        int panelWidth = 48 + columns * CARD_WIDTH + (columns - 1) * 12;
        int panelHeight = 76 + rows * 40;
        int panelX = (this.f_96543_ - panelWidth) / 2;
        int panelY = (this.f_96544_ - panelHeight) / 2;
        HunterHudStyle.panel(graphics, panelX, panelY, panelWidth, panelHeight);
        graphics.m_280137_(this.f_96547_, "Crazy Slots Roll 9", this.f_96543_ / 2, panelY + 14, 0xF3B86F);
        graphics.m_280137_(this.f_96547_, "Choose one roll.", this.f_96543_ / 2, panelY + 28, 0xC8D7E6);

        for (int i = 0; i < ROLLS.length; i++) {
            int column = i % columns;
            int row = i / columns;
            // The column stride of 180 is the 168-pixel card plus the 12-pixel gap counted in
            // panelWidth. The row stride of 40 is the 32-pixel card plus 8.
            int cardX = panelX + 24 + column * 180;
            int cardY = panelY + 52 + row * 40;
            boolean hovered = isInside(mouseX, mouseY, cardX, cardY, CARD_WIDTH, CARD_HEIGHT);
            HunterHudStyle.recessedPanel(graphics, cardX, cardY, CARD_WIDTH, CARD_HEIGHT);
            graphics.m_280509_(cardX, cardY, cardX + CARD_WIDTH, cardY + 3, hovered ? 0xFFF3B86F : 0xFF4A5561);
            graphics.m_280056_(this.f_96547_, "Roll " + ROLLS[i] + " - " + rollName(ROLLS[i]), cardX + 12, cardY + 11,
                    hovered ? 0xFFFFFF : 0xD3D8DE, false);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 selects a card; other buttons go straight to the superclass.
        if (button == 0) {
            int columns = this.f_96543_ < 460 ? 1 : 2;
            int rows = (int) Math.ceil(ROLLS.length / (double) columns);
            int panelWidth = 48 + columns * CARD_WIDTH + (columns - 1) * 12;
            int panelHeight = 76 + rows * 40;
            int panelX = (this.f_96543_ - panelWidth) / 2;
            int panelY = (this.f_96544_ - panelHeight) / 2;
            for (int i = 0; i < ROLLS.length; i++) {
                int column = i % columns;
                int row = i / columns;
                int cardX = panelX + 24 + column * 180;
                int cardY = panelY + 52 + row * 40;
                // Cards do not overlap, so at most one contains the point, and the first match
                // ends the loop.
                if (isInside(mouseX, mouseY, cardX, cardY, CARD_WIDTH, CARD_HEIGHT)) {
                    HunterNetwork.sendToServer(new SelectCrazySlotsRollPacket(ROLLS[i]));
                    if (this.f_96541_ != null) {
                        this.f_96541_.m_91152_(null);
                    }
                    // Returning true marks the click as handled so the superclass does not also
                    // process it.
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

    private static String rollName(int roll) {
        return switch (roll) {
            case 1 -> "Wind";
            case 2 -> "Scythe";
            case 3 -> "Wand";
            case 4 -> "Carbine";
            case 5 -> "Battle Axe";
            case 6 -> "Warhammer";
            case 7 -> "Beam";
            case 8 -> "Electric Orbs";
            default -> "Unknown";
        };
    }

    private static boolean isInside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // Half-open bounds: x + width and y + height lie outside the card.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
}
