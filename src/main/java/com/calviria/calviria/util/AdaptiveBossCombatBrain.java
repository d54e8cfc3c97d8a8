package com.calviria.calviria.util;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * The fighting sense of a boss that has no chase or melee goal of its own. Each tick it learns how
 * the target moves and fights, chases it, keeps the spacing its style wants and strikes in reach.
 * While it stalks a target it only follows at a distance, until the target comes near or a hit
 * cancels the stalking.
 */
public class AdaptiveBossCombatBrain {
    /** CHROLLO fights up close with a knife; ILLUMI keeps its distance while a needle is ready. */
    public enum Style {
        CHROLLO,
        ILLUMI
    }

    /** A stalker keeps about this far (squared 144, 12 blocks) and is found out inside 36 (6 blocks). */
    private static final double STALK_DISTANCE_SQR = 144.0D;
    private static final double STALK_REVEAL_DISTANCE_SQR = 36.0D;
    /** Illumi's band with a needle ready: 5 to 14 blocks. */
    private static final double ILLUMI_MIN_SPACING_SQR = 25.0D;
    private static final double ILLUMI_MAX_SPACING_SQR = 196.0D;
    /** Chrollo steps out of the 3 blocks its stolen abilities need. */
    private static final double CHROLLO_MIN_SPACING_SQR = 9.0D;
    /** A target moving more than 0.6 blocks in one tick has dashed. */
    private static final double BURST_SPEED_SQR = 0.36D;
    /** Every learned score loses 0.5 % a tick: a habit halves in about 7 seconds. */
    private static final double DECAY = 0.995D;

    private final Style style;
    private boolean stalking;
    private Vec3 lastTargetPosition;
    private double lastDistanceSqr = -1.0D;
    private double meleeScore;
    private double rangedScore;
    private double burstScore;
    private double escapeScore;
    private double pressureScore;
    private int attackCooldown;

    public AdaptiveBossCombatBrain(Style style) {
        this.style = style;
    }

    public void tick(Mob boss, LivingEntity target, boolean offenseReady, boolean mobilityReady) {
        this.meleeScore *= DECAY;
        this.rangedScore *= DECAY;
        this.burstScore *= DECAY;
        this.escapeScore *= DECAY;
        this.pressureScore *= DECAY;
        if (this.attackCooldown > 0) {
            this.attackCooldown--;
        }

        double distanceSqr = boss.m_20280_(target);
        this.learnMovement(target, distanceSqr);
        boss.m_21391_(target, 30.0F, 30.0F);

        if (this.isStalking()) {
            if (distanceSqr < STALK_REVEAL_DISTANCE_SQR) {
                this.cancelStalking();
            } else {
                if (distanceSqr > STALK_DISTANCE_SQR) {
                    boss.m_21573_().m_5624_(target, 0.8D);
                } else {
                    boss.m_21573_().m_26573_();
                }
                return;
            }
        }

        double reach = boss.m_20205_() * 2.0F + target.m_20205_();
        if (distanceSqr <= reach * reach) {
            this.strike(boss, target);
        }

        double minSpacingSqr = this.style == Style.ILLUMI ? ILLUMI_MIN_SPACING_SQR : CHROLLO_MIN_SPACING_SQR;
        // With its ranged move ready the boss wants room; Illumi also keeps away while it cannot
        // dodge or dash.
        boolean wantsRoom = offenseReady || (this.style == Style.ILLUMI && !mobilityReady);
        if (wantsRoom && distanceSqr < minSpacingSqr) {
            this.stepAway(boss, target);
        } else if (this.style == Style.ILLUMI && offenseReady && distanceSqr <= ILLUMI_MAX_SPACING_SQR) {
            boss.m_21573_().m_26573_();
        } else if (distanceSqr > reach * reach) {
            boss.m_21573_().m_5624_(target, this.targetIsEscaping() ? 1.2D : 1.0D);
        } else {
            boss.m_21573_().m_26573_();
        }
    }

    /**
     * Raised, up to twice, against a target that runs, dashes or strikes from afar; none while
     * stalking. Never above 1.
     */
    public float scaleAbilityChance(float base) {
        if (this.isStalking()) {
            return 0.0F;
        }
        double scale = 1.0D + Math.min(1.0D, this.escapeScore * 0.1D + this.burstScore * 0.1D + this.rangedScore * 0.05D);
        return (float) Math.min(1.0D, base * scale);
    }

