/*
 * Turns a run of nanosecond click intervals into an immutable set of timing metrics in one pass.
 * These are the running mean and variance, total duration and average clicks per second, the
 * longest stretch of short gaps, and the share of lag-like intervals. Instances come only from
 * calculate or EMPTY.
 */
package com.calviria.calviria.antimacro;

/**
 * Derived click-timing metrics.
 */
public final class ClickStatistics {
    /**
     * Returned for zero or negative intervalCount, so callers get all-zero metrics instead of a
     * division by zero.
     */
    public static final ClickStatistics EMPTY =
            new ClickStatistics(0, 0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0);

    private final int actionCount;
    private final int intervalCount;
    private final double meanIntervalMillis;
    private final double standardDeviationMillis;
    private final double averageCps;
    private final double durationSeconds;
    private final double longestContinuousSeconds;
    private final double lagSpikeRatio;

    private ClickStatistics(int actionCount, int intervalCount, double meanIntervalMillis,
                            double standardDeviationMillis, double averageCps, double durationSeconds,
                            double longestContinuousSeconds, double lagSpikeRatio) {
        this.actionCount = actionCount;
        this.intervalCount = intervalCount;
        this.meanIntervalMillis = meanIntervalMillis;
        this.standardDeviationMillis = standardDeviationMillis;
        this.averageCps = averageCps;
        this.durationSeconds = durationSeconds;
        this.longestContinuousSeconds = longestContinuousSeconds;
        this.lagSpikeRatio = lagSpikeRatio;
    }

    /**
     * Reads only the first intervalCount entries, so the array must hold at least that many; each
     * entry is converted from nanoseconds to milliseconds.
     */
    public static ClickStatistics calculate(long[] intervals, int intervalCount, double continuousGapMillis) {
        if (intervalCount <= 0) {
            return EMPTY;
        }
        double mean = 0.0;
        double squaredDifferences = 0.0;
        double totalMillis = 0.0;
        double continuousMillis = 0.0;
        double longestContinuousMillis = 0.0;
        int lagLikeIntervals = 0;
        for (int i = 0; i < intervalCount; i++) {
            double millis = intervals[i] / 1_000_000.0D;
            totalMillis += millis;
            double delta = millis - mean;
            // Running mean and variance update, one sample at a time: for intervals of 100 and 120
            // ms the mean goes 100 then 110, and squaredDifferences goes 0 then 20 * 10 = 200.
            mean += delta / (i + 1);
            squaredDifferences += delta * (millis - mean);
            // A gap above continuousGapMillis resets the running stretch, but the longest one seen
            // so far is kept.
            if (millis <= continuousGapMillis) {
                continuousMillis += millis;
                longestContinuousMillis = Math.max(longestContinuousMillis, continuousMillis);
            } else {
                continuousMillis = 0.0;
            }
            // Very short or very long intervals look like packet batching or lag.
            if (millis < 10.0D || millis > 1_000.0D) {
                lagLikeIntervals++;
            }
        }

        // Divides by the sample count, not count minus one; in the example, 200 / 2 gives a
        // variance of 100 and a standard deviation of 10 ms.
        double variance = intervalCount > 1 ? squaredDifferences / intervalCount : 0.0D;
        double durationSeconds = totalMillis / 1_000.0D;
        double cps = durationSeconds <= 0.0D ? 0.0D : intervalCount / durationSeconds;
        // n intervals lie between n + 1 actions, hence the action count.
        return new ClickStatistics(intervalCount + 1, intervalCount, mean,
                Math.sqrt(Math.max(0.0D, variance)), cps, durationSeconds,
                longestContinuousMillis / 1_000.0D, lagLikeIntervals / (double) intervalCount);
    }

    public int actionCount() { return actionCount; }
    public int intervalCount() { return intervalCount; }
    public double meanIntervalMillis() { return meanIntervalMillis; }
    public double standardDeviationMillis() { return standardDeviationMillis; }
    public double averageCps() { return averageCps; }
    public double durationSeconds() { return durationSeconds; }
    public double longestContinuousSeconds() { return longestContinuousSeconds; }
    public double lagSpikeRatio() { return lagSpikeRatio; }
}
