// Stand-in for Minecraft's Goal: one thing a mob can be doing; only what the host's goals need.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/**
 * A goal starts when it can be used (m_8036_), runs a tick at a time while it can go on (m_8045_), and
 * stops. Goals that share a flag do not run at once: the one of higher priority wins.
 */
public abstract class Goal {
    private EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    public abstract boolean m_8036_();

    public boolean m_8045_() {
        return m_8036_();
    }

    public void m_8056_() {
    }

    public void m_8041_() {
    }

    public void m_8037_() {
    }

    public void m_7021_(EnumSet<Flag> flags) {
        this.flags = EnumSet.copyOf(flags);
    }

    public EnumSet<Flag> m_7684_() {
        return flags;
    }

    public enum Flag {
        MOVE,
        LOOK,
        JUMP,
        TARGET
    }
}