    /** Chrollo closes any gap past 4 blocks; Illumi only a fleeing target's, or one past 14 blocks. */
    public boolean shouldGapClose(double distanceSqr) {
        if (this.isStalking()) {
            return false;
        }
        if (this.style == Style.ILLUMI) {
            return distanceSqr > ILLUMI_MAX_SPACING_SQR || (this.targetIsEscaping() && distanceSqr > ILLUMI_MIN_SPACING_SQR);
        }
        return distanceSqr > 16.0D;
    }

    /** A hit from beside the boss counts as melee, one from farther as ranged; both add pressure. */
    public void observeIncomingAttack(Mob boss, DamageSource source, float amount) {
        Entity attacker = source.m_7639_();
        if (attacker == null || attacker == boss) {
            return;
        }
        if (source.m_7640_() == attacker && boss.m_20280_(attacker) < 16.0D) {
            this.meleeScore += 1.0D;
        } else {
            this.rangedScore += 1.0D;
        }
        this.pressureScore += 1.0D;
    }

    public void cancelStalking() {
        this.stalking = false;
    }

    /** The base chance rises by a quarter for each recent hit taken, up to twice the base. */
    public boolean shouldDodge(Mob boss, DamageSource source, float baseChance) {
        if (source.m_7639_() == null) {
            return false;
        }
        double chance = baseChance * (1.0D + Math.min(1.0D, this.pressureScore * 0.25D));
        return boss.m_217043_().m_188501_() < chance;
    }

    /** The boss follows its target unseen until it comes near or a hit cancels the stalking. */
    public void beginStalking(LivingEntity target) {
        this.stalking = true;
    }

    /** Close hits add up to one or more (two within about 20 seconds) and outweigh those from afar. */
    public boolean targetFavorsMelee() {
        return this.meleeScore >= 1.0D && this.meleeScore > this.rangedScore;
    }

    /** A dash in the last 7 seconds or so. */
    public boolean targetUsesBurstMovement() {
        return this.burstScore >= 0.5D;
    }

    /** Moving away, past 8 blocks, for several recent ticks. */
    public boolean targetIsEscaping() {
        return this.escapeScore >= 3.0D;
    }

    private boolean isStalking() {
        return this.stalking;
    }

    /** A burst is a tick's move past 0.6 blocks; escaping is moving away while farther than 8 blocks. */
    private void learnMovement(LivingEntity target, double distanceSqr) {
        Vec3 position = target.m_20182_();
        if (this.lastTargetPosition != null) {
            Vec3 moved = position.m_82546_(this.lastTargetPosition);
            if (moved.m_165925_() > BURST_SPEED_SQR) {
                this.burstScore += 1.0D;
            }
            if (this.lastDistanceSqr >= 0.0D && distanceSqr > this.lastDistanceSqr && distanceSqr > 64.0D) {
                this.escapeScore += 1.0D;
            }
        }
        this.lastTargetPosition = position;
        this.lastDistanceSqr = distanceSqr;
    }

    /** One swing per attack period: 20 ticks over the attack speed, as a player's weapon recharges. */
    private void strike(Mob boss, LivingEntity target) {
        if (this.attackCooldown > 0) {
            return;
        }
        boss.m_6674_(InteractionHand.MAIN_HAND);
        boss.m_7327_(target);
        AttributeInstance speed = boss.m_21051_(Attributes.f_22283_);
        double attacksPerSecond = speed == null ? 1.0D : Math.max(0.25D, speed.m_22135_());
        this.attackCooldown = (int) Math.ceil(20.0D / attacksPerSecond);
    }

    /** Backs off three blocks straight away from the target. */
    private void stepAway(Mob boss, LivingEntity target) {
        Vec3 away = boss.m_20182_().m_82546_(target.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
        if (away.m_82556_() < 1.0E-5D) {
            away = boss.m_20154_().m_82542_(-1.0D, 0.0D, -1.0D);
        }
        Vec3 point = boss.m_20182_().m_82549_(away.m_82541_().m_82490_(3.0D));
        boss.m_21573_().m_26519_(point.f_82479_, point.f_82480_, point.f_82481_, 1.1D);
    }
}
