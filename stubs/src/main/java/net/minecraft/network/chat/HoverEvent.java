// Stand-in for Minecraft's HoverEvent: the text shown over a piece of chat.
package net.minecraft.network.chat;

public class HoverEvent {
    public HoverEvent(Action action, Component text) {
    }

    public static class Action {
        public static final Action f_130831_ = new Action();
    }
}
