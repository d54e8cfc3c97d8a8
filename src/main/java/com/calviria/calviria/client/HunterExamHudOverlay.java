package com.calviria.calviria.client;

import com.calviria.calviria.exam.HunterExamManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The exam HUD: a panel at the top right with the lines of the player's phase, read from
 * ClientHunterExamState, and in Phase One the Breath Rhythm bar while a prompt is open.
 */
@Mod.EventBusSubscriber(
        modid = "calviria",
        value = Dist.CLIENT,
        bus = Mod.EventBusSubscriber.Bus.MOD
)
public final class HunterExamHudOverlay {
    private static final int WIDTH = 160;
    private static final int LINE_HEIGHT = 10;
    private static final int BAR_HEIGHT = 6;
    /**
     * The third failed prompt ends the run on the server.
     */
    private static final int MAX_FAILURES = 3;

    private HunterExamHudOverlay() {
    }

    @SubscribeEvent
    public static void onRegisterGuiOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("hunter_exam_hud", HunterExamHudOverlay::render);
    }

    private static void render(ForgeGui gui, GuiGraphics graphics, float partialTick, int screenWidth, int screenHeight) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null || !ClientHunterExamState.isActive()) {
            return;
        }

        List<String> lines = lines();
        boolean rhythm = ClientHunterExamState.isPromptActive();
        int x = screenWidth - WIDTH - 6;
        int y = 6;
        int height = 8 + lines.size() * LINE_HEIGHT + (rhythm ? BAR_HEIGHT + 6 : 0);
        HunterHudStyle.panel(graphics, x, y, WIDTH, height);
        for (int i = 0; i < lines.size(); i++) {
            graphics.m_280056_(gui.m_93082_(), lines.get(i), x + 6, y + 5 + i * LINE_HEIGHT, i == 0 ? 0xF3B86F : 0xD3D8DE, false);
        }

        if (rhythm) {
            // The cursor runs on the client level's game time, the tick a Sneak tap sends with
            // HunterExamPaceInputPacket, so the server judges the position drawn here.
            int barX = x + 6;
            int barY = y + 4 + lines.size() * LINE_HEIGHT + 2;
            int barWidth = WIDTH - 12;
            float cursor = ClientHunterExamState.getCursorProgress((int) level.m_46467_());
            HunterHudStyle.recessedPanel(graphics, barX, barY, barWidth, BAR_HEIGHT);
            graphics.m_280509_(
                    barX + Math.round(HunterExamManager.PACE_GREEN_START * barWidth), barY + 1,
                    barX + Math.round(HunterExamManager.PACE_GREEN_END * barWidth), barY + BAR_HEIGHT - 1,
                    0xFF4CC26A
            );
            int cursorX = barX + Math.round(cursor * (barWidth - 2));
            graphics.m_280509_(cursorX, barY - 1, cursorX + 2, barY + BAR_HEIGHT + 1, 0xFFFFFFFF);
        }
    }

    /**
     * The fields mean what the server's sender for the phase put in them: see the getters of
     * ClientHunterExamState.
     */
    private static List<String> lines() {
        List<String> lines = new ArrayList<>();
        int seconds = ClientHunterExamState.getCountdownSeconds();
        if (ClientHunterExamState.isWaiting()) {
            lines.add("Hunter Exam - Registration");
            // 0 seconds while the arenas are still being built.
            lines.add(seconds > 0 ? "Phase One starts in " + seconds + "s" : "Preparing the exam arenas...");
            return lines;
        }

        switch (ClientHunterExamState.getPhase()) {
            case 1 -> {
                lines.add("Phase One - Follow Satotz");
                lines.add("Distance left: " + ClientHunterExamState.getDistanceRemaining() + " blocks");
                lines.add("Behind Satotz: " + ClientHunterExamState.getExaminerGap() + " blocks");
                lines.add("Rhythm failures: " + ClientHunterExamState.getFailures() + " / " + MAX_FAILURES);
                // The seconds are the grace left once Satotz has reached the finish.
                if (seconds > 0) {
                    lines.add("Reach the finish: " + seconds + "s");
                }
                if (ClientHunterExamState.isPromptActive()) {
                    lines.add("Breath Rhythm: tap Sneak in the green ("
                            + (ClientHunterExamState.getPromptTicks() + 19) / 20 + "s)");
                }
            }
            case 2 -> {
                lines.add("Phase Two - Trick Forest");
                lines.add("Time left: " + clock(seconds));
                lines.add("Distance to exit: " + ClientHunterExamState.getDistanceRemaining() + " blocks");
            }
            case 3 -> {
                lines.add("Phase Three - Trick Tower");
                lines.add("Time left: " + clock(seconds));
                // The distance field carries the rooms still to clear.
                lines.add("Room " + ClientHunterExamState.getTowerRoomNumber() + ", "
                        + ClientHunterExamState.getDistanceRemaining() + " rooms left");
                lines.add("Challenge " + ClientHunterExamState.getTowerChallengeCode() + ": "
                        + ClientHunterExamState.getTowerProgress() + " / " + ClientHunterExamState.getTowerProgressTarget());
            }
            case 4 -> {
                // The seed field carries the match number, the distance the contenders, the gap
                // the opponent's health in percent (0 when not fighting) and the prompt ticks
                // how long the surrender has been held.
                int match = ClientHunterExamState.getTowerRoomNumber();
                lines.add("Phase Four - Tournament");
                // Only the two fighters are sent a countdown or the match's time; match 0 is
                // before the first one.
                if (ClientHunterExamState.isTournamentCountdown()) {
                    lines.add("Match " + match + " begins in " + seconds + "s");
                } else if (seconds > 0) {
                    lines.add("Match " + match + ": " + clock(seconds) + " left");
                } else {
                    lines.add(match > 0 ? "Match " + match : "Waiting for the first match");
                }
                lines.add("Contenders: " + ClientHunterExamState.getDistanceRemaining());
                if (ClientHunterExamState.getExaminerGap() > 0) {
                    lines.add("Opponent health: " + ClientHunterExamState.getExaminerGap() + "%");
                }
                if (ClientHunterExamState.getPromptTicks() > 0) {
                    lines.add("Surrendering: " + ClientHunterExamState.getPromptTicks() + " ticks held");
                }
            }
            default -> lines.add("Hunter Exam");
        }
        return lines;
    }

    private static String clock(int seconds) {
        return seconds / 60 + ":" + String.format("%02d", seconds % 60);
    }
}
