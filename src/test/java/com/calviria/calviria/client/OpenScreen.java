package com.calviria.calviria.client;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

/** The screen open on this process's client: what it draws, and a player's click on a line it shows. */
public final class OpenScreen {
    private OpenScreen() {
    }

    public static Screen get() {
        return Minecraft.m_91087_().f_91080_;
    }

    /** The text the open screen draws, in order. */
    public static List<String> draw() {
        return render().drawnText;
    }

    /** Left-clicks the line, just inside where its text starts. */
    public static void click(String line) {
        GuiGraphics graphics = render();
        int index = graphics.drawnText.indexOf(line);
        assertTrue(index >= 0, "the screen shows " + line + ": " + graphics.drawnText);
        int[] at = graphics.drawnAt.get(index);
        get().m_6375_(at[0] + 1, at[1] + 1, 0);
    }

    private static GuiGraphics render() {
        assertNotNull(get(), "a screen is open");
        GuiGraphics graphics = new GuiGraphics();
        get().m_88315_(graphics, 0, 0, 0.0F);
        return graphics;
    }
}
