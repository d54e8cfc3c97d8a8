/*
 * Declares the anti-macro settings as Forge config values under an antiMacro section and exposes
 * them as static handles. The fields stay null until define runs against a builder, so any get()
 * before then throws a NullPointerException. The detection and alert code calls get() each time it
 * needs a value, so a changed setting is seen at the next read.
 */
package com.calviria.calviria.antimacro;

import net.minecraftforge.common.ForgeConfigSpec;

public final class MacroConfig {
    /**
     * Off by default; while false, MacroDetectionManager records nothing and clears its tracked
     * data on the next tick.
     */
    public static ForgeConfigSpec.BooleanValue ENABLED;
    public static ForgeConfigSpec.BooleanValue DEBUG;
    public static ForgeConfigSpec.IntValue ROLLING_WINDOW_SECONDS;
    public static ForgeConfigSpec.IntValue MINIMUM_CLICK_SAMPLES;
    public static ForgeConfigSpec.IntValue MINIMUM_ABILITY_SAMPLES;
    public static ForgeConfigSpec.IntValue MINIMUM_OBSERVATION_SECONDS;
    public static ForgeConfigSpec.IntValue ACTIVE_INPUT_GRACE_SECONDS;
    public static ForgeConfigSpec.DoubleValue IMPOSSIBLE_CPS_THRESHOLD;
    public static ForgeConfigSpec.DoubleValue SUSTAINED_CLICK_CPS_THRESHOLD;
    public static ForgeConfigSpec.IntValue SUSTAINED_CLICK_SECONDS;
    public static ForgeConfigSpec.IntValue CONTINUOUS_CLICK_GAP_MILLIS;
    public static ForgeConfigSpec.DoubleValue CONSISTENT_STDDEV_MILLIS;
    public static ForgeConfigSpec.DoubleValue NEAR_ZERO_STDDEV_MILLIS;
    public static ForgeConfigSpec.DoubleValue REPEATING_PATTERN_TOLERANCE_MILLIS;
    public static ForgeConfigSpec.DoubleValue ABILITY_STDDEV_MILLIS;
    public static ForgeConfigSpec.DoubleValue MAX_LAG_SPIKE_RATIO;
    public static ForgeConfigSpec.IntValue SUSPICION_THRESHOLD;
    public static ForgeConfigSpec.IntValue MINIMUM_DISTINCT_INDICATORS;
    public static ForgeConfigSpec.IntValue SUSPICION_DECAY_PER_SECOND;
    public static ForgeConfigSpec.IntValue ALERT_COOLDOWN_SECONDS;
    public static ForgeConfigSpec.IntValue EVIDENCE_COOLDOWN_SECONDS;
    public static ForgeConfigSpec.IntValue STAFF_PERMISSION_LEVEL;
    public static ForgeConfigSpec.IntValue SCORE_CONSISTENT_INTERVALS;
    public static ForgeConfigSpec.IntValue SCORE_IMPOSSIBLE_CPS;
    public static ForgeConfigSpec.IntValue SCORE_LONG_UNINTERRUPTED;
    public static ForgeConfigSpec.IntValue SCORE_NEAR_ZERO_VARIANCE;
    public static ForgeConfigSpec.IntValue SCORE_REPEATING_PATTERN;
    public static ForgeConfigSpec.IntValue SCORE_REPEATED_ABILITY_INTERVALS;

    private MacroConfig() {
    }

