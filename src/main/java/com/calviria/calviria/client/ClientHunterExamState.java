/*
 * Holds the last exam state given to update, overwritten as a whole and read through static
 * getters. Several fields carry different meanings by phase. The tower getters return promptSeed,
 * examinerGap, failures and promptTicks under other names, and the prompt and tournament checks
 * share promptActive, told apart by phase 1 versus phase 4. getCursorProgress derives a
 * back-and-forth value from game time.
 */
package com.calviria.calviria.client;

public final class ClientHunterExamState {
    private static boolean active;
    private static boolean waiting;
    private static int phase;
    private static int countdownSeconds;
    private static int distanceRemaining;
    private static int examinerGap;
    private static int failures;
    private static boolean promptActive;
    private static int promptTicks;
    private static int promptSeed;

    private ClientHunterExamState() {
    }

    /**
     * All ten values are replaced together with no partial update, so callers must always supply
     * the full set.
     */
    public static void update(
            boolean newActive,
            boolean newWaiting,
            int newPhase,
            int newCountdownSeconds,
            int newDistanceRemaining,
            int newExaminerGap,
            int newFailures,
            boolean newPromptActive,
            int newPromptTicks,
            int newPromptSeed
    ) {
        active = newActive;
        waiting = newWaiting;
        phase = newPhase;
        countdownSeconds = newCountdownSeconds;
        distanceRemaining = newDistanceRemaining;
        examinerGap = newExaminerGap;
        failures = newFailures;
        promptActive = newPromptActive;
        promptTicks = newPromptTicks;
        promptSeed = newPromptSeed;
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isWaiting() {
        return waiting;
    }

    public static int getCountdownSeconds() {
        return countdownSeconds;
    }

    public static int getPhase() {
        return phase;
    }

    public static int getDistanceRemaining() {
        return distanceRemaining;
    }

    public static int getExaminerGap() {
        return examinerGap;
    }

    public static int getFailures() {
        return failures;
    }

    public static boolean isPromptActive() {
        // True only while the exam is active, not waiting, in phase 1, with the prompt flag set.
        return active && !waiting && phase == 1 && promptActive;
    }

    public static boolean isTournamentCountdown() {
        // Same flag as isPromptActive but for phase 4, so the two can never both be true.
        return active && !waiting && phase == 4 && promptActive;
    }

    public static int getPromptTicks() {
        return promptTicks;
    }

    /**
     * The tower getters have no storage of their own; they reuse exam fields, so their meaning
     * depends on the phase being reported.
     */
    public static int getTowerRoomNumber() {
        return promptSeed;
    }

    public static int getTowerChallengeCode() {
        return examinerGap;
    }

    public static int getTowerProgress() {
        return failures;
    }

    public static int getTowerProgressTarget() {
        return promptTicks;
    }

    public static float getCursorProgress(int gameTime) {
        // promptSeed shifts the cycle, so different seeds place the cursor at different points at
        // the same game time.
        return getCursorProgress(gameTime, promptSeed);
    }

    public static float getCursorProgress(int gameTime, int offset) {
        int cycle = 40;
        // floorMod keeps the position within 0..39 even when gameTime plus offset is negative.
        int position = Math.floorMod(gameTime + offset, cycle);
        // Triangle wave over 40 ticks, rising from 0 to 1 across positions 0 to 20 and falling
        // back after. Position 10 gives 10/20 = 0.5, and position 30 gives (40-30)/20 = 0.5.
        return position <= cycle / 2 ? position / (float) (cycle / 2) : (cycle - position) / (float) (cycle / 2);
    }
}
