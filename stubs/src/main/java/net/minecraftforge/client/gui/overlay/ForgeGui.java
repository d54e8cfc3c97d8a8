// Stand-in for Forge's ForgeGui (the in-game HUD): only what this mod calls, with plain behaviour.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.gui.Font;

public class ForgeGui {
    private final Font font = new Font();

    /** The HUD's font. */
    public Font m_93082_() {
        return font;
    }
}
