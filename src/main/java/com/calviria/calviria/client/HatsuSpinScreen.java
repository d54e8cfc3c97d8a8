/*
 * Animates a roll. For SPIN_TICKS calls of m_86600_ it cycles through the option names; after that
 * it shows the fixed result, posts it once to the local player, and at twice that count passes
 * null to m_91152_. The ticks counter drives both the announcement in m_86600_ and what m_88315_
 * draws, so the pace follows ticks rather than frame rate. One class serves both the default
 * "Hatsu Spin" title and "Trait Roller", which changes only the chat prefix.
 */
package com.calviria.calviria.client;

import com.calviria.calviria.util.HatsuTechniqueTierUtil;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class HatsuSpinScreen extends Screen {
    /**
     * The first 80 ticks spin, ticks 80 to 160 show the result, and the screen is dismissed after
     * that.
     */
    private static final int SPIN_TICKS = 80;

    private final List<String> options;
    private final String result;
    private final String title;
    private int ticks;
    /**
     * Keeps the announcement to a single message, since its tick condition stays true on every
     * later tick.
     */
    private boolean announced;

    public HatsuSpinScreen(List<String> options, String result) {
        this("Hatsu Spin", options, result);
    }

    public HatsuSpinScreen(String title, List<String> options, String result) {
        super(Component.m_237113_(title));
        this.title = title;
        // An empty or missing option list falls back to a one-element list of the result, so the
        // modulo in rendering has a non-zero size.
        this.options = options == null || options.isEmpty() ? List.of(result) : List.copyOf(options);
        this.result = result == null ? "" : result;
    }

    @Override
    public void m_86600_() {
        this.ticks++;
        // If f_96541_ or its player is null at tick 80, announced stays false and the message is
        // retried on later ticks.
        if (!this.announced && this.ticks >= SPIN_TICKS && this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.announced = true;
            // The prefix is chosen by comparing the title string, so a different title text would
            // fall back to the Hatsu prefix.
            String prefix = "Trait Roller".equals(this.title) ? "Trait rolled: " : "Hatsu Spin result: ";
            this.f_96541_.f_91074_.m_5661_(Component.m_237113_(prefix + displayName(this.result)), false);
        }
        // The comparison is strictly greater, so dismissal happens on the call where ticks reaches
        // 161.
        if (this.ticks > SPIN_TICKS * 2 && this.f_96541_ != null) {
            this.f_96541_.m_91152_(null);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        int boxWidth = 260;
        int boxHeight = 118;
        int x = (this.f_96543_ - boxWidth) / 2;
        int y = (this.f_96544_ - boxHeight) / 2;
        graphics.m_280509_(x, y, x + boxWidth, y + boxHeight, 0xE60B121A);
        graphics.m_280509_(x + 2, y + 2, x + boxWidth - 2, y + boxHeight - 2, 0xEE111B26);
        graphics.m_280137_(this.f_96547_, this.title, this.f_96543_ / 2, y + 14, 0x9BEAFF);

        // The shown name advances every 4 ticks and wraps by list size. With 3 options, tick 13
        // gives 13/4 = 3, and floorMod(3, 3) = 0, so option 0 is shown.
        String shown = ticks < SPIN_TICKS
                ? options.get(Math.floorMod(ticks / 4, options.size()))
                : result;
        int barX = x + 35;
        int barY = y + 46;
        int barWidth = boxWidth - 70;
        // The outer rectangle is 3 pixels larger on each side and forms a border tinted by the
        // shown id's tier, so the border colour changes with each option during the spin.
        graphics.m_280509_(barX - 3, barY - 3, barX + barWidth + 3, barY + 37, rarityColor(shown));
        graphics.m_280509_(barX, barY, barX + barWidth, barY + 34, 0xFF071018);
        graphics.m_280509_(barX + 3, barY + 3, barX + barWidth - 3, barY + 31, 0xFF15283A);

        int color = ticks < SPIN_TICKS ? 0xE7F8FF : 0x68FFDD;
        graphics.m_280137_(this.f_96547_, displayName(shown), this.f_96543_ / 2, barY + 13, color);
        String footer = ticks < SPIN_TICKS ? "Spinning..." : "Unlocked";
        graphics.m_280137_(this.f_96547_, footer, this.f_96543_ / 2, y + 91, 0x7FA5B8);
        RenderSystem.disableBlend();
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private static int rarityColor(String hatsuId) {
        // A switch expression over an enum must cover every constant, so a new tier returned by
        // tierOf needs a case here before this compiles.
        return switch (HatsuTechniqueTierUtil.tierOf(hatsuId)) {
            case LEGENDARY -> 0xFFFFC857;
            case EPIC -> 0xFF9A5CFF;
            case RARE -> 0xFF4DA3FF;
            case COMMON -> 0xFF8D98A4;
        };
    }

    private static String displayName(String hatsuId) {
        // Ids not listed here are shown as they are, through the default branch.
        return switch (hatsuId) {
            case "jajanken" -> "Jajanken";
            case "remote_punch" -> "Remote Punch";
            case "aura_orbs" -> "Aura Orbs";
            case "double_machine_gun" -> "Double Machine Gun";
            case "lightning_aura" -> "Lightning Aura";
            case "elastic_aura" -> "Bungee Gum";
            case "nen_threads" -> "Nen Threads";
            case "deep_purple" -> "Deep Purple";
            case "needles" -> "Needles";
            case "chain_nen" -> "Chain Style";
            case "crazy_slots" -> "Crazy Slots";
            case "parallel_future" -> "Parallel Future";
            case "skill_hunter" -> "Skill Hunter";
            case "bomb" -> "Bomb";
            case "indoor_fish" -> "Indoor Fish";
            case "velocity_engine" -> "Velocity Engine";
            case "ripper_cyclotron" -> "Ripper Cyclotron";
            case "paper_manipulation" -> "Paper Manipulation";
            case "strength_enhancement" -> "Strength Enhancement";
            case "dragon_emission" -> "Dragon Emission";
            case "astral_projection" -> "Astral Projection";
            case "scarlet_eyes" -> "Scarlet Eyes";
            case "specialist" -> "Specialist";
            case "zoldyck_clan" -> "Zoldyck Clan";
            case "none" -> "No Trait";
            default -> hatsuId == null ? "None" : hatsuId;
        };
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
