/*
 * Drives the player-data capability through a TestHost server the way the game does. Each test
 * logs players in and reads their HunterPlayerData through the capability. It then logs out,
 * respawns or ticks the server and checks what the data holds afterwards. giveProgress writes a
 * fixed set of values that the save and respawn tests look for again.
 */
package com.calviria.calviria.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** The player data's jobs, run on the host as the game runs them: attach, save and load, respawn, tick. */
class PlayerDataJobTest {
    /**
     * Each test gets its own server, since JUnit makes a fresh instance of this class for every
     * test method, so no test sees another's logins.
     */
    private final MinecraftServer server = TestHost.server();

    private static HunterPlayerData data(ServerPlayer player) {
        // Gives null when the player carries no capability, so a missing attach shows up as the
        // assertNotNull failure in everyPlayerHasItsOwnData rather than as an exception here.
        return player.getCapability(HunterPlayerDataProvider.CAPABILITY).orElse(null);
    }

    /**
     * Sets one value of each kind the save and respawn tests check: a long, a string, a flag and a
     * cooldown keyed by ability name.
     */
    private static void giveProgress(HunterPlayerData data) {
        data.setJenny(12_000L);
        data.setNenTechniqueId("remote_punch");
        data.setHunterExamCompleted(true);
        data.setAbilityCooldown("remote_punch", 400);
    }

    @Test
    void everyPlayerHasItsOwnData() {
        HunterPlayerData gon = data(server.login("Gon"));
        HunterPlayerData killua = data(server.login("Killua"));
        assertNotNull(gon);
        assertNotNull(killua);
        assertNotSame(gon, killua);
    }

    @Test
    void dataIsSavedAtLogoutAndLoadedAtLogin() {
        ServerPlayer gon = server.login("Gon");
        giveProgress(data(gon));
        server.logout(gon);
        HunterPlayerData loaded = data(server.login("Gon"));
        assertEquals(12_000L, loaded.getJenny());
        assertEquals("remote_punch", loaded.getNenTechniqueId());
        assertEquals(400, loaded.getAbilityCooldown("remote_punch"));
        assertTrue(loaded.hasHunterExamCompleted());
    }

    @Test
    void respawnedPlayerTakesOverTheData() {
        ServerPlayer gon = server.login("Gon");
        giveProgress(data(gon));
        CompoundTag before = data(gon).serializeNBT();
        // The whole serialized tag taken before the respawn must equal the one read from the new
        // player, so every field, not only the Jenny checked after, has to carry over.
        ServerPlayer respawned = server.respawn(gon, true);
        assertEquals(before, data(respawned).serializeNBT());
        assertEquals(12_000L, data(respawned).getJenny());
        assertEquals(respawned, server.m_6846_().m_11259_(gon.m_20148_()));
    }

    @Test
    void timersCountDownOnceAServerTick() {
        ServerPlayer gon = server.login("Gon");
        HunterPlayerData data = data(gon);
        // Traced per tickServer: downed 2, dash cooldown 2, i-frames 1 and PvP 2 each lose one.
        // After the first tick only the i-frames are at 0 and the limb is still missing. After the
        // second every timer has ended and the vow has grown the limb back.
        data.startDowned(2);
        data.setAbilityCooldown("dash", 2);
        data.setDashIFrameTicks(1);
        data.setPvpCombatTicks(2);
        data.setMissingLimb(true);
        data.setNenLevel(3);
        data.purchaseLimbRegenerationVow(2);
        server.tickServer();
        assertTrue(data.isDowned());
        assertEquals(1, data.getAbilityCooldown("dash"));
        assertEquals(0, data.getDashIFrameTicks());
        assertTrue(data.isInPvpCombat());
        assertTrue(data.hasMissingLimb());
        server.tickServer();
        assertFalse(data.isDowned());
        assertEquals(0, data.getAbilityCooldown("dash"));
        assertFalse(data.isInPvpCombat());
        assertFalse(data.hasMissingLimb(), "the vow grows the limb back");
    }
}
