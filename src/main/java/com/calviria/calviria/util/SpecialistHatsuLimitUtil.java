/*
 * Decides whether a player may be given a Hatsu technique, combining a one-of-one claim rule for
 * legendary techniques with a configurable cap on how many online players hold the specialist
 * technique.
 */
package com.calviria.calviria.util;

import com.calviria.calviria.HunterConfig;
import com.calviria.calviria.data.HunterPlayerData;

import net.minecraft.server.level.ServerPlayer;

public final class SpecialistHatsuLimitUtil {
    public static final String PARALLEL_FUTURE = "parallel_future";

    private SpecialistHatsuLimitUtil() {
    }

    public static boolean isSpecialistTechnique(String techniqueId) {
        return PARALLEL_FUTURE.equals(techniqueId);
    }

    public static boolean canAssign(ServerPlayer player, String techniqueId) {
        HunterPlayerData ownData = HunterDataUtil.getOptional(player).orElse(null);
        // Keeping the technique the player already has is allowed before any limit is checked.
        if (ownData != null && techniqueId.equals(ownData.getNenTechniqueId())) {
            return true;
        }
        if (HatsuTechniqueTierUtil.isLegendary(techniqueId)
                && HunterConfig.LEGENDARY_HATSU_TECHNIQUES_ONE_OF_ONE.get()
                && !HatsuTechniqueLimitSavedData.get(player.f_8924_).canClaim(player, techniqueId)) {
            return false;
        }
        if (!isSpecialistTechnique(techniqueId) || !HunterConfig.LIMIT_SPECIALIST_HATSU_TECHNIQUES.get()) {
            return true;
        }
        // Counts online players whose current technique is specialist; with a limit of 1 and one
        // holder already online, the count is 1 and the check fails.
        long specialists = player.f_8924_.m_6846_().m_11314_().stream()
                .map(other -> HunterDataUtil.getOptional(other).orElse(null))
                .filter(data -> data != null && isSpecialistTechnique(data.getNenTechniqueId()))
                .count();
        return specialists < HunterConfig.SPECIALIST_HATSU_TECHNIQUE_LIMIT.get();
    }
}