    /**
     * push and pop bracket every key in the antiMacro section, so any new setting must be defined
     * before pop. The defineInRange bounds, such as 10 to 180 for the rolling window, are held by
     * the spec rather than checked by callers.
     */
    public static void define(ForgeConfigSpec.Builder builder) {
        builder.push("antiMacro");
        ENABLED = builder
                .comment("Enables server-side anti-macro analysis. This only alerts staff and never punishes players.")
                .define("enableAntiMacroDetection", false);
        DEBUG = builder
                .comment("Logs per-player click statistics and suspicion changes once per second while actions are being analyzed.")
                .define("debugAntiMacroDetection", false);
        // Also serves as evidence retention, and as the idle time after which zero-suspicion data
        // is dropped in MacroDetectionManager.
        ROLLING_WINDOW_SECONDS = builder
                .comment("How many seconds of recent server-received actions are considered.")
                .defineInRange("rollingWindowSeconds", 120, 10, 180);
        MINIMUM_CLICK_SAMPLES = builder
                .comment("Minimum attacks or interactions required before click-timing heuristics can contribute suspicion.")
                .defineInRange("minimumClickSamples", 24, 8, 1000);
        MINIMUM_ABILITY_SAMPLES = builder
                .comment("Minimum accepted ability activations required before ability-timing checks run.")
                .defineInRange("minimumAbilitySamples", 8, 4, 200);
        MINIMUM_OBSERVATION_SECONDS = builder
                .comment("Minimum duration of a timing sequence before precision heuristics may contribute suspicion. This prevents short bursts from being reported.")
                .defineInRange("minimumObservationSeconds", 10, 2, 60);
        // Compared against the time since the last recorded action on each pass; players past it
        // still decay but are not evaluated or alerted.
        ACTIVE_INPUT_GRACE_SECONDS = builder
                .comment("How recently a player must have acted for old rolling-window evidence to be evaluated again. Inactive players only decay.")
                .defineInRange("activeInputGraceSeconds", 2, 1, 10);
        // High CPS can add score but never alert alone, because MINIMUM_DISTINCT_INDICATORS is at
        // least 2.
        IMPOSSIBLE_CPS_THRESHOLD = builder
                .comment("Average server-received clicks per second above which the CPS indicator applies. High CPS alone can never trigger an alert.")
                .defineInRange("impossibleCpsThreshold", 24.0D, 1.0D, 100.0D);
        SUSTAINED_CLICK_CPS_THRESHOLD = builder
                .comment("Minimum CPS for the uninterrupted-clicking indicator.")
                .defineInRange("sustainedClickCpsThreshold", 12.0D, 1.0D, 100.0D);
        SUSTAINED_CLICK_SECONDS = builder
                .comment("Continuous clicking duration required for the uninterrupted-clicking indicator.")
                .defineInRange("sustainedClickSeconds", 90, 5, 180);
        CONTINUOUS_CLICK_GAP_MILLIS = builder
                .comment("A gap longer than this breaks an uninterrupted clicking sequence.")
                .defineInRange("continuousClickGapMillis", 400, 50, 5000);
        CONSISTENT_STDDEV_MILLIS = builder
                .comment("Maximum click-interval standard deviation for the consistent-timing indicator.")
                .defineInRange("consistentIntervalStdDevMillis", 5.0D, 0.1D, 100.0D);
        NEAR_ZERO_STDDEV_MILLIS = builder
                .comment("Maximum click-interval standard deviation for the stronger near-zero-variance indicator.")
                .defineInRange("nearZeroVarianceStdDevMillis", 2.0D, 0.05D, 50.0D);
        REPEATING_PATTERN_TOLERANCE_MILLIS = builder
                .comment("Maximum mean timing error when matching repeating interval patterns of length 1 through 4.")
                .defineInRange("repeatingPatternToleranceMillis", 3.0D, 0.1D, 100.0D);
        ABILITY_STDDEV_MILLIS = builder
                .comment("Maximum accepted-ability interval standard deviation for repeated ability timing.")
                .defineInRange("abilityIntervalStdDevMillis", 5.0D, 0.1D, 250.0D);
        MAX_LAG_SPIKE_RATIO = builder
                .comment("Maximum fraction of intervals that may look packet-batched or lagged before precision heuristics are suppressed.")
                .defineInRange("maxLagSpikeRatio", 0.10D, 0.0D, 1.0D);
        // With default scores, near-zero variance 40 plus repeating pattern 35 plus consistent
        // intervals 30 gives 105, which reaches the default 100. In a single evaluation, any two
        // indicators stay below it, at 75 at most.
        SUSPICION_THRESHOLD = builder
                .comment("Suspicion score required before staff can receive a warning.")
                .defineInRange("suspicionAlertThreshold", 100, 1, 10000);
        // The lower bound of 2 guarantees that a single indicator can never pass the
        // distinct-indicator count in MacroDetectionManager; the upper bound of 6 matches the six
        // indicators that indicatorSummary knows.
        MINIMUM_DISTINCT_INDICATORS = builder
                .comment("Distinct recent indicators required for an alert. Keep this at 2 or higher to prevent single-signal reports.")
                .defineInRange("minimumDistinctIndicators", 2, 2, 6);
        // Passed to applyDecay for each tracked listed player on every pass, idle ones included.
        SUSPICION_DECAY_PER_SECOND = builder
                .comment("Suspicion removed each second when evaluating a tracked player.")
                .defineInRange("suspicionDecayPerSecond", 2, 0, 1000);
        // Converted to nanoseconds by multiplying by a long, so even the 86400 maximum, 8.64e13
        // ns, fits without overflow.
        ALERT_COOLDOWN_SECONDS = builder
                .comment("Seconds before the same player may generate another staff warning.")
                .defineInRange("alertCooldownSeconds", 300, 10, 86400);
        // Passed to canAward for every indicator in the evaluation's signal mask; the evidence is
        // still recorded through observeEvidence while this cooldown holds back scoring.
        EVIDENCE_COOLDOWN_SECONDS = builder
                .comment("Seconds before the same indicator can add its score again. This prevents an overlapping rolling window from rapidly inflating suspicion.")
                .defineInRange("evidenceScoreCooldownSeconds", 15, 1, 3600);
        // Read on each alert and tested with m_20310_ for every listed player.
        STAFF_PERMISSION_LEVEL = builder
                .comment("Minecraft permission level required to receive anti-macro warnings.")
                .defineInRange("staffPermissionLevel", 2, 0, 4);

        SCORE_CONSISTENT_INTERVALS = score(builder, "scoreConsistentIntervals", 30);
        SCORE_IMPOSSIBLE_CPS = score(builder, "scoreImpossibleCps", 20);
        SCORE_LONG_UNINTERRUPTED = score(builder, "scoreLongUninterruptedClicking", 25);
        SCORE_NEAR_ZERO_VARIANCE = score(builder, "scoreNearZeroVariance", 40);
        SCORE_REPEATING_PATTERN = score(builder, "scoreRepeatingTimingPattern", 35);
        SCORE_REPEATED_ABILITY_INTERVALS = score(builder, "scoreRepeatedAbilityIntervals", 30);
        builder.pop();
    }

    /**
     * All six scores share this text and the 0 to 1000 range. An indicator scored 0 is still
     * passed to observeEvidence in MacroDetectionManager while adding 0 to suspicion.
     */
    private static ForgeConfigSpec.IntValue score(ForgeConfigSpec.Builder builder, String name, int defaultValue) {
        return builder
                .comment("Suspicion added when this indicator is observed and its evidence cooldown has elapsed.")
                .defineInRange(name, defaultValue, 0, 1000);
    }
}
