// Stand-in for Minecraft's GameType: the four game modes, by their lowercase names.
package net.minecraft.world.level;

import java.util.Locale;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public String m_46405_() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The mode's id: 0 survival, 1 creative, 2 adventure, 3 spectator. */
    public int m_46392_() {
        return ordinal();
    }

    /** The mode of that id; survival for an unknown id. */
    public static GameType m_46393_(int id) {
        return id >= 0 && id < values().length ? values()[id] : SURVIVAL;
    }

    /** The mode of that name, or the fallback when none has it. */
    public static GameType m_46402_(String name, GameType fallback) {
        for (GameType type : values()) {
            if (type.m_46405_().equals(name)) {
                return type;
            }
        }
        return fallback;
    }
}
