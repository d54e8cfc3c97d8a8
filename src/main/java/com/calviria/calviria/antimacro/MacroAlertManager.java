/*
 * Formats a staff warning from a suspicion score, an evidence bit mask and an evaluation's click
 * statistics. It sends the warning to each listed server player that passes the configured
 * permission level, and writes the same facts to the server log. indicatorSummary maps the mask to
 * readable text for both the chat message and the log line.
 */
package com.calviria.calviria.antimacro;

import com.calviria.calviria.CalviRiaMod;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Sends a short staff-only warning. This layer never changes player state. */
public final class MacroAlertManager {
    private MacroAlertManager() {
    }

    public static void alert(MinecraftServer server, ServerPlayer subject, int suspicion, int evidenceMask,
                             SuspicionCalculator.Evaluation evaluation) {
        ClickStatistics clicks = evaluation.clickStatistics();
        // Locale.ROOT keeps a dot as the decimal separator whatever the server locale; chat shows
        // CPS with one decimal and the deviation with two, while the log uses two for both.
        String details = String.format(Locale.ROOT,
                "%s | Average CPS: %.1f | Timing standard deviation: %.2f ms",
                indicatorSummary(evidenceMask),
                clicks.averageCps(),
                clicks.standardDeviationMillis());

        MutableComponent message = Component.m_237113_("[CalviRia] ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_("Possible Macro Detected\n")
                        .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_("Player: " + subject.m_36316_().getName() + "\n")
                        .m_130940_(ChatFormatting.WHITE))
                .m_7220_(Component.m_237113_("Suspicion Score: " + suspicion + "\n")
                        .m_130940_(ChatFormatting.YELLOW))
                .m_7220_(Component.m_237113_("Indicators: " + details + "\n")
                        .m_130940_(ChatFormatting.GRAY))
                .m_7220_(Component.m_237113_("This is only a warning and does not confirm cheating.")
                        .m_130944_(ChatFormatting.ITALIC, ChatFormatting.DARK_GRAY));

        int permissionLevel = MacroConfig.STAFF_PERMISSION_LEVEL.get();
        // Every listed player is checked, so the subject also receives the warning if m_20310_
        // passes for them at that level.
        for (ServerPlayer recipient : server.m_6846_().m_11314_()) {
            if (recipient.m_20310_(permissionLevel)) {
                recipient.m_213846_(message);
            }
        }

        CalviRiaMod.LOGGER.warn("Possible macro warning for {}: suspicion={}, indicators={}, cps={}, stddevMs={}",
                subject.m_36316_().getName(), suspicion, indicatorSummary(evidenceMask),
                String.format(Locale.ROOT, "%.2f", clicks.averageCps()),
                String.format(Locale.ROOT, "%.2f", clicks.standardDeviationMillis()));
    }

    /**
     * Lists the six known indicators in a fixed order joined by commas; bits outside them are
     * ignored, and an empty result becomes none. A mask with the CONSISTENT_INTERVALS and
     * NEAR_ZERO_VARIANCE bits yields very consistent intervals, near-zero timing variance.
     */
    public static String indicatorSummary(int mask) {
        StringBuilder builder = new StringBuilder(96);
        append(builder, mask, SuspicionCalculator.CONSISTENT_INTERVALS,
                "very consistent intervals");
        append(builder, mask, SuspicionCalculator.IMPOSSIBLE_CPS,
                "configured CPS threshold exceeded");
        append(builder, mask, SuspicionCalculator.LONG_UNINTERRUPTED,
                "long uninterrupted clicking");
        append(builder, mask, SuspicionCalculator.NEAR_ZERO_VARIANCE,
                "near-zero timing variance");
        append(builder, mask, SuspicionCalculator.REPEATING_PATTERN,
                "repeating timing pattern");
        append(builder, mask, SuspicionCalculator.REPEATED_ABILITY_INTERVALS,
                "repeated ability intervals");
        return builder.length() == 0 ? "none" : builder.toString();
    }

    /**
     * signal is a bit position, not a mask, unlike MacroActionType.mask(); the separator is added
     * only when text is already present.
     */
    private static void append(StringBuilder builder, int mask, int signal, String text) {
        if ((mask & (1 << signal)) == 0) {
            return;
        }
        if (builder.length() > 0) {
            builder.append(", ");
        }
        builder.append(text);
    }
}
