/*
 * Drives the anti-macro rule classes directly, using made-up nanosecond timestamps and no server.
 * ClickStatistics and PatternAnalyzer work on arrays of intervals. PlayerMacroData records actions
 * and keeps suspicion, award, evidence and alert state. SuspicionCalculator.evaluate turns a
 * player's recorded actions into a bit mask of signals, and MacroAlertManager names those bits.
 * Times are written in milliseconds and multiplied by MS, so every value passed in is in
 * nanoseconds.
 */
package com.calviria.calviria.antimacro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.HunterConfig;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules the watch rests on, driven with made-up times. */
class MacroRulesTest {
    /**
     * Nanoseconds in one millisecond.
     */
    private static final long MS = 1_000_000L;

    /**
     * Reading HunterConfig.SPEC initialises that class before any test runs; the assertion only
     * checks that the spec exists.
     */
    @BeforeAll
    static void defineConfig() {
        assertTrue(HunterConfig.SPEC != null);
    }

    /**
     * Returns a new array of the same length with each millisecond value turned into nanoseconds.
     */
    private static long[] intervals(long... millis) {
        long[] nanos = new long[millis.length];
        for (int i = 0; i < millis.length; i++) {
            nanos[i] = millis[i] * MS;
        }
        return nanos;
    }

    @Test
    void clickStatistics() {
        // A count of 0 returns the shared EMPTY instance.
        assertSame(ClickStatistics.EMPTY, ClickStatistics.calculate(new long[4], 0, 400));
        // Only the first 4 intervals count, with a 400 ms limit, so 9999 is ignored. The mean is
        // 800 / 4 = 200. The squared deviations 10000, 10000, 90000 and 10000 average 30000. Four
        // intervals over 0.8 s give 5 cps, and actionCount is 5.
        ClickStatistics stats = ClickStatistics.calculate(intervals(100, 100, 500, 100, 9999), 4, 400);
        assertEquals(5, stats.actionCount());
        assertEquals(200.0, stats.meanIntervalMillis(), 1e-9);
        assertEquals(Math.sqrt(30000.0), stats.standardDeviationMillis(), 1e-9);
        assertEquals(4 / 0.8, stats.averageCps(), 1e-9);
        // The 500 ms gap is over the limit and splits the run, so the longest run is the first two
        // intervals, 0.2 s.
        assertEquals(0.2, stats.longestContinuousSeconds(), 1e-9, "a gap over the limit breaks the run");
        assertEquals(0.0, stats.lagSpikeRatio(), 1e-9);
        // With 400, 5 and 2000, the 400 equals the limit, so 400 + 5 = 405 ms stays one run and
        // 2000 ends it. Two of the three intervals count as lag spikes, giving 2/3.
        assertEquals(0.405, ClickStatistics.calculate(intervals(400, 5, 2000), 3, 400).longestContinuousSeconds(), 1e-9,
                "a gap equal to the limit keeps the run");
        assertEquals(2 / 3.0, ClickStatistics.calculate(intervals(400, 5, 2000), 3, 400).lagSpikeRatio(), 1e-9);
        // A single zero interval gives 0 cps instead of dividing by zero.
        assertEquals(0.0, ClickStatistics.calculate(intervals(0), 1, 400).averageCps());
    }

    @Test
    void repeatingPatterns() {
        // Twelve intervals alternating 40 and 90 ms repeat with a period of two.
        long[] alternating = new long[12];
        for (int i = 0; i < alternating.length; i++) {
            alternating[i] = (i % 2 == 0 ? 40 : 90) * MS;
        }
        assertTrue(PatternAnalyzer.hasRepeatingPattern(alternating, 12, 3.0));
        // The same data passed with a count of 11 is rejected, because at least twelve are needed.
        assertFalse(PatternAnalyzer.hasRepeatingPattern(alternating, 11, 3.0), "fewer than twelve never match");
        long[] irregular = intervals(40, 130, 75, 210, 55, 160, 95, 300, 45, 120, 250, 70);
        // Irregular intervals with no repeat must not match at a tolerance of 3.0.
        assertFalse(PatternAnalyzer.hasRepeatingPattern(irregular, 12, 3.0));
    }

    @Test
    void recordingDropsDuplicatesAndCollectsByMask() {
        PlayerMacroData data = new PlayerMacroData();
        // The attack 4 ms after the first is dropped. The two interaction types, 2 ms apart, count
        // as one. That leaves attacks at t and t + 50 ms, which make one 50 ms interval and no
        // interaction interval.
        long t = 1_000 * MS;
        data.record(MacroActionType.ATTACK, t);
        data.record(MacroActionType.ATTACK, t + 4 * MS);
        data.record(MacroActionType.RIGHT_CLICK, t + 10 * MS);
        data.record(MacroActionType.RIGHT_CLICK_BLOCK, t + 12 * MS);
        data.record(MacroActionType.ATTACK, t + 50 * MS);
        assertEquals(1, data.collectIntervals(MacroActionType.ATTACK.mask(), 0));
        assertEquals(50 * MS, data.scratchIntervals()[0], "the repeat within 5 ms was dropped");
        assertEquals(0, data.collectIntervals(MacroActionType.RIGHT_CLICK.mask() | MacroActionType.RIGHT_CLICK_BLOCK.mask(), 0),
                "interaction types share one duplicate window");
        // Passing t + 1 as the second argument brings the count to 0, which fits only the attack
        // at t + 50 ms being counted.
        assertEquals(0, data.collectIntervals(MacroActionType.ATTACK.mask(), t + 1));
        assertEquals(t + 50 * MS, data.lastActionNanos());
    }

