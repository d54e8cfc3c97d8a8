package com.calviria.calviria.client;

import com.calviria.calviria.abilities.HunterAbilities;
import com.calviria.calviria.ability.HunterAbility;
import com.calviria.calviria.network.HunterNetwork;
import com.calviria.calviria.network.packet.SelectSkillHunterAbilityPacket;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Lists the abilities Skill Hunter may take from its target, by name. Clicking one sends the choice
 * and closes the screen.
 */
public class SkillHunterSelectionScreen extends Screen {
    private static final int ROW_WIDTH = 200;
    private static final int ROW_HEIGHT = 20;
    private static final int ROW_STRIDE = 24;

    private final String targetName;
    private final List<String> abilityIds;

    public SkillHunterSelectionScreen(String fallbackTargetName, List<String> abilityIds) {
        super(Component.m_237113_("Skill Hunter"));
        this.targetName = fallbackTargetName;
        this.abilityIds = abilityIds;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        int panelX = panelX();
        int panelY = panelY();
        HunterHudStyle.panel(graphics, panelX, panelY, ROW_WIDTH + 48, panelHeight());
        graphics.m_280137_(this.f_96547_, "Skill Hunter", this.f_96543_ / 2, panelY + 14, 0xF3B86F);
        graphics.m_280137_(this.f_96547_, "Choose an ability to take from " + targetName + ".", this.f_96543_ / 2,
                panelY + 28, 0xC8D7E6);
        for (int i = 0; i < abilityIds.size(); i++) {
            int rowX = panelX + 24;
            int rowY = panelY + 48 + i * ROW_STRIDE;
            boolean hovered = isInside(mouseX, mouseY, rowX, rowY);
            HunterHudStyle.recessedPanel(graphics, rowX, rowY, ROW_WIDTH, ROW_HEIGHT);
            graphics.m_280056_(this.f_96547_, abilityName(abilityIds.get(i)), rowX + 8, rowY + 6,
                    hovered ? 0xFFFFFF : 0xD3D8DE, false);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            for (int i = 0; i < abilityIds.size(); i++) {
                if (isInside(mouseX, mouseY, panelX() + 24, panelY() + 48 + i * ROW_STRIDE)) {
                    HunterNetwork.sendToServer(new SelectSkillHunterAbilityPacket(abilityIds.get(i)));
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

    private int panelHeight() {
        return 64 + abilityIds.size() * ROW_STRIDE;
    }

    private int panelX() {
        return (this.f_96543_ - ROW_WIDTH - 48) / 2;
    }

    private int panelY() {
        return (this.f_96544_ - panelHeight()) / 2;
    }

    /** An id no ability has is shown as it is. */
    private static String abilityName(String abilityId) {
        HunterAbility ability = HunterAbilities.byId(abilityId);
        return ability == null ? abilityId : ability.displayName();
    }

    private static boolean isInside(double mouseX, double mouseY, int x, int y) {
        return mouseX >= x && mouseX < x + ROW_WIDTH && mouseY >= y && mouseY < y + ROW_HEIGHT;
    }
}
