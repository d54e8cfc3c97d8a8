/*
 * Static facade for addon integrations. Each method forwards directly to HunterDataUtil or
 * HunterAbilities, so addons get one entry point for player data, data syncing, ability lookup and
 * ability registration without depending on those classes. The private constructor prevents
 * instances.
 */
package com.calviria.calviria.api;

import com.calviria.calviria.abilities.HunterAbilities;
import com.calviria.calviria.abilities.SkillTreeCombatAbility;
import com.calviria.calviria.ability.HunterAbility;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.util.HunterDataUtil;

import java.util.List;
import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** Small facade for addon integrations. */
public final class NenUnboundApi {
    private NenUnboundApi() {
    }

    public static Optional<HunterPlayerData> getPlayerData(Player player) {
        return HunterDataUtil.getOptional(player);
    }

    /**
     * Takes a ServerPlayer, so syncing is requested from the server side.
     */
    public static void syncPlayerData(ServerPlayer player) {
        HunterDataUtil.sync(player);
    }

    public static Optional<HunterAbility> findAbility(String abilityId) {
        return HunterAbilities.find(abilityId);
    }

    public static List<HunterAbility> allAbilities() {
        return HunterAbilities.allAbilities();
    }

    public static List<SkillTreeCombatAbility> combatAbilities() {
        return HunterAbilities.combatAbilities();
    }

    /**
     * Registration forwards to HunterAbilities; the shown code does no validation or duplicate
     * check here.
     */
    public static void registerAbility(HunterAbility ability) {
        HunterAbilities.registerAddonAbility(ability);
    }

    /**
     * Combat abilities use their own registration path, separate from plain abilities.
     */
    public static void registerCombatAbility(SkillTreeCombatAbility ability) {
        HunterAbilities.registerAddonCombatAbility(ability);
    }

    public static boolean isNenAbility(String abilityId) {
        return HunterAbilities.isNenAbility(abilityId);
    }
}
