package com.calviria.calviria.abilities;

import com.calviria.calviria.ability.HunterAbility;
import com.calviria.calviria.data.HunterPlayerData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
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

    /**
     * Starts the state on a mob, which has no player data: the mob's persistent data keeps the state
     * with the Nen level it holds it at. Using it again only sets the level again.
     */
    public void activateMob(Mob mob, int nenLevel) {
        mob.getPersistentData().m_128405_("CalviriaNenState_" + id(), nenLevel);
    }
}
