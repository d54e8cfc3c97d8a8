/*
 * Keeps one player's recent actions in a fixed ring of timestamps and type masks, together with
 * per-signal award and evidence times, a capped suspicion score and the last alert time. A
 * timestamp of zero means "never". record drops near-duplicate events, then writes at writeIndex.
 * collectIntervals walks the ring from oldest to newest and fills the single shared scratch array.
 * A caller must read that array through scratchIntervals before the next collectIntervals call
 * overwrites it.
 */
package com.calviria.calviria.antimacro;

/** Fixed-capacity per-player action history and cooldowns. No allocation on action recording. */
public final class PlayerMacroData {
    private static final int ACTION_CAPACITY = 8192;
    /**
     * Five milliseconds, in nanoseconds. It is the window in which a repeated event counts as a
     * duplicate.
     */
    private static final long DUPLICATE_EVENT_NANOS = 5_000_000L;

    private final long[] actionNanos = new long[ACTION_CAPACITY];
    private final byte[] actionMasks = new byte[ACTION_CAPACITY];
    /**
     * One slot fewer than the ring, because n timestamps yield at most n - 1 intervals.
     */
    private final long[] scratchIntervals = new long[ACTION_CAPACITY - 1];
    private final long[] lastAwardNanos = new long[SuspicionCalculator.SIGNAL_COUNT];
    private final long[] lastEvidenceNanos = new long[SuspicionCalculator.SIGNAL_COUNT];
    private final long[] lastActionByTypeNanos = new long[MacroActionType.values().length];
    private int writeIndex;
    private int size;
    private int suspicion;
    private long lastActionNanos;
    private long lastInteractionNanos;
    private long lastAlertNanos;

    public void record(MacroActionType type, long nowNanos) {
        int typeIndex = type.ordinal();
        long previousTypeAction = lastActionByTypeNanos[typeIndex];
        // This duplicate check is per type. Zero means the type has never been recorded, so the
        // first event of each type always passes.
        if (previousTypeAction != 0L && nowNanos - previousTypeAction < DUPLICATE_EVENT_NANOS) {
            return;
        }
        // All interaction types share one window. For example, two different interaction types 3
        // ms apart keep only the first.
        if (type.isInteraction() && lastInteractionNanos != 0L
                && nowNanos - lastInteractionNanos < DUPLICATE_EVENT_NANOS) {
            return;
        }
        lastActionByTypeNanos[typeIndex] = nowNanos;
        if (type.isInteraction()) {
            lastInteractionNanos = nowNanos;
        }
        actionNanos[writeIndex] = nowNanos;
        actionMasks[writeIndex] = (byte) type.mask();
        // Wraps to 0 after the last slot. Once size reaches capacity, each write overwrites the
        // oldest entry.
        writeIndex = (writeIndex + 1) % ACTION_CAPACITY;
        if (size < ACTION_CAPACITY) {
            size++;
        }
        lastActionNanos = nowNanos;
    }

    public int collectIntervals(int actionMask, long cutoffNanos) {
        int intervalCount = 0;
        long previous = -1L;
        // Index of the oldest entry. For example, a full ring with writeIndex 3 starts at 3, and a
        // ring holding 5 entries from index 0 starts at 0.
        int start = (writeIndex - size + ACTION_CAPACITY) % ACTION_CAPACITY;
        for (int i = 0; i < size; i++) {
            int index = (start + i) % ACTION_CAPACITY;
            long timestamp = actionNanos[index];
            if (timestamp < cutoffNanos || (actionMasks[index] & actionMask) == 0) {
                continue;
            }
            // The previous > 0 test skips the first matching action. Equal or earlier timestamps
            // add no interval but still become the new previous.
            if (previous > 0L && timestamp > previous) {
                scratchIntervals[intervalCount++] = timestamp - previous;
            }
            previous = timestamp;
        }
        return intervalCount;
    }

    public long[] scratchIntervals() {
        return scratchIntervals;
    }

    public int suspicion() {
        return suspicion;
    }

    public void addSuspicion(int amount) {
        if (amount > 0) {
            // Non-positive amounts are ignored. The score saturates at 100000.
            suspicion = Math.min(100_000, suspicion + amount);
        }
    }

    public int applyDecay(int amount) {
        int before = suspicion;
        // A negative decay counts as zero, and the score never drops below zero. The return value
        // is what was actually removed. For example, suspicion 30 with decay 50 becomes 0 and
        // returns 30.
        suspicion = Math.max(0, suspicion - Math.max(0, amount));
        return before - suspicion;
    }

    public void observeEvidence(int signal, long nowNanos) {
        lastEvidenceNanos[signal] = nowNanos;
    }

    /**
     * Checks and claims in one step: a true result also records nowNanos, which starts that
     * signal's cooldown.
     */
    public boolean canAward(int signal, long nowNanos, long cooldownNanos) {
        long previous = lastAwardNanos[signal];
        if (previous != 0L && nowNanos - previous < cooldownNanos) {
            return false;
        }
        lastAwardNanos[signal] = nowNanos;
        return true;
    }

    /**
     * Sets bit i for each signal whose last evidence is no older than retentionNanos.
     * Never-observed signals stay clear.
     */
    public int recentEvidenceMask(long nowNanos, long retentionNanos) {
        int mask = 0;
        for (int signal = 0; signal < lastEvidenceNanos.length; signal++) {
            long observed = lastEvidenceNanos[signal];
            if (observed != 0L && nowNanos - observed <= retentionNanos) {
                mask |= 1 << signal;
            }
        }
        return mask;
    }

    public boolean canAlert(long nowNanos, long cooldownNanos) {
        return lastAlertNanos == 0L || nowNanos - lastAlertNanos >= cooldownNanos;
    }

    public void markAlerted(long nowNanos) {
        lastAlertNanos = nowNanos;
    }

    public long lastActionNanos() {
        return lastActionNanos;
    }
}
