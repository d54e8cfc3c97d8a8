/*
 * Turns a player's recent action history into a bitmask of suspicion signals, with bit positions
 * given by the constants. evaluate turns the rolling window into a cutoff and runs evaluateClicks
 * over three action groups. RIGHT_CLICK_BLOCK belongs to both the right-click and block groups. It
 * ORs the three group masks, picks the strongest group for reporting, then tests ability intervals
 * for their own signal. Each collectIntervals call reuses the player's scratch array, so
 * statistics are taken from it before the next collect. scoreForSignal maps a bit index to its
 * configured score.
 */
package com.calviria.calviria.antimacro;

/**
 * Centralized evidence classifier.
 *
 * <p>Short observations and samples with too many lag spikes are ineligible
 * and produce no signals.
 */
public final class SuspicionCalculator {
    public static final int CONSISTENT_INTERVALS = 0;
    public static final int IMPOSSIBLE_CPS = 1;
    public static final int LONG_UNINTERRUPTED = 2;
    public static final int NEAR_ZERO_VARIANCE = 3;
    public static final int REPEATING_PATTERN = 4;
    public static final int REPEATED_ABILITY_INTERVALS = 5;
    /**
     * Sizes the per-signal arrays in PlayerMacroData. Every signal index must stay below it.
     */
    public static final int SIGNAL_COUNT = 6;

    private SuspicionCalculator() {
    }

    public static Evaluation evaluate(PlayerMacroData data, long nowNanos) {
        // The window is configured in seconds and converted to nanoseconds. Older actions are
        // skipped when intervals are collected.
        long cutoff = nowNanos - MacroConfig.ROLLING_WINDOW_SECONDS.get() * 1_000_000_000L;
        ClickEvaluation attacks = evaluateClicks(data, MacroActionType.ATTACK.mask(), cutoff,
                "attacks");
        ClickEvaluation rightClicks = evaluateClicks(data,
                MacroActionType.RIGHT_CLICK.mask() | MacroActionType.RIGHT_CLICK_BLOCK.mask(), cutoff,
                "right clicks");
        ClickEvaluation blocks = evaluateClicks(data,
                MacroActionType.BLOCK_INTERACT.mask() | MacroActionType.RIGHT_CLICK_BLOCK.mask(), cutoff,
                "block interactions");
        ClickEvaluation primary = stronger(attacks, stronger(rightClicks, blocks));
        // Signals from every group count, even though only the primary group's statistics and
        // source are returned.
        int signals = attacks.signalMask | rightClicks.signalMask | blocks.signalMask;

        // This overwrites the scratch intervals left by the click groups.
        int abilityIntervals = data.collectIntervals(MacroActionType.ABILITY.mask(), cutoff);
        ClickStatistics abilityStatistics = ClickStatistics.calculate(
                data.scratchIntervals(), abilityIntervals, MacroConfig.CONTINUOUS_CLICK_GAP_MILLIS.get());
        // Uses the same duration and lag-spike gates as clicks, but a separate minimum sample
        // count for abilities.
        boolean abilityPrecisionEligible = abilityStatistics.actionCount()
                >= MacroConfig.MINIMUM_ABILITY_SAMPLES.get()
                && abilityStatistics.durationSeconds()
                >= MacroConfig.MINIMUM_OBSERVATION_SECONDS.get()
                && abilityStatistics.lagSpikeRatio() <= MacroConfig.MAX_LAG_SPIKE_RATIO.get();
        if (abilityPrecisionEligible
                && abilityStatistics.standardDeviationMillis()
                <= MacroConfig.ABILITY_STDDEV_MILLIS.get()) {
            signals |= 1 << REPEATED_ABILITY_INTERVALS;
        }

        return new Evaluation(signals, primary.statistics, abilityStatistics, primary.source);
    }

