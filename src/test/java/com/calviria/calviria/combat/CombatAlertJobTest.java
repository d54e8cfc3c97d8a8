/*
 * Puts Hisoka into PvP combat with one Nen hit caused by Gon. It then checks the speed alert and
 * the logout alert, as they appear in both players' chat.
 */
package com.calviria.calviria.combat;

import static com.calviria.calviria.TestHost.lastChat;
import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.damage.HunterDamageSources;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Everyone is told when a player in PvP combat (hit by another player) moves over 200 blocks a second, or logs out in it. */
class CombatAlertJobTest {
    private MinecraftServer server;

    @AfterEach
    void stopServer() {
        server.stop();
    }

    @Test
    void aFastMoverInCombatIsToldOnceAndSoIsHisLogout() {
        server = TestHost.server();
        ServerPlayer hisoka = standing(server, "Hisoka", 0.0D, 0.0D, 20.0F);
        ServerPlayer gon = standing(server, "Gon", 5.0D, 0.0D, 20.0F);
        // One point of Nen damage with Gon as the cause marks Hisoka in combat, and the tick lets
        // that register.
        hisoka.m_6469_(HunterDamageSources.nen(hisoka.m_9236_(), gon), 1.0F);
        server.runTicks(1);

        // A 300-block jump followed by 20 ticks gives the alert its one-second window.
        hisoka.m_6021_(300.0D, 0.0D, 0.0D);
        server.runTicks(20);
        String alert = "[CalviRia] Hisoka teleported out of combat (traveled 300 blocks in about one second). This is an alert only.";
        assertEquals(alert, lastChat(gon));
        assertEquals(alert, lastChat(hisoka));
        hisoka.m_6021_(0.0D, 0.0D, 0.0D);
        // Gon's chat is emptied, so the jump back can only fail this check by adding a fresh
        // alert.
        gon.chat.clear();
        server.runTicks(20);
        assertEquals("", lastChat(gon), "once per fight");

        server.logout(hisoka);
        assertEquals("[CalviRia] Hisoka logged out during combat.", lastChat(gon));
    }
}
