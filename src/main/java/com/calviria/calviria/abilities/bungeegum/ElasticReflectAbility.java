package com.calviria.calviria.abilities.bungeegum;

import com.calviria.calviria.abilities.SkillTreeCombatAbility;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.progression.SkillNode;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Elastic Reflect: while it is the player's active ability (isActive), the Bungee Gum reflect visual in
 * front of him lasts. No skill node unlocks it yet, so a player never starts it.
 */
public class ElasticReflectAbility extends SkillTreeCombatAbility {
    public ElasticReflectAbility() {
        super("elastic_reflect", "Elastic Reflect", "Coat yourself in elastic aura that sends hits back.",
                "textures/gui/abilities/elastic_reflect.png", SkillNode.MARTIAL_ARTS, 0);
    }

    @Override
    public boolean isUnlocked(HunterPlayerData data) {
        return false;
    }

    /** The reflect visual lasts 54 ticks; the ability waits as long again. */
    @Override
    public int getMaxCooldownTicks() {
        return 54;
    }

    @Override
    public void use(ServerPlayer player, HunterPlayerData data, Vec3 direction) {
    }
}