    private static ClickEvaluation evaluateClicks(PlayerMacroData data, int actionMask,
            long cutoffNanos, String source) {
        // Statistics must be computed here, before any other collect call replaces the shared
        // array.
        int count = data.collectIntervals(actionMask, cutoffNanos);
        long[] intervals = data.scratchIntervals();
        ClickStatistics statistics = ClickStatistics.calculate(intervals, count,
                MacroConfig.CONTINUOUS_CLICK_GAP_MILLIS.get());
        // An ineligible sample sets no signals but still returns its statistics, so it can still
        // be chosen as primary by action count.
        if (statistics.actionCount() < MacroConfig.MINIMUM_CLICK_SAMPLES.get()
                || statistics.durationSeconds() < MacroConfig.MINIMUM_OBSERVATION_SECONDS.get()
                || statistics.lagSpikeRatio() > MacroConfig.MAX_LAG_SPIKE_RATIO.get()) {
            return new ClickEvaluation(0, statistics, source);
        }

        int signals = 0;
        if (statistics.standardDeviationMillis() <= MacroConfig.CONSISTENT_STDDEV_MILLIS.get()) {
            signals |= 1 << CONSISTENT_INTERVALS;
        }
        if (statistics.averageCps() > MacroConfig.IMPOSSIBLE_CPS_THRESHOLD.get()) {
            signals |= 1 << IMPOSSIBLE_CPS;
        }
        if (statistics.longestContinuousSeconds() >= MacroConfig.SUSTAINED_CLICK_SECONDS.get()
                && statistics.averageCps() >= MacroConfig.SUSTAINED_CLICK_CPS_THRESHOLD.get()) {
            signals |= 1 << LONG_UNINTERRUPTED;
        }
        // Checked independently of the consistent-interval test, so a very steady sample can set
        // both bits.
        if (statistics.standardDeviationMillis() <= MacroConfig.NEAR_ZERO_STDDEV_MILLIS.get()) {
            signals |= 1 << NEAR_ZERO_VARIANCE;
        }
        if (PatternAnalyzer.hasRepeatingPattern(
                intervals, count, MacroConfig.REPEATING_PATTERN_TOLERANCE_MILLIS.get())) {
            signals |= 1 << REPEATING_PATTERN;
        }
        return new ClickEvaluation(signals, statistics, source);
    }

    /**
     * The group with more set bits wins. On a tie, the larger action count wins, and a full tie
     * keeps first. In evaluate this favours attacks, then right clicks.
     */
    private static ClickEvaluation stronger(ClickEvaluation first, ClickEvaluation second) {
        int firstSignals = Integer.bitCount(first.signalMask);
        int secondSignals = Integer.bitCount(second.signalMask);
        if (firstSignals != secondSignals) {
            return firstSignals > secondSignals ? first : second;
        }
        return first.statistics.actionCount() >= second.statistics.actionCount() ? first : second;
    }

    /**
     * Indices outside the known signals score 0.
     */
    public static int scoreForSignal(int signal) {
        return switch (signal) {
            case CONSISTENT_INTERVALS -> MacroConfig.SCORE_CONSISTENT_INTERVALS.get();
            case IMPOSSIBLE_CPS -> MacroConfig.SCORE_IMPOSSIBLE_CPS.get();
            case LONG_UNINTERRUPTED -> MacroConfig.SCORE_LONG_UNINTERRUPTED.get();
            case NEAR_ZERO_VARIANCE -> MacroConfig.SCORE_NEAR_ZERO_VARIANCE.get();
            case REPEATING_PATTERN -> MacroConfig.SCORE_REPEATING_PATTERN.get();
            case REPEATED_ABILITY_INTERVALS -> MacroConfig.SCORE_REPEATED_ABILITY_INTERVALS.get();
            default -> 0;
        };
    }

    /**
     * Result for one action group: its signal bits, its statistics and its label.
     */
    private static final class ClickEvaluation {
        private final int signalMask;
        private final ClickStatistics statistics;
        private final String source;

        private ClickEvaluation(int signalMask, ClickStatistics statistics, String source) {
            this.signalMask = signalMask;
            this.statistics = statistics;
            this.source = source;
        }
    }

    /**
     * Public result of evaluate: the combined signal bits, the primary group's and the ability
     * statistics, and the primary group's label.
     */
    public static final class Evaluation {
        private final int signalMask;
        private final ClickStatistics clickStatistics;
        private final ClickStatistics abilityStatistics;
        private final String clickSource;

        private Evaluation(int signalMask, ClickStatistics clickStatistics,
                ClickStatistics abilityStatistics, String clickSource) {
            this.signalMask = signalMask;
            this.clickStatistics = clickStatistics;
            this.abilityStatistics = abilityStatistics;
            this.clickSource = clickSource;
        }

        public int signalMask() {
            return signalMask;
        }

        public ClickStatistics clickStatistics() {
            return clickStatistics;
        }

        public ClickStatistics abilityStatistics() {
            return abilityStatistics;
        }

        public String clickSource() {
            return clickSource;
        }
    }
}
