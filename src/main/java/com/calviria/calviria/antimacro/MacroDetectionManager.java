/*
 * Tracks per-player action timing and turns it into staff alerts. recordAction stamps each action
 * with System.nanoTime into a per-UUID PlayerMacroData. On every twentieth server tick, tick
 * decays each tracked listed player, evaluates those who acted recently and awards indicator
 * scores subject to cooldowns. It alerts when score, indicator count and alert cooldown all allow,
 * then prunes stale entries. All state lives in one static map shared by these methods.
 */
package com.calviria.calviria.antimacro;

import com.calviria.calviria.CalviRiaMod;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Records player actions and evaluates tracked players once per second. */
public final class MacroDetectionManager {
    /**
     * Entries are created only by recordAction and removed by pruning, logout, reset or disabling
     * the feature.
     */
    private static final Map<UUID, PlayerMacroData> PLAYERS = new HashMap<>();

    private MacroDetectionManager() {
    }

    public static void recordAction(ServerPlayer player, MacroActionType actionType) {
        if (!MacroConfig.ENABLED.get() || player.m_5833_()) {
            return;
        }
        // nanoTime is meaningful only as differences, and every later time check uses it that way.
        PLAYERS.computeIfAbsent(player.m_20148_(), ignored -> new PlayerMacroData())
                .record(actionType, System.nanoTime());
    }

    public static void tick(MinecraftServer server) {
        if (!MacroConfig.ENABLED.get()) {
            // Turning the feature off discards all scores, so re-enabling starts every player from
            // nothing.
            if (!PLAYERS.isEmpty()) {
                PLAYERS.clear();
            }
            return;
        }
        if (server.m_129921_() % 20 != 0) {
            return;
        }

        long nowNanos = System.nanoTime();
        // An int of seconds times a long constant is computed in long, so large cooldowns do not
        // overflow.
        long evidenceCooldownNanos = MacroConfig.EVIDENCE_COOLDOWN_SECONDS.get() * 1_000_000_000L;
        long alertCooldownNanos = MacroConfig.ALERT_COOLDOWN_SECONDS.get() * 1_000_000_000L;
        long evidenceRetentionNanos = MacroConfig.ROLLING_WINDOW_SECONDS.get() * 1_000_000_000L;

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            PlayerMacroData data = PLAYERS.get(player.m_20148_());
            if (data == null) {
                continue;
            }
            // Decay comes before the activity check, so idle players still lose suspicion.
            int decayApplied = data.applyDecay(MacroConfig.SUSPICION_DECAY_PER_SECOND.get());
            // Inactive players only decay; they are not evaluated again.
            if (nowNanos - data.lastActionNanos() > MacroConfig.ACTIVE_INPUT_GRACE_SECONDS.get() * 1_000_000_000L) {
                continue;
            }
            SuspicionCalculator.Evaluation evaluation = SuspicionCalculator.evaluate(data, nowNanos);
            int signalMask = evaluation.signalMask();
            int scoreAdded = 0;

            for (int signal = 0; signal < SuspicionCalculator.SIGNAL_COUNT; signal++) {
                if ((signalMask & (1 << signal)) == 0) {
                    continue;
                }
                // Evidence is recorded before the cooldown check, so it is observed even when its
                // score is held back.
                data.observeEvidence(signal, nowNanos);
                if (data.canAward(signal, nowNanos, evidenceCooldownNanos)) {
                    int score = SuspicionCalculator.scoreForSignal(signal);
                    data.addSuspicion(score);
                    scoreAdded += score;
                }
            }

            int recentEvidence = data.recentEvidenceMask(nowNanos, evidenceRetentionNanos);
            // canAlert is tested last, so the alert cooldown is consulted only once score and
            // distinct-indicator count both pass; markAlerted then restarts it.
            if (data.suspicion() >= MacroConfig.SUSPICION_THRESHOLD.get()
                    && Integer.bitCount(recentEvidence) >= MacroConfig.MINIMUM_DISTINCT_INDICATORS.get()
                    && data.canAlert(nowNanos, alertCooldownNanos)) {
                MacroAlertManager.alert(server, player, data.suspicion(), recentEvidence, evaluation);
                data.markAlerted(nowNanos);
            }

            // Debug logging uses its own fixed 2-second window, not ACTIVE_INPUT_GRACE_SECONDS.
            if (MacroConfig.DEBUG.get() && nowNanos - data.lastActionNanos() <= 2_000_000_000L) {
                ClickStatistics clicks = evaluation.clickStatistics();
                CalviRiaMod.LOGGER.info("AntiMacro {} source={} CPS={} varianceMs={} pattern={} suspicion={} scoreAdded={} decayApplied={}",
                        player.m_36316_().getName(), evaluation.clickSource(),
                        String.format(Locale.ROOT, "%.2f", clicks.averageCps()),
                        String.format(Locale.ROOT, "%.2f", clicks.standardDeviationMillis()),
                        (signalMask & (1 << SuspicionCalculator.REPEATING_PATTERN)) != 0,
                        data.suspicion(), scoreAdded, decayApplied);
            }
        }

        // Pruning runs after the loop. It removes players whom m_11259_ no longer finds, and
        // zero-suspicion players idle for longer than the rolling window.
        PLAYERS.entrySet().removeIf(entry -> dataCanExpire(server, entry.getKey(), entry.getValue(), nowNanos,
                evidenceRetentionNanos));
    }

    private static boolean dataCanExpire(MinecraftServer server, UUID playerId, PlayerMacroData data,
                                         long nowNanos, long retentionNanos) {
        return server.m_6846_().m_11259_(playerId) == null
                || (data.suspicion() == 0 && nowNanos - data.lastActionNanos() > retentionNanos);
    }

    public static void handleLogout(ServerPlayer player) {
        PLAYERS.remove(player.m_20148_());
    }

    public static void reset() {
        PLAYERS.clear();
    }
}
