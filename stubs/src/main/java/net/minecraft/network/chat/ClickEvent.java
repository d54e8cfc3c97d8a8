// Stand-in for Minecraft's ClickEvent: what clicking a piece of chat does, here running a command.
package net.minecraft.network.chat;

public class ClickEvent {
    private final String value;

    public ClickEvent(Action action, String value) {
        this.value = value;
    }

    public String m_130623_() {
        return value;
    }

    public enum Action {
        RUN_COMMAND
    }
}
