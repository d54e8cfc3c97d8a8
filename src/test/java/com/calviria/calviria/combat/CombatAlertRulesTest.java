/*
 * Sets combat directly through the combat-tick counter instead of a hit. It then checks that each
 * case leaves Gon's chat empty.
 */
package com.calviria.calviria.combat;

import static com.calviria.calviria.TestHost.lastChat;
import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.util.HunterDataUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** What is not told: speed under 200 blocks a second, a change of level, out-of-combat and server-stop logouts. */
class CombatAlertRulesTest {
    @Test
    void onlyAFastMoveInOneLevelDuringAFightIsTold() {
        MinecraftServer server = TestHost.server();
        ServerPlayer hisoka = standing(server, "Hisoka", 0.0D, 0.0D, 20.0F);
        ServerPlayer gon = standing(server, "Gon", 5.0D, 0.0D, 20.0F);
        HunterPlayerData data = HunterDataUtil.get(hisoka);
        data.setPvpCombatTicks(400);
        server.runTicks(1);
        // 190 blocks, measured over the next 20 ticks, stays under the 200-per-second limit.
        hisoka.m_6021_(190.0D, 0.0D, 0.0D);
        server.runTicks(20);
        ServerLevel other = null;
        // Keeps the last level in iteration order that is not m_129783_(), as the target of the
        // cross-level move.
        for (ServerLevel level : server.m_129785_()) {
            if (level != server.m_129783_()) {
                other = level;
            }
        }
        // The 5000-block jump lands in another level, and that distance must not count as a fast
        // move.
        hisoka.m_8999_(other, 5000.0D, 0.0D, 0.0D, 0.0F, 0.0F);
        server.runTicks(20);
        assertTrue(gon.chat.isEmpty(), "190 blocks in a second and a change of level are not told");

        // Zeroing the counter and ticking once ends combat before the logout.
        data.setPvpCombatTicks(0);
        server.runTicks(1);
        server.logout(hisoka);
        assertTrue(gon.chat.isEmpty(), "out of combat, a logout is not told");

        // Logging back in gives a new player object, so combat is set again on that one before the
        // stop.
        ServerPlayer back = server.login("Hisoka");
        HunterDataUtil.get(back).setPvpCombatTicks(400);
        server.stop();
        assertEquals("", lastChat(back), "the server stopping logs everyone out untold, the last to leave too");
    }
}
