/*
 * HunterConfig values are shared static settings, so the tests change them mid-run and an
 * after-each hook puts them back. The first test covers the specialist cap, counted from the
 * technique ids of online players; the second covers legendary techniques, claimed and released
 * through HatsuTechniqueLimitSavedData kept on the server.
 */
package com.calviria.calviria.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.HunterConfig;
import com.calviria.calviria.TestHost;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The server limits on who may take which Hatsu technique. */
class SpecialistHatsuLimitTest {
    /**
     * JUnit runs this after each test even when an assertion fails, so these three limits do not
     * leak into the next test.
     */
    @AfterEach
    void restoreConfig() {
        HunterConfig.LIMIT_SPECIALIST_HATSU_TECHNIQUES.set(true);
        HunterConfig.SPECIALIST_HATSU_TECHNIQUE_LIMIT.set(1);
        HunterConfig.LEGENDARY_HATSU_TECHNIQUES_ONE_OF_ONE.set(true);
    }

    @Test
    void parallelFutureIsCappedByItsOnlineHolders() {
        MinecraftServer server = TestHost.server();
        ServerPlayer holder = server.login("Neon");
        ServerPlayer other = server.login("Light");
        HunterDataUtil.get(holder).setNenTechniqueId(SpecialistHatsuLimitUtil.PARALLEL_FUTURE);
        // With a limit of 1 the holder still passes for the technique it already has, so it does
        // not count against itself.
        assertTrue(SpecialistHatsuLimitUtil.canAssign(holder, SpecialistHatsuLimitUtil.PARALLEL_FUTURE), "keeps its own");
        assertFalse(SpecialistHatsuLimitUtil.canAssign(other, SpecialistHatsuLimitUtil.PARALLEL_FUTURE));
        assertTrue(SpecialistHatsuLimitUtil.canAssign(other, "skill_hunter"), "other techniques are not capped");
        HunterConfig.SPECIALIST_HATSU_TECHNIQUE_LIMIT.set(2);
        assertTrue(SpecialistHatsuLimitUtil.canAssign(other, SpecialistHatsuLimitUtil.PARALLEL_FUTURE));
        // The limit is set to 0 while limiting is switched off, so a pass shows the switch
        // overrides the count.
        HunterConfig.SPECIALIST_HATSU_TECHNIQUE_LIMIT.set(0);
        HunterConfig.LIMIT_SPECIALIST_HATSU_TECHNIQUES.set(false);
        assertTrue(SpecialistHatsuLimitUtil.canAssign(other, SpecialistHatsuLimitUtil.PARALLEL_FUTURE), "limiting off");
        // After Neon logs out, Light passes again at limit 1.
        server.logout(holder);
        HunterConfig.LIMIT_SPECIALIST_HATSU_TECHNIQUES.set(true);
        HunterConfig.SPECIALIST_HATSU_TECHNIQUE_LIMIT.set(1);
        assertTrue(SpecialistHatsuLimitUtil.canAssign(other, SpecialistHatsuLimitUtil.PARALLEL_FUTURE),
                "offline holders do not count");
    }

    @Test
    void legendaryTechniquesHaveOneOwnerUntilReleased() {
        MinecraftServer server = TestHost.server();
        ServerPlayer owner = server.login("Meruem");
        ServerPlayer other = server.login("Pitou");
        HatsuTechniqueLimitSavedData limits = HatsuTechniqueLimitSavedData.get(server);
        // Claims are made on the saved data directly, not by setting a technique id.
        limits.claim(owner, "crazy_slots");
        assertTrue(SpecialistHatsuLimitUtil.canAssign(owner, "crazy_slots"));
        assertFalse(SpecialistHatsuLimitUtil.canAssign(other, "crazy_slots"));
        HunterConfig.LEGENDARY_HATSU_TECHNIQUES_ONE_OF_ONE.set(false);
        assertTrue(SpecialistHatsuLimitUtil.canAssign(other, "crazy_slots"), "one-of-one off");
        HunterConfig.LEGENDARY_HATSU_TECHNIQUES_ONE_OF_ONE.set(true);
        // A release by a player who does not own the claim leaves it in place.
        limits.release(other, "crazy_slots");
        assertFalse(limits.canClaim(other, "crazy_slots"), "only the owner can release");
        limits.release(owner, "crazy_slots");
        assertTrue(limits.canClaim(other, "crazy_slots"));
    }
}
