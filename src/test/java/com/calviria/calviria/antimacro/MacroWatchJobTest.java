/*
 * Checks the anti-macro watcher end to end by posting attack events from one logged-in player
 * against another and ticking the host server after each. Clicks are spaced with real busy-waited
 * time, so the watcher measures true intervals. Setup shortens the observation, cooldown and
 * window settings so a verdict can come within seconds. Those settings are static, so teardown
 * stops the server and sets them back to fixed values. One test expects a steady 20 ms rhythm to
 * warn the operator only; the other expects jittered gaps to stay silent.
 */
package com.calviria.calviria.antimacro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import java.util.Random;
import java.util.function.LongSupplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Clicks fed through the host's events, with real time between them, as a server receives them. */
class MacroWatchJobTest {
    private MinecraftServer server;
    private ServerPlayer staff;
    private ServerPlayer clicker;

    @BeforeEach
    void start() {
        server = TestHost.server();
        MacroConfig.ENABLED.set(true);
        MacroConfig.MINIMUM_OBSERVATION_SECONDS.set(2);
        MacroConfig.EVIDENCE_COOLDOWN_SECONDS.set(1);
        MacroConfig.ROLLING_WINDOW_SECONDS.set(10);
        staff = server.login("Netero");
        // Gives the staff player operator level 2, which makes him the one the warning must reach.
        server.m_6846_().op(staff.m_36316_(), 2);
        clicker = server.login("Clicker");
    }

    @AfterEach
    void stop() {
        server.stop();
        MacroConfig.ENABLED.set(false);
        MacroConfig.MINIMUM_OBSERVATION_SECONDS.set(10);
        MacroConfig.EVIDENCE_COOLDOWN_SECONDS.set(15);
        MacroConfig.ROLLING_WINDOW_SECONDS.set(120);
    }

    /**
     * Posts one attack and ticks the server, then waits out the gap, repeating until millis of
     * wall time pass. Each gap is measured from after the tick, so a round lasts the gap plus the
     * tick's own time. With 1000 ms and a 20 ms gap that is at most about 50 attacks.
     */
    private void clickFor(long millis, LongSupplier gapMillis) {
        long end = System.nanoTime() + millis * 1_000_000L;
        while (System.nanoTime() < end) {
            MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(clicker, staff));
            server.tickServer();
            long next = System.nanoTime() + gapMillis.getAsLong() * 1_000_000L;
            while (System.nanoTime() < next) {
                // Busy-waits on the nanosecond clock so the gap keeps to it instead of a sleep's
                // wake-up time.
                Thread.onSpinWait();
            }
        }
    }

    /**
     * Searches every message recorded for the player, as plain text, for the warning's heading.
     */
    private static boolean warned(ServerPlayer player) {
        return player.chat.stream().map(Component::getString).anyMatch(text -> text.contains("Possible Macro Detected"));
    }

    @Test
    void impossibleClickRateAlertsStaffOnly() {
        // A stall of the machine (seen here, up to 2 s) breaks the clicks' rhythm until it leaves the 10 s window,
        // so the clicks go on until the staff is warned, for 30 s at most.
        long end = System.nanoTime() + 30_000_000_000L;
        while (!warned(staff) && System.nanoTime() < end) {
            clickFor(1_000, () -> 20);
        }
        assertTrue(warned(staff));
        // The operator's first chat line must name the clicking player.
        assertTrue(staff.chat.get(0).getString().contains("Player: Clicker"));
        assertEquals(0, clicker.chat.size(), "players below the staff level are not told");
    }

    @Test
    void humanClickRateRaisesNoAlert() {
        // A fixed seed repeats the same gap sequence each run, and each gap falls between 90 and
        // 249 ms.
        Random random = new Random(7);
        clickFor(3_500, () -> 90 + random.nextInt(160));
        // Nothing at all may reach the operator, not just no warning.
        assertTrue(staff.chat.isEmpty());
    }
}
