/*
 * Runs a boss mob whose every m_8119_ call updates its boss bar, turns KEN on when it is off,
 * counts all cooldowns down and then either advances a pending needle charge or tries its ability
 * checks in a fixed order. Needle attacks take two steps: startNeedleCharge stores a mode and the
 * target's UUID, and tickNeedleCharge fires once the six-call charge runs out. Damage goes through
 * m_6469_, which feeds the AdaptiveBossCombatBrain, retargets the attacker and may cancel the hit
 * with a dodge window. The nen level is saved under "BossNenLevel" and scaling is reapplied on
 * load or through setSpawnNenLevel.
 */
package com.calviria.calviria.entity;

import com.calviria.calviria.abilities.HunterAbilities;
import com.calviria.calviria.item.HunterItems;
import com.calviria.calviria.util.AdaptiveBossCombatBrain;
import com.calviria.calviria.util.BossScalingUtil;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class IllumiZoldyckEntity extends Monster {
    /**
     * Default nen level, kept until setSpawnNenLevel runs, and also the fallback when a loaded tag
     * has no "BossNenLevel" key.
     */
    private static final int NEN_LEVEL = 10;
    /**
     * Mode codes stored in pendingNeedleMode, where 0 means no pending mode; tickNeedleCharge sets
     * it back to 0 after each charge.
     */
    private static final int NEEDLE_SHOT = 1;
    private static final int NEEDLE_ENHANCEMENT = 2;
    private static final int NEEDLE_PUPPET_CONTROL = 3;
    /**
     * The bar's progress is set on every server-side call of m_8119_, and players are added to it
     * in m_6457_ and removed from it in m_6452_.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(Component.m_237113_("Illumi Zoldyck"),
            BossEvent.BossBarColor.WHITE, BossEvent.BossBarOverlay.PROGRESS);
    /**
     * Each cooldown counter drops by one per m_8119_ call and stops at zero, and zero means the
     * ability is ready.
     */
    private int dashCooldown;
    private int doubleJumpCooldown;
    private int needleShotCooldown;
    private int needleEnhancementCooldown;
    private int needlePuppetCooldown;
    /**
     * While this is positive, m_6469_ returns false for every damage source without calling super.
     */
    private int dodgeTicks;
    private int dodgeCooldown;
    /**
     * While this is positive, m_8119_ only advances the charge and skips targeting and every
     * ability check.
     */
    private int needleChargeTicks;
    private int pendingNeedleMode;
    private int fightingStyleCooldown;
    /**
     * The target is kept as a UUID and looked up again on each call, so a target that is gone by
     * firing time resolves to null and no needle is spawned.
     */
    private UUID pendingNeedleTargetUuid;
    /**
     * When false, the next m_8119_ call activates KEN at bossNenLevel; loading and
     * setSpawnNenLevel clear it so KEN is reapplied at the new level.
     */
    private boolean kenActive;
    private int bossNenLevel = NEN_LEVEL;
    /**
     * Observes the target and incoming hits, scales every random ability chance and decides
     * gap-closing and dodging.
     */
    private final AdaptiveBossCombatBrain combatBrain = new AdaptiveBossCombatBrain(AdaptiveBossCombatBrain.Style.ILLUMI);

    public IllumiZoldyckEntity(EntityType<? extends IllumiZoldyckEntity> type, Level level) {
        super(type, level);
        this.m_6593_(Component.m_237113_("Illumi Zoldyck"));
        this.m_20340_(true);
        this.m_21530_();
        this.f_21364_ = 180;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 900.0D)
                .m_22268_(Attributes.f_22284_, 18.0D)
                .m_22268_(Attributes.f_22281_, 20.0D)
                .m_22268_(Attributes.f_22283_, 1.6D)
                .m_22268_(Attributes.f_22282_, 1.25D)
                .m_22268_(Attributes.f_22279_, 0.42D)
                .m_22268_(Attributes.f_22277_, 72.0D)
                .m_22268_(Attributes.f_22278_, 0.72D);
    }

    /**
     * Besides HurtByTargetGoal, this class sets a target only through the m_6710_ call in m_6469_.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 0.95D));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 18.0F));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, new Class[0]));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything below runs only when m_5776_ on the level is false, so the cooldowns,
        // abilities and boss bar all advance on that side alone.
        if (this.m_9236_().m_5776_()) {
            return;
        }

        // Progress is m_21223_ divided by m_21233_; for example 450 over 900 gives a bar half
        // full.
        this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
        if (!this.kenActive) {
            HunterAbilities.KEN.activateMob(this, this.bossNenLevel);
            this.kenActive = true;
        }
        // Cooldowns count down before the charge check, so they keep running while a needle is
        // charging.
        this.dashCooldown = decrease(this.dashCooldown);
        this.doubleJumpCooldown = decrease(this.doubleJumpCooldown);
        this.needleShotCooldown = decrease(this.needleShotCooldown);
        this.needleEnhancementCooldown = decrease(this.needleEnhancementCooldown);
        this.needlePuppetCooldown = decrease(this.needlePuppetCooldown);
        this.dodgeCooldown = decrease(this.dodgeCooldown);
        this.dodgeTicks = decrease(this.dodgeTicks);
        this.fightingStyleCooldown = decrease(this.fightingStyleCooldown);

        if (this.needleChargeTicks > 0) {
            this.tickNeedleCharge();
            return;
        }

        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) {
            this.m_6710_(null);
            return;
        }

        this.m_21391_(target, 65.0F, 45.0F);
        double distanceSqr = this.m_20280_(target);
        boolean offenseReady = this.needleShotCooldown <= 0 || this.needlePuppetCooldown <= 0;
        this.combatBrain.tick(this, target, offenseReady, this.dashCooldown <= 0 || this.dodgeCooldown <= 0);
        // Distances are squared, so 225 means within 15 blocks; a roll under the brain-scaled
        // 0.075 triggers style ability 3, and the return spends this call on it.
        if (this.fightingStyleCooldown <= 0 && distanceSqr < 225.0D && this.f_19796_.m_188501_() < this.combatBrain.scaleAbilityChance(0.075F)) {
            HunterExamCandidateEntity.useStyleAbility(this, 3, target);
            this.fightingStyleCooldown = 80 + this.f_19796_.m_188503_(50);
            return;
        }
        // Puppet control needs 4 to 30 blocks (16 < d² < 900) and the brain reporting melee or
        // burst movement. It is checked before the plain shot, so it wins when both could fire,
        // and its 280 cooldown starts at once, even if the charge later finds no target.
        if (this.needlePuppetCooldown <= 0 && distanceSqr > 16.0D && distanceSqr < 900.0D
                && (this.combatBrain.targetFavorsMelee() || this.combatBrain.targetUsesBurstMovement())
                && this.f_19796_.m_188501_() < this.combatBrain.scaleAbilityChance(0.065F)) {
            this.startNeedleCharge(NEEDLE_PUPPET_CONTROL, target);
            this.needlePuppetCooldown = 280;
            return;
        }
        // The plain shot fires from just over about 3.46 blocks (d² > 12) out to 30 blocks, with a
        // base chance of 0.095 before brain scaling.
        if (this.needleShotCooldown <= 0 && distanceSqr > 12.0D && distanceSqr < 900.0D
                && this.f_19796_.m_188501_() < this.combatBrain.scaleAbilityChance(0.095F)) {
            this.startNeedleCharge(NEEDLE_SHOT, target);
            this.needleShotCooldown = 80;
            return;
        }
        // Enhancement charges against the boss itself and is skipped while it already has the
        // f_19596_ effect, so the effect never stacks.
        if (this.needleEnhancementCooldown <= 0 && !this.m_21023_(MobEffects.f_19596_)
                && (this.combatBrain.targetIsEscaping() || this.combatBrain.targetUsesBurstMovement())
                && this.f_19796_.m_188501_() < this.combatBrain.scaleAbilityChance(0.04F)) {
            this.startNeedleCharge(NEEDLE_ENHANCEMENT, this);
            this.needleEnhancementCooldown = 180;
            return;
        }

        // Dash and double jump do not return early, so both can happen in the same call; the
        // direction passed is the target's position minus its own, not normalised.
        if (this.dashCooldown <= 0 && distanceSqr < 625.0D && this.combatBrain.shouldGapClose(distanceSqr)) {
            HunterAbilities.DASH.useMob(this, target.m_20182_().m_82546_(this.m_20182_()));
            this.dashCooldown = HunterAbilities.DASH.getMaxCooldownTicks();
        }

        // The double jump triggers only when the target is more than 2.4 blocks above it.
        if (this.doubleJumpCooldown <= 0 && target.m_20186_() > this.m_20186_() + 2.4D) {
            HunterAbilities.DOUBLE_JUMP.useMob(this, target.m_20182_().m_82546_(this.m_20182_()));
            this.doubleJumpCooldown = HunterAbilities.DOUBLE_JUMP.getMaxCooldownTicks();
        }
    }

    /**
     * Clamps the counter at zero, so a counter already at 0 stays at 0 instead of going negative.
     */
    private static int decrease(int ticks) {
        return Math.max(0, ticks - 1);
    }

    /**
     * Sets the charge to six calls and starts a held-needle visual; the caller sets the cooldown
     * before the needle is actually spawned.
     */
    private void startNeedleCharge(int mode, LivingEntity target) {
        this.m_21573_().m_26573_();
        this.pendingNeedleMode = mode;
        this.pendingNeedleTargetUuid = target.m_20148_();
        this.needleChargeTicks = 6;
        if (this.m_9236_() instanceof ServerLevel level) {
            NenNeedleProjectileEntity.spawnHeldVisual(level, this);
        }
    }

    private void tickNeedleCharge() {
        LivingEntity target = this.getPendingNeedleTarget();
        if (target != null) {
            this.m_21391_(target, 65.0F, 45.0F);
        }

        // Pre-decrement: starting from 6, it counts 5,4,3,2,1,0, so firing happens on the sixth
        // call after startNeedleCharge.
        if (--this.needleChargeTicks > 0) {
            return;
        }

        // If the target is missing or fails m_6084_, the charge ends without spawning anything,
        // but its cooldown was already spent.
        if (target != null && target.m_6084_() && this.m_9236_() instanceof ServerLevel level) {
            // Direction is the difference of the two m_146892_ positions, passed on unnormalised.
            Vec3 direction = target.m_146892_().m_82546_(this.m_146892_());
            if (this.pendingNeedleMode == NEEDLE_SHOT) {
                NenNeedleProjectileEntity.spawn(level, this, direction, 0, Vec3.f_82478_);
            } else if (this.pendingNeedleMode == NEEDLE_ENHANCEMENT) {
                this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 140, 1, false, true, true));
                NenNeedleProjectileEntity.spawnAttachedVisual(level, this, 140);
            } else if (this.pendingNeedleMode == NEEDLE_PUPPET_CONTROL) {
                // Three needles share the same direction and fourth argument 1, and differ only by
                // a fifth argument of -0.045, zero or +0.045 on x.
                NenNeedleProjectileEntity.spawn(level, this, direction, 1, new Vec3(-0.045D, 0.0D, 0.0D));
                NenNeedleProjectileEntity.spawn(level, this, direction, 1, Vec3.f_82478_);
                NenNeedleProjectileEntity.spawn(level, this, direction, 1, new Vec3(0.045D, 0.0D, 0.0D));
            }
            this.m_6674_(InteractionHand.MAIN_HAND);
        }
        // Cleared whether or not anything fired, so a stale UUID never carries over into the next
        // charge.
        this.pendingNeedleMode = 0;
        this.pendingNeedleTargetUuid = null;
    }

    /**
     * Returns null when there is no pending UUID, when the level is not a ServerLevel, or when the
     * UUID resolves to something that is not a LivingEntity.
     */
    private LivingEntity getPendingNeedleTarget() {
        if (this.pendingNeedleTargetUuid == null || !(this.m_9236_() instanceof ServerLevel level)) {
            return null;
        }

        return level.m_8791_(this.pendingNeedleTargetUuid) instanceof LivingEntity living ? living : null;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The brain sees every incoming hit, including hits later cancelled by the dodge window.
        this.combatBrain.observeIncomingAttack(this, source, amount);
        if (source.m_7639_() instanceof LivingEntity attacker && attacker != this) {
            this.combatBrain.cancelStalking();
            this.m_6710_(attacker);
        }
        if (this.dodgeTicks > 0) {
            return false;
        }

        // A dodge needs a living source, a ready dodge cooldown (reset to GUARD's maximum) and the
        // brain agreeing at 0.22. It opens a 40-call immunity window and launches the boss 1.15 to
        // a random side with an upward component of 0.28.
        if (this.dodgeCooldown <= 0 && source.m_7639_() instanceof LivingEntity && this.combatBrain.shouldDodge(this, source, 0.22F)) {
            this.dodgeTicks = 40;
            this.dodgeCooldown = HunterAbilities.GUARD.getMaxCooldownTicks();
            Vec3 sideways = this.m_20154_().m_82537_(new Vec3(0.0D, 1.0D, 0.0D)).m_82541_()
                    .m_82490_(this.f_19796_.m_188499_() ? 1.15D : -1.15D);
            this.m_20334_(sideways.f_82479_, 0.28D, sideways.f_82481_);
            this.f_19812_ = true;
            this.m_5496_(SoundEvents.f_11852_, 0.7F, 1.45F);
            return false;
        }

        return super.m_6469_(source, amount);
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        this.bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        this.bossEvent.m_6539_(player);
    }

    /**
     * Normalises the level, applies scaling, and clears kenActive so KEN is reactivated at the new
     * level on the next call.
     */
    public void setSpawnNenLevel(int nenLevel) {
        this.bossNenLevel = BossScalingUtil.normalizeNenLevel(nenLevel);
        this.kenActive = false;
        BossScalingUtil.applyPlayerNenScaling(this, this.bossNenLevel);
    }

    public void beginStalking(LivingEntity target) {
        this.combatBrain.beginStalking(target);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.bossNenLevel = BossScalingUtil.normalizeNenLevel(tag.m_128441_("BossNenLevel")
                ? tag.m_128451_("BossNenLevel") : NEN_LEVEL);
        BossScalingUtil.applyPlayerNenScaling(this, this.bossNenLevel);
        this.kenActive = false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("BossNenLevel", this.bossNenLevel);
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12323_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12322_;
    }

    /**
     * Always adds a HATSU_SPIN drop on top of the normal drops from super.
     */
    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        this.m_19998_(HunterItems.HATSU_SPIN.get());
    }
}
