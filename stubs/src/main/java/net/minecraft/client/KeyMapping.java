// Stand-in for Minecraft's KeyMapping: only what this mod calls, with plain behaviour; a test presses the key.
package net.minecraft.client;

public class KeyMapping {
    private int clickCount;

    /** The player presses the key once. */
    public void press() {
        clickCount++;
    }

    /** True once for each press not yet consumed. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }
}