    @Test
    void ringBufferKeepsTheNewestActions() {
        PlayerMacroData data = new PlayerMacroData();
        // 9000 attacks 10 ms apart overflow the buffer, and 8191 intervals come back, which means
        // 8192 actions are kept.
        for (int i = 1; i <= 9000; i++) {
            data.record(MacroActionType.ATTACK, i * 10 * MS);
        }
        assertEquals(8191, data.collectIntervals(MacroActionType.ATTACK.mask(), 0));
    }

    @Test
    void suspicionDecayAwardCooldownAndAlertCooldown() {
        PlayerMacroData data = new PlayerMacroData();
        // applyDecay(50) returns 30 and leaves 0, so the -10 was not taken off and decay stops at
        // zero.
        data.addSuspicion(30);
        data.addSuspicion(-10);
        assertEquals(30, data.applyDecay(50));
        assertEquals(0, data.suspicion());
        // With a 15000 ms cooldown, an award is allowed at 1000 ms, refused at 5000 ms (4000
        // later) and allowed again at 16000 ms (15000 later).
        assertTrue(data.canAward(2, 1_000 * MS, 15_000 * MS));
        assertFalse(data.canAward(2, 5_000 * MS, 15_000 * MS));
        assertTrue(data.canAward(2, 16_000 * MS, 15_000 * MS));
        // Bits 0 and 3 are seen at 1000 and 9000 ms. With a 9000 ms window, both are recent at
        // 10000 (0b1001). At 11000 the older bit is 10000 ms old and drops out.
        data.observeEvidence(0, 1_000 * MS);
        data.observeEvidence(3, 9_000 * MS);
        assertEquals(0b1001, data.recentEvidenceMask(10_000 * MS, 9_000 * MS));
        assertEquals(0b1000, data.recentEvidenceMask(11_000 * MS, 9_000 * MS));
        // Before any alert, alerting is allowed. After markAlerted at 1000 ms, a 300000 ms
        // cooldown refuses at 100000 and allows at 301000.
        assertTrue(data.canAlert(1, 300_000 * MS));
        data.markAlerted(1_000 * MS);
        assertFalse(data.canAlert(100_000 * MS, 300_000 * MS));
        assertTrue(data.canAlert(301_000 * MS, 300_000 * MS));
    }

    @Test
    void evaluationNeedsEnoughSteadySamples() {
        PlayerMacroData steady = new PlayerMacroData();
        long t = 1_000 * MS;
        // 261 attacks exactly 40 ms apart make 260 equal intervals over 10.4 s, which is 25 cps
        // with zero variance and raises the four signals below.
        for (int i = 0; i <= 260; i++) {
            steady.record(MacroActionType.ATTACK, t + i * 40 * MS);
        }
        long now = t + 260 * 40 * MS;
        SuspicionCalculator.Evaluation evaluation = SuspicionCalculator.evaluate(steady, now);
        int expected = 1 << SuspicionCalculator.CONSISTENT_INTERVALS | 1 << SuspicionCalculator.IMPOSSIBLE_CPS
                | 1 << SuspicionCalculator.NEAR_ZERO_VARIANCE | 1 << SuspicionCalculator.REPEATING_PATTERN;
        assertEquals(expected, evaluation.signalMask());
        assertEquals("attacks", evaluation.clickSource());

        PlayerMacroData shortBurst = new PlayerMacroData();
        // 101 attacks span only 4 s, under the ten-second minimum, so no signal is raised.
        for (int i = 0; i <= 100; i++) {
            shortBurst.record(MacroActionType.ATTACK, t + i * 40 * MS);
        }
        assertEquals(0, SuspicionCalculator.evaluate(shortBurst, t + 4_000 * MS).signalMask(), "under ten seconds");

        PlayerMacroData lagged = new PlayerMacroData();
        for (int i = 0; i <= 260; i++) {
            // Every fourth attack is delayed 35 ms, which gives a 75 ms interval before it and a 5
            // ms interval after it. That share of lag-like intervals must suppress every signal.
            lagged.record(MacroActionType.ATTACK, t + i * 40 * MS + (i % 4 == 0 ? 35 * MS : 0));
        }
        assertEquals(0, SuspicionCalculator.evaluate(lagged, now + 40 * MS).signalMask(), "too many lag-like intervals");
    }

    @Test
    void repeatedAbilityIntervalsAreTheirOwnSignal() {
        PlayerMacroData data = new PlayerMacroData();
        // 13 ability uses 900 ms apart give 12 equal intervals, which raises only the
        // repeated-ability signal.
        for (int i = 0; i < 13; i++) {
            data.record(MacroActionType.ABILITY, (1_000 + i * 900L) * MS);
        }
        assertEquals(1 << SuspicionCalculator.REPEATED_ABILITY_INTERVALS,
                SuspicionCalculator.evaluate(data, (1_000 + 12 * 900L) * MS).signalMask());
        // Signal 6 scores 0, and NEAR_ZERO_VARIANCE scores 40.
        assertEquals(0, SuspicionCalculator.scoreForSignal(6));
        assertEquals(40, SuspicionCalculator.scoreForSignal(SuspicionCalculator.NEAR_ZERO_VARIANCE));
    }

    @Test
    void indicatorSummaryNamesEachBit() {
        // 0b101 sets bits 0 and 2, named in bit order. Bit 6 has no name, so it reads as none.
        assertEquals("none", MacroAlertManager.indicatorSummary(0));
        assertEquals("very consistent intervals, long uninterrupted clicking", MacroAlertManager.indicatorSummary(0b101));
        assertEquals("none", MacroAlertManager.indicatorSummary(1 << 6));
    }
}
