/*
 * Decides whether a run of intervals repeats with a period of one to four steps. For each period
 * it averages the absolute gap, in milliseconds, between each interval and the one that many steps
 * earlier.
 */
package com.calviria.calviria.antimacro;

/** Detects cyclical interval patterns with a period of up to four intervals. */
public final class PatternAnalyzer {
    private PatternAnalyzer() {
    }

    public static boolean hasRepeatingPattern(long[] intervals, int count,
            double toleranceMillis) {
        if (count < 12) {
            return false;
        }
        for (int period = 1; period <= 4; period++) {
            double error = 0.0D;
            int comparisons = 0;
            for (int i = period; i < count; i++) {
                error += Math.abs(intervals[i] - intervals[i - period]) / 1_000_000.0D;
                comparisons++;
            }
            // With count at least 12, comparisons equals count minus period, so it is at least 8.
            // Any period whose mean gap fits the tolerance ends the search with true.
            if (comparisons >= 8 && error / comparisons <= toleranceMillis) {
                return true;
            }
        }
        return false;
    }
}
