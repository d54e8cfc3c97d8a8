/*
 * Defines the Hatsu techniques offered for each Nen type and the rarity tier of each technique id.
 * optionsFor and tierOf keep separate tables, so each id's tier is written twice and both places
 * must agree when techniques change. isLegendary is built on tierOf and is what the ownership
 * limit in the saved data relies on.
 */
package com.calviria.calviria.util;

import com.calviria.calviria.quest.NenType;

import java.util.List;

public final class HatsuTechniqueTierUtil {
    private HatsuTechniqueTierUtil() {
    }

    /**
     * The roll weights total 100 (5 + 20 + 30 + 45), so legendary holds 5 of every 100 weight
     * units.
     */
    public enum Tier {
        LEGENDARY(5),
        EPIC(20),
        RARE(30),
        COMMON(45);

        private final int rollWeight;

        Tier(int rollWeight) {
            this.rollWeight = rollWeight;
        }

        public int rollWeight() {
            return rollWeight;
        }
    }

    public record Option(String id, Tier tier) {
    }

    public static List<Option> optionsFor(NenType type) {
        return switch (type) {
            case ENHANCEMENT -> List.of(
                    new Option("jajanken", Tier.RARE),
                    new Option("velocity_engine", Tier.COMMON),
                    new Option("ripper_cyclotron", Tier.RARE),
                    new Option("strength_enhancement", Tier.EPIC)
            );
            case EMISSION -> List.of(
                    new Option("remote_punch", Tier.RARE),
                    new Option("aura_orbs", Tier.EPIC),
                    new Option("double_machine_gun", Tier.COMMON),
                    new Option("dragon_emission", Tier.LEGENDARY)
            );
            case TRANSMUTATION -> List.of(
                    new Option("elastic_aura", Tier.EPIC),
                    new Option("lightning_aura", Tier.LEGENDARY),
                    new Option("nen_threads", Tier.COMMON),
                    new Option("astral_projection", Tier.COMMON)
            );
            case MANIPULATION -> List.of(
                    new Option("deep_purple", Tier.EPIC),
                    new Option("needles", Tier.COMMON),
                    new Option("black_voice", Tier.EPIC),
                    new Option("paper_manipulation", Tier.COMMON)
            );
            case CONJURATION -> List.of(
                    new Option("chain_nen", Tier.EPIC),
                    new Option("bomb", Tier.COMMON),
                    new Option("indoor_fish", Tier.COMMON),
                    new Option("crazy_slots", Tier.LEGENDARY)
            );
            case SPECIALIZATION -> List.of(
                    new Option("parallel_future", Tier.RARE),
                    new Option("skill_hunter", Tier.EPIC)
            );
            // Any other Nen type gets an immutable empty list, and the lists returned above are
            // immutable as well.
            default -> List.of();
        };
    }

    public static Tier tierOf(String techniqueId) {
        // Switching on a null String throws NullPointerException, so a null id fails here.
        return switch (techniqueId) {
            case "dragon_emission",
                    "lightning_aura",
                    "crazy_slots" -> Tier.LEGENDARY;
            case "elastic_aura",
                    "aura_orbs",
                    "skill_hunter",
                    "strength_enhancement",
                    "deep_purple",
                    "black_voice",
                    "chain_nen" -> Tier.EPIC;
            case "jajanken",
                    "ripper_cyclotron",
                    "remote_punch",
                    "parallel_future" -> Tier.RARE;
            // Any id not listed, including a misspelled one, falls to COMMON, so it is never
            // treated as legendary and never recorded as owned.
            default -> Tier.COMMON;
        };
    }

    public static boolean isLegendary(String techniqueId) {
        return tierOf(techniqueId) == Tier.LEGENDARY;
    }
}
