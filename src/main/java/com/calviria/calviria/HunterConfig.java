/*
 * Builds the mod's one common config spec in a static initializer. Each value handle is defined in
 * turn, grouped under the section that the surrounding push opens, and the spec is built only
 * after the macro settings have been added to the same builder. The handles give their values once
 * the loader has loaded the file for SPEC.
 */
package com.calviria.calviria;

import com.calviria.calviria.antimacro.MacroConfig;
import net.minecraftforge.common.ForgeConfigSpec;

public final class HunterConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue ENABLE_HUNTER_EXAM;
    public static final ForgeConfigSpec.BooleanValue ALLOW_HUNTER_EXAM_RETAKES;
    public static final ForgeConfigSpec.BooleanValue ENABLE_HEAVENS_ARENA;
    public static final ForgeConfigSpec.IntValue LIMB_REGENERATION_TICKS;
    public static final ForgeConfigSpec.BooleanValue REWORK_SKILL_HUNTER;
    public static final ForgeConfigSpec.BooleanValue LEGENDARY_HATSU_TECHNIQUES_ONE_OF_ONE;
    public static final ForgeConfigSpec.BooleanValue LIMIT_SPECIALIST_HATSU_TECHNIQUES;
    public static final ForgeConfigSpec.IntValue SPECIALIST_HATSU_TECHNIQUE_LIMIT;
    public static final ForgeConfigSpec.IntValue ASTRAL_PROJECTION_DURATION;
    public static final ForgeConfigSpec.IntValue ASTRAL_PROJECTION_AURA_DRAIN_PER_SECOND;
    public static final ForgeConfigSpec.IntValue ASTRAL_PROJECTION_COOLDOWN;
    public static final ForgeConfigSpec.DoubleValue ASTRAL_PROJECTION_MAX_DISTANCE;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // Each push needs its pop; the two values defined before the pop go in the hunterExam
        // section, and the ones after it are back at the top level.
        builder.push("hunterExam");
        ENABLE_HUNTER_EXAM = builder.define("enableHunterExam", true);
        ALLOW_HUNTER_EXAM_RETAKES = builder.define("allowHunterExamRetakes", false);
        builder.pop();
        ENABLE_HEAVENS_ARENA = builder.define("enableHeavensArena", true);
        // Counted in ticks: the default 6000 is 5 minutes at 20 ticks a second, within the range 1
        // to 1,000,000.
        LIMB_REGENERATION_TICKS = builder.defineInRange("limbRegenerationTicks", 6000, 1, 1_000_000);
        REWORK_SKILL_HUNTER = builder.define("reworkSkillHunter", false);
        builder.push("hatsuTechniques");
        LEGENDARY_HATSU_TECHNIQUES_ONE_OF_ONE = builder.define("legendaryHatsuTechniquesOneOfOne", true);
        LIMIT_SPECIALIST_HATSU_TECHNIQUES = builder.define("limitSpecialistHatsuTechniques", true);
        // The range allows 0.
        SPECIALIST_HATSU_TECHNIQUE_LIMIT = builder.defineInRange("specialistHatsuTechniqueLimit", 1, 0, 1000);
        builder.pop();
        builder.push("astralProjection");
        // Counted in seconds, not ticks. With the defaults, a full 60-second projection drains 60
        // × 5 = 300 aura, and the cooldown is 120 seconds.
        ASTRAL_PROJECTION_DURATION = builder.defineInRange("durationSeconds", 60, 1, 3600);
        ASTRAL_PROJECTION_AURA_DRAIN_PER_SECOND = builder.defineInRange("auraDrainPerSecond", 5, 0, 10000);
        ASTRAL_PROJECTION_COOLDOWN = builder.defineInRange("cooldownSeconds", 120, 0, 86400);
        ASTRAL_PROJECTION_MAX_DISTANCE = builder.defineInRange("maxDistance", 300.0D, 1.0D, 10000.0D);
        builder.pop();
        // MacroConfig writes its settings into this builder after the last pop, so they start at
        // the top level; they must be added before build.
        MacroConfig.define(builder);
        // SPEC is assigned last, once every value is defined; CalviRiaMod registers it.
        SPEC = builder.build();
    }

    private HunterConfig() {
    }
}
