// Stand-in for Minecraft's BossEvent: only what this mod calls, with plain behaviour.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

/** A boss bar: a name, a colour, a style and how full it is (0 to 1). */
public abstract class BossEvent {
    protected final Component name;
    protected final BossBarColor color;
    protected final BossBarOverlay overlay;
    protected float progress = 1.0F;

    protected BossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public void m_142711_(float progress) {
        this.progress = progress;
    }

    public enum BossBarColor {
        PURPLE,
        WHITE
    }

    public enum BossBarOverlay {
        PROGRESS
    }
}
