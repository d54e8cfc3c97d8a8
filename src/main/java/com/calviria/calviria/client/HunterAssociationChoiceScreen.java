package com.calviria.calviria.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Offered to a new licensed Hunter: join the Hunter Association or stay independent. A click sends the
 * exam's command for the choice and closes the screen.
 */
public class HunterAssociationChoiceScreen extends Screen {
    private static final int ROW_WIDTH = 200;
    private static final int ROW_HEIGHT = 20;
    private static final int ROW_STRIDE = 24;
    private static final int PANEL_HEIGHT = 64 + 2 * ROW_STRIDE;
    private static final String[] LABELS = {"Join the Hunter Association", "Stay independent"};
    private static final String[] COMMANDS = {"hunter hunterexam joinassociation", "hunter hunterexam independent"};

    public HunterAssociationChoiceScreen() {
        super(Component.m_237113_("Hunter Association"));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        int panelX = panelX();
        int panelY = panelY();
        HunterHudStyle.panel(graphics, panelX, panelY, ROW_WIDTH + 48, PANEL_HEIGHT);
        graphics.m_280137_(this.f_96547_, "Hunter License", this.f_96543_ / 2, panelY + 14, 0xF3B86F);
        graphics.m_280137_(this.f_96547_, "Join the Hunter Association?", this.f_96543_ / 2, panelY + 28, 0xC8D7E6);
        for (int i = 0; i < LABELS.length; i++) {
            int rowX = panelX + 24;
            int rowY = panelY + 48 + i * ROW_STRIDE;
            boolean hovered = isInside(mouseX, mouseY, rowX, rowY);
            HunterHudStyle.recessedPanel(graphics, rowX, rowY, ROW_WIDTH, ROW_HEIGHT);
            graphics.m_280056_(this.f_96547_, LABELS[i], rowX + 8, rowY + 6, hovered ? 0xFFFFFF : 0xD3D8DE, false);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            for (int i = 0; i < COMMANDS.length; i++) {
                if (isInside(mouseX, mouseY, panelX() + 24, panelY() + 48 + i * ROW_STRIDE)) {
                    if (this.f_96541_ != null) {
                        this.f_96541_.f_91074_.f_108617_.m_246623_(COMMANDS[i]);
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

    private int panelX() {
        return (this.f_96543_ - ROW_WIDTH - 48) / 2;
    }

    private int panelY() {
        return (this.f_96544_ - PANEL_HEIGHT) / 2;
    }

    private static boolean isInside(double mouseX, double mouseY, int x, int y) {
        return mouseX >= x && mouseX < x + ROW_WIDTH && mouseY >= y && mouseY < y + ROW_HEIGHT;
    }
}
