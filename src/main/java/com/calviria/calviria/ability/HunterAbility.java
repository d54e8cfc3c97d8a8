package com.calviria.calviria.ability;

import com.calviria.calviria.data.HunterPlayerData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** An ability a player can use, known by its id; the abilities are listed in HunterAbilities. */
public abstract class HunterAbility {
    private final String id;
    private final String displayName;
    private final String description;
    private final String iconPath;

    protected HunterAbility(String id, String displayName, String description, String iconPath) {
        this.id = id;
        this.displayName = displayName;
        this.description = description;
        this.iconPath = iconPath;
    }

    public String id() {
        return id;
    }

    public String displayName() {
        return displayName;
    }

    public String description() {
        return description;
    }

    public String iconPath() {
        return iconPath;
    }

    public abstract void use(ServerPlayer player, HunterPlayerData data, Vec3 direction);

    /** Ends whatever use started; nothing by default. */
    public void stop(ServerPlayer player, HunterPlayerData data) {
    }

    /** Nothing in the data shortens cooldowns yet, so the ticks stay as given. */
    public int getModifiedCooldownTicks(HunterPlayerData data, int ticks) {
        return ticks;
    }
}
