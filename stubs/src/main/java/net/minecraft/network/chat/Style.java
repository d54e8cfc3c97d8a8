// Stand-in for Minecraft's Style: the click event a chat text carries; its colour, boldness and hover text
// are only drawn, so nothing keeps them.
package net.minecraft.network.chat;

public class Style {
    private ClickEvent clickEvent;

    public Style m_178520_(int color) {
        return this;
    }

    public Style m_131136_(boolean bold) {
        return this;
    }

    public Style m_131142_(ClickEvent clickEvent) {
        this.clickEvent = clickEvent;
        return this;
    }

    public Style m_131144_(HoverEvent hoverEvent) {
        return this;
    }

    public ClickEvent m_131182_() {
        return clickEvent;
    }
}
