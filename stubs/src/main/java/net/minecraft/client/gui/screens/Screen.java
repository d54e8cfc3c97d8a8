// Stand-in for Minecraft's Screen: only what this mod calls or overrides, with plain behaviour.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private final Component title;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Lays the screen out for the client's window as it opens: its client, font and size, then its own init. */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_7856_();
    }

    /** A plain screen adds nothing when laid out. */
    protected void m_7856_() {
    }

    /** A plain screen does nothing on the client's tick. */
    public void m_86600_() {
    }

    /** A plain screen has no widgets of its own to draw. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    /** A plain screen has no widgets to take the click. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** Whether the game pauses while the screen is open. */
    public boolean m_7043_() {
        return true;
    }

    /** Dims what is behind the screen. */
    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }
}
