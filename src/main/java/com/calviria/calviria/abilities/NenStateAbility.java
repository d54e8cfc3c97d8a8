package com.calviria.calviria.abilities;

import com.calviria.calviria.ability.HunterAbility;
import com.calviria.calviria.data.HunterPlayerData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** A sustained aura technique (Ten, Ren, En ...): use starts the state in the player's data, stop ends it. */
public class NenStateAbility extends HunterAbility {
    public NenStateAbility(String id, String displayName, String description) {
        super(id, displayName, description, "textures/gui/abilities/" + id + ".png");
    }

    @Override
    public void use(ServerPlayer player, HunterPlayerData data, Vec3 direction) {
        data.setNenStateActive(id(), true);
    }

    @Override
    public void stop(ServerPlayer player, HunterPlayerData data) {
        data.setNenStateActive(id(), false);
    }
}
