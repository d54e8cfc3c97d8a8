package com.calviria.calviria.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The Nen trainer's dialog: tells the player whether he can apply for Nen training. No request to apply
 * exists yet, so nothing is sent about the trainer (the entity of villagerId).
 */
public class NenTrainerScreen extends Screen {
    private static final int PANEL_WIDTH = 248;
    private static final int PANEL_HEIGHT = 56;

    private final boolean canApply;

    public NenTrainerScreen(int villagerId, boolean canApply) {
        super(Component.m_237113_("Nen Trainer"));
        this.canApply = canApply;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        int panelX = (this.f_96543_ - PANEL_WIDTH) / 2;
        int panelY = (this.f_96544_ - PANEL_HEIGHT) / 2;
        HunterHudStyle.panel(graphics, panelX, panelY, PANEL_WIDTH, PANEL_HEIGHT);
        graphics.m_280137_(this.f_96547_, "Nen Trainer", this.f_96543_ / 2, panelY + 14, 0xF3B86F);
        graphics.m_280137_(this.f_96547_, canApply
                ? "You can apply for Nen training."
                : "You cannot apply for Nen training yet.", this.f_96543_ / 2, panelY + 32, 0xC8D7E6);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
