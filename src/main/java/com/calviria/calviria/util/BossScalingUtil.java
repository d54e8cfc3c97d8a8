/*
 * Sets boss attribute base values from a player's Nen level and adds flat bonus damage to Hunter
 * boss attacks. applyPlayerNenScaling clamps the level to 4–10, scales health, armor, speed and
 * knockback resistance linearly, and then refills health. applyChrolloScaling applies extra
 * multipliers on top of that result. The outgoing damage bonus does not use the attributes; it
 * uses a fixed Ken level for each boss type.
 */
package com.calviria.calviria.util;

import com.calviria.calviria.damage.HunterDamageTypes;
import com.calviria.calviria.entity.MeruemEntity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class BossScalingUtil {
    public static final int BOSS_KEN_NEN_LEVEL = 10;
    public static final int MERUEM_KEN_NEN_LEVEL = 15;

    private BossScalingUtil() {
    }

    public static int normalizeNenLevel(int nenLevel) {
        return Math.max(4, Math.min(10, nenLevel));
    }

    public static void applyPlayerNenScaling(LivingEntity boss, int nenLevel) {
        int level = normalizeNenLevel(nenLevel);
        // progress runs from 0 at level 4 to 1 at level 10. For example, level 7 gives 0.5, so max
        // health is 680 × 1.35 = 918.
        double progress = (level - 4) / 6.0D;
        double damageProgress = 1.0D;

        setBase(boss, Attributes.f_22276_, 680.0D * (1.0D + progress * 0.70D));
        setBase(boss, Attributes.f_22284_, 13.0D * (1.0D + progress * 0.30D));
        // damageProgress is fixed at 1, so attack damage is always 17 × 1.42 = 24.14 whatever the
        // level.
        setBase(boss, Attributes.f_22281_, 17.0D * (1.0D + damageProgress * 0.42D));
        setBase(boss, Attributes.f_22279_, 0.40D * (1.0D + progress * 0.08D));
        // Knockback resistance peaks at 0.77 at level 10, so the 0.90 cap is never reached within
        // the clamped range.
        setBase(boss, Attributes.f_22278_, Math.min(0.90D, 0.62D + progress * 0.15D));
        // Health is refilled after max health changes so the boss starts at full health.
        boss.m_21153_(boss.m_21233_());
    }

    public static void applyChrolloScaling(LivingEntity boss, int nenLevel) {
        applyPlayerNenScaling(boss, nenLevel);
        // These multipliers act on bases that were just reset, so repeated calls give the same
        // values instead of compounding.
        multiplyBase(boss, Attributes.f_22276_, 1.12D);
        multiplyBase(boss, Attributes.f_22284_, 1.08D);
        multiplyBase(boss, Attributes.f_22279_, 1.03D);
        boss.m_21153_(boss.m_21233_());
    }

    public static float applyHunterBossOutgoingDamage(LivingEntity boss, DamageSource source, float amount) {
        if (!BossMobilityUtil.isHunterBoss(boss)) return amount;
        if (amount <= 0.0F) return amount;
        int nenLevel = getBossKenDamageLevel(boss);
        float bonus;
        // Damage of the NEN type gets the larger bonus range, 10 to 50; every other source gets 6
        // to 30.
        if (source.m_269150_().m_203565_(HunterDamageTypes.NEN)) {
            bonus = scaleBossKenBonus(nenLevel, 10.0F, 50.0F);
        } else {
            bonus = scaleBossKenBonus(nenLevel, 6.0F, 30.0F);
        }
        return amount + bonus;
    }

    public static int getBossKenDamageLevel(Entity boss) {
        return boss instanceof MeruemEntity ? MERUEM_KEN_NEN_LEVEL : BOSS_KEN_NEN_LEVEL;
    }

    private static float scaleBossKenBonus(int nenLevel, float minimum, float levelTenValue) {
        // progress is (level − 1) / 9, so level 10 yields exactly the level-ten value. Meruem's
        // level 15 goes past it: the NEN bonus is 10 + 40 × 14/9 ≈ 72.2 and the other bonus is
        // about 43.3.
        float progress = Math.max(0.0F, (nenLevel - 1) / 9.0F);
        return minimum + (levelTenValue - minimum) * progress;
    }

    private static void multiplyBase(LivingEntity entity, Attribute attribute, double multiplier) {
        AttributeInstance instance = entity.m_21051_(attribute);
        // If the entity has no instance of that attribute, it is skipped without error.
        if (instance != null) {
            instance.m_22100_(instance.m_22115_() * multiplier);
        }
    }

    private static void setBase(LivingEntity entity, Attribute attribute, double value) {
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance != null) {
            instance.m_22100_(value);
        }
    }
}
