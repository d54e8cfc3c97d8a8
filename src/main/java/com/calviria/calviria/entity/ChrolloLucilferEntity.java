/*
 * A boss monster that runs all its combat on the server. Each tick it sets its purple boss bar
 * from its health, puts back its two held items, turns on KEN once for the current nen level and
 * counts down its cooldowns. A running gum pull takes the whole tick, then a running wind-up does.
 * Otherwise, with a live target, it tries a style ability, then a randomly picked stolen ability,
 * then a dash and a double jump, and tells the adaptive combat brain which options are ready. A
 * stolen ability is picked in one tick, marked on the off-hand item and released sixteen ticks
 * later; a landed "pull" hit comes back through onElasticAuraProjectileHit and starts the gum
 * pull.
 */
package com.calviria.calviria.entity;

import com.calviria.calviria.abilities.HunterAbilities;
import com.calviria.calviria.abilities.bungeegum.ElasticAuraManager;
import com.calviria.calviria.abilities.bungeegum.PullAbility;
import com.calviria.calviria.damage.HunterDamageSources;
import com.calviria.calviria.item.BanditsSecretItem;
import com.calviria.calviria.item.HunterItems;
import com.calviria.calviria.util.AdaptiveBossCombatBrain;
import com.calviria.calviria.util.BossScalingUtil;
import com.calviria.calviria.util.HunterDataUtil;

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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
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
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ChrolloLucilferEntity extends Monster {
    /**
     * Nen level used until setSpawnNenLevel or saved data gives another; also the fallback when a
     * save has no BossNenLevel key.
     */
    private static final int DEFAULT_NEN_LEVEL = 10;
    /**
     * tickAbilityWindup decrements before it checks, so the ability fires on the sixteenth tick
     * after prepareRandomAbility.
     */
    private static final int DRAW_WINDUP_TICKS = 16;

    /**
     * The moves a wind-up can release; getPreparedAbilityId maps each to the id written on the
     * off-hand item, and the pick among them is uniform.
     */
    private enum StolenAbility {
        BUNGEE_PULL,
        NEEDLE_VOLLEY,
        CHAIN_BIND,
        SHOCKWAVE
    }

    /**
     * Its progress is reset to current health over max health on every server tick.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            Component.m_237113_("Chrollo Lucilfer"),
            BossEvent.BossBarColor.PURPLE,
            BossEvent.BossBarOverlay.PROGRESS
    );

    /**
     * Every cooldown is in ticks, counted down by decrease at the start of each server tick and
     * never below zero; zero means ready.
     */
    private int dashCooldown;
    private int doubleJumpCooldown;
    private int stolenAbilityCooldown;
    /**
     * Non-zero while a stolen ability winds up; until it reaches zero the tick makes no other
     * combat choice.
     */
    private int abilityWindupTicks;
    /**
     * While positive, every incoming hit is cancelled.
     */
    private int dodgeTicks;
    private int dodgeCooldown;
    private int fightingStyleCooldown;
    private int gumPullTicks;
    private int bossNenLevel = DEFAULT_NEN_LEVEL;
    /**
     * Reset to false on load and on a nen level change, so the next tick activates KEN again at
     * the current level.
     */
    private boolean kenActive;
    private StolenAbility preparedAbility;
    /**
     * Targets are kept as UUIDs and looked up through the server level when needed, so a target
     * that is gone resolves to null.
     */
    private UUID pendingTargetUuid;
    private UUID gumTargetUuid;
    private final AdaptiveBossCombatBrain combatBrain = new AdaptiveBossCombatBrain(AdaptiveBossCombatBrain.Style.CHROLLO);

    public ChrolloLucilferEntity(EntityType<? extends ChrolloLucilferEntity> entityType, Level level) {
        super(entityType, level);
        this.m_6593_(Component.m_237113_("Chrollo Lucilfer"));
        this.m_20340_(true);
        this.m_21530_();
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(HunterItems.BENS_KNIFE.get()));
        this.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(HunterItems.BANDITS_SECRET.get()));
        // Drop chance zero for both hands keeps the fixed gear from dropping; ensureEquipment
        // restores it if it is replaced.
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
        this.m_21409_(EquipmentSlot.OFFHAND, 0.0f);
        this.f_21364_ = 220;
    }

    /**
     * Base attributes for the entity type; setSpawnNenLevel and loading scale them further through
     * BossScalingUtil.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 1008.0D)
                .m_22268_(Attributes.f_22284_, 19.5D)
                .m_22268_(Attributes.f_22281_, 22.0D)
                .m_22268_(Attributes.f_22283_, 1.72D)
                .m_22268_(Attributes.f_22282_, 1.3D)
                .m_22268_(Attributes.f_22279_, 0.435D)
                .m_22268_(Attributes.f_22277_, 76.0D)
                .m_22268_(Attributes.f_22278_, 0.76D);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers win. No melee or chase goal is added; targets come from HurtByTargetGoal
        // and from the retaliation in the damage handler.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new WaterAvoidingRandomStrollGoal(this, 0.96D));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 20.0F));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Everything below runs only on the server; the client only runs the inherited update.
        if (this.m_9236_().m_5776_()) {
            return;
        }

        this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
        this.ensureEquipment();
        // KEN is activated once and latched, not applied every tick.
        if (!this.kenActive) {
            HunterAbilities.KEN.activateMob(this, this.bossNenLevel);
            this.kenActive = true;
        }

        this.dashCooldown = decrease(this.dashCooldown);
        this.doubleJumpCooldown = decrease(this.doubleJumpCooldown);
        this.stolenAbilityCooldown = decrease(this.stolenAbilityCooldown);
        this.dodgeTicks = decrease(this.dodgeTicks);
        this.dodgeCooldown = decrease(this.dodgeCooldown);
        this.fightingStyleCooldown = decrease(this.fightingStyleCooldown);

        // A held gum target comes before everything else, the wind-up included; the early return
        // also skips the combat brain for that tick.
        LivingEntity gumTarget = this.getGumTarget();
        if (gumTarget != null) {
            this.tickGumPull(gumTarget);
            return;
        }

        // While winding up, no new ability, dash or jump starts.
        if (this.abilityWindupTicks > 0) {
            this.tickAbilityWindup();
            return;
        }

        LivingEntity target = this.m_5448_();
        if (target != null && target.m_6084_()) {
            double distanceSq = this.m_20280_(target);
            boolean offenseAllowed = this.stolenAbilityCooldown <= 0;
            this.combatBrain.tick(this, target, offenseAllowed, this.dashCooldown <= 0 || this.dodgeCooldown <= 0);

            // Style ability only within 20 blocks (400 is 20 squared), at a base 12% chance per
            // tick scaled by the brain; the next cooldown is 55 to 99 ticks.
            if (this.fightingStyleCooldown <= 0
                    && distanceSq < 400.0D
                    && this.f_19796_.m_188501_() < this.combatBrain.scaleAbilityChance(0.12f)) {
                HunterExamCandidateEntity.useStyleAbility(this, 2, target);
                this.fightingStyleCooldown = 55 + this.f_19796_.m_188503_(45);
                return;
            }

            // Stolen abilities need a distance between 3 and 30 blocks (9 and 900 squared) and a
            // base 10.5% chance per tick; the tick ends once the wind-up starts.
            if ((this.stolenAbilityCooldown <= 0
                    && distanceSq > 9.0D
                    && distanceSq < 900.0D)
                    && this.f_19796_.m_188501_() < this.combatBrain.scaleAbilityChance(0.105f)) {
                this.prepareRandomAbility(target);
                return;
            }

            // Dash within 25 blocks (625 squared) when the brain wants to close distance, along
            // the vector from this entity to the target; a dash and a double jump can both happen
            // in the same tick.
            if (this.dashCooldown <= 0 && distanceSq < 625.0D && this.combatBrain.shouldGapClose(distanceSq)) {
                HunterAbilities.DASH.useMob(this, target.m_20182_().m_82546_(this.m_20182_()));
                this.dashCooldown = HunterAbilities.DASH.getMaxCooldownTicks();
            }

            // Double jump only when the target stands more than 2.4 blocks higher.
            if (this.doubleJumpCooldown <= 0 && target.m_20186_() > this.m_20186_() + 2.4D) {
                HunterAbilities.DOUBLE_JUMP.useMob(this, target.m_20182_().m_82546_(this.m_20182_()));
                this.doubleJumpCooldown = HunterAbilities.DOUBLE_JUMP.getMaxCooldownTicks();
            }
        } else {
            // A dead or missing target is dropped so later ticks do not act on it.
            this.m_6710_(null);
        }
    }

    /**
     * Picks one of the four abilities, remembers the target by UUID, stops pathing so it stands
     * still for the draw, marks the off-hand item with the ability id, and swings the off hand
     * with a sound pitched between 0.82 and 1.0.
     */
    private void prepareRandomAbility(LivingEntity target) {
        StolenAbility[] abilities = StolenAbility.values();
        this.preparedAbility = abilities[this.f_19796_.m_188503_(abilities.length)];
        this.pendingTargetUuid = target.m_20148_();
        this.abilityWindupTicks = DRAW_WINDUP_TICKS;
        this.m_21573_().m_26573_();
        BanditsSecretItem.writePreparedAbility(this.m_21206_(), getPreparedAbilityId(this.preparedAbility));
        this.m_6674_(InteractionHand.OFF_HAND);
        this.m_5496_(SoundEvents.f_11713_, 0.90f, 0.82f + this.f_19796_.m_188501_() * 0.18f);
    }

    /**
     * Faces the pending target each tick; on the last tick the ability goes along the eye-to-eye
     * vector only if the target still lives, otherwise nothing is cast. In either case the
     * prepared state and the off-hand mark are cleared and the cooldown becomes 140 to 219 ticks,
     * so a lost target still costs the full cooldown.
     */
    private void tickAbilityWindup() {
        LivingEntity target = this.getPendingTarget();
        if (target != null) {
            this.m_21391_(target, 80.0f, 65.0f);
        }
        this.abilityWindupTicks--;
        if (this.abilityWindupTicks > 0) {
            return;
        }

        if (target != null && target.m_6084_() && this.preparedAbility != null && this.m_9236_() instanceof ServerLevel serverLevel) {
            Vec3 aim = target.m_146892_().m_82546_(this.m_146892_());
            switch (this.preparedAbility) {
                case BUNGEE_PULL -> HunterAbilities.ELASTIC_PULL.launch(this, aim, false);
                case NEEDLE_VOLLEY -> {
                    // Three needles fanned by X offsets of -0.055, 0 and 0.055.
                    NenNeedleProjectileEntity.spawn(serverLevel, this, aim, 0, new Vec3(-0.055D, 0.0D, 0.0D));
                    NenNeedleProjectileEntity.spawn(serverLevel, this, aim, 0, Vec3.f_82478_);
                    NenNeedleProjectileEntity.spawn(serverLevel, this, aim, 0, new Vec3(0.055D, 0.0D, 0.0D));
                }
                case CHAIN_BIND -> {
                    // create can return null, and then nothing is spawned.
                    SmokeyChainProjectileEntity chain = SmokeyChainProjectileEntity.create(serverLevel, this, aim, "chrollo_chain");
                    if (chain != null) {
                        serverLevel.m_7967_(chain);
                    }
                }
                // Spawned 0.8 blocks in front of the eyes along the aim.
                case SHOCKWAVE -> BoxingShockwaveProjectileEntity.spawn(
                        serverLevel,
                        this,
                        this.m_146892_().m_82549_(aim.m_82541_().m_82490_(0.8D)),
                        aim,
                        24.0f,
                        1.15D,
                        2.6D,
                        1.45f,
                        22
                );
            }
            this.m_6674_(InteractionHand.MAIN_HAND);
        }

        this.preparedAbility = null;
        BanditsSecretItem.clearPreparedAbility(this.m_21206_());
        this.pendingTargetUuid = null;
        this.stolenAbilityCooldown = 140 + this.f_19796_.m_188503_(80);
    }

    /**
     * Only the "pull" id starts a gum pull: it records the target and 42 ticks, and on the server
     * spawns a string visual lasting the same 42 ticks. A new hit replaces any pull already
     * running.
     */
    public void onElasticAuraProjectileHit(String abilityId, LivingEntity target, boolean rearGrab) {
        if (!"pull".equals(abilityId)) {
            return;
        }
        this.gumTargetUuid = target.m_20148_();
        this.gumPullTicks = 42;
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            ElasticAuraManager.spawnNpcString(serverLevel, this, target, "pull_string", rearGrab, this.gumPullTicks);
        }
    }

    /**
     * A chain hit deals 12 nen damage and a 45-tick effect at amplifier 4, stuns a player for 24
     * ticks, and shows a wrap visual for the same 45 ticks.
     */
    public void onChainProjectileHit(LivingEntity target) {
        target.m_6469_(HunterDamageSources.nen(this.m_9236_(), this), 12.0f);
        target.m_7292_(new MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19597_, 45, 4, false, false, true));
        if (target instanceof ServerPlayer serverPlayer) {
            HunterDataUtil.applyStun(serverPlayer, null, 24);
        }
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            ChainWrapVisualEntity.spawn(serverLevel, this, target, 45);
        }
    }

    /**
     * The pull ends if the target dies or moves more than 40 blocks away. From 42, the count is
     * decremented first, so at 41 down to 13 the target is drawn to the hold point (29 ticks); at
     * 12 it is flung once and the pull ends.
     */
    private void tickGumPull(LivingEntity target) {
        if (!target.m_6084_() || this.m_20280_(target) > 40.0D * 40.0D) {
            this.clearGumPull();
            return;
        }
        this.gumPullTicks--;
        if (this.gumPullTicks <= 0) {
            this.clearGumPull();
            return;
        }
        Vec3 holdPoint = PullAbility.getHoldPoint(this);
        if (this.gumPullTicks > 12) {
            PullAbility.pullTargetToward(target, holdPoint);
            return;
        }

        // The last ticks of the pull fling the target away horizontally.
        Vec3 launch = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
        // If the target is straight above or below, the flat offset is near zero and has no
        // direction, so the entity's facing is used instead.
        if (launch.m_82556_() < 1.0E-5D) {
            launch = this.m_20154_().m_82542_(1.0D, 0.0D, 1.0D);
        }
        launch = launch.m_82541_();
        // 24 nen damage, then speed 4.2 along the flattened direction with 0.58 upward.
        target.m_6469_(HunterDamageSources.nen(this.m_9236_(), this), 24.0f);
        target.m_20334_(launch.f_82479_ * 4.2D, 0.58D, launch.f_82481_ * 4.2D);
        target.f_19864_ = true;
        this.m_6674_(InteractionHand.MAIN_HAND);
        this.clearGumPull();
    }

    private LivingEntity getPendingTarget() {
        if (this.pendingTargetUuid == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }
        // A non-living or unloaded entity gives null.
        return serverLevel.m_8791_(this.pendingTargetUuid) instanceof LivingEntity target ? target : null;
    }

    /**
     * When the target is gone or dead this clears the pull but still returns a dead target;
     * tickGumPull then clears again, and the tick still returns early.
     */
    private LivingEntity getGumTarget() {
        if (this.gumTargetUuid == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }
        Entity entity = serverLevel.m_8791_(this.gumTargetUuid);
        LivingEntity target = entity instanceof LivingEntity living ? living : null;
        if (target == null || !target.m_6084_()) {
            this.clearGumPull();
        }
        return target;
    }

    private void clearGumPull() {
        this.gumTargetUuid = null;
        this.gumPullTicks = 0;
    }

    /**
     * Replaces a hand's item only when it is not the expected one, so the current off-hand stack,
     * with any ability mark on it, is kept.
     */
    private void ensureEquipment() {
        if (!this.m_21205_().m_150930_(HunterItems.BENS_KNIFE.get())) {
            this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(HunterItems.BENS_KNIFE.get()));
        }
        if (!this.m_21206_().m_150930_(HunterItems.BANDITS_SECRET.get())) {
            this.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(HunterItems.BANDITS_SECRET.get()));
        }
    }

    @Override
    public boolean m_7327_(Entity target) {
        // The extra 50-tick effect at amplifier 0 applies only when the inherited melee hit lands
        // on a living entity.
        boolean hit = super.m_7327_(target);
        if (hit && target instanceof LivingEntity livingTarget) {
            livingTarget.m_7292_(new MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19614_, 50, 0));
        }
        return hit;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Each hit is reported to the brain, and a living attacker other than itself becomes the
        // target and ends stalking, even when the hit is then dodged.
        this.combatBrain.observeIncomingAttack(this, source, amount);
        if (source.m_7639_() instanceof LivingEntity attacker && attacker != this) {
            this.combatBrain.cancelStalking();
            this.m_6710_(attacker);
        }
        // Returning false cancels the damage entirely.
        if (this.dodgeTicks > 0) {
            return false;
        }
        // A dodge needs the dodge cooldown ready, a living attacker and the brain's approval at a
        // 0.24 base. It gives 40 ticks of immunity, takes its cooldown from GUARD, and steps 1.2
        // to a random side, at right angles to the look vector, with a 0.25 hop.
        if (this.dodgeCooldown <= 0 && source.m_7639_() instanceof LivingEntity && this.combatBrain.shouldDodge(this, source, 0.24f)) {
            this.dodgeTicks = 40;
            this.dodgeCooldown = HunterAbilities.GUARD.getMaxCooldownTicks();
            Vec3 sideStep = this.m_20154_().m_82537_(new Vec3(0.0D, 1.0D, 0.0D)).m_82541_().m_82490_(this.f_19796_.m_188499_() ? 1.2D : -1.2D);
            this.m_20334_(sideStep.f_82479_, 0.25D, sideStep.f_82481_);
            this.f_19812_ = true;
            this.m_5496_(SoundEvents.f_11852_, 0.70f, 1.25f);
            return false;
        }
        return super.m_6469_(source, amount);
    }

    /**
     * Stats are scaled for the new level, and KEN is released so the next tick turns it on again
     * at that level.
     */
    public void setSpawnNenLevel(int nenLevel) {
        this.bossNenLevel = BossScalingUtil.normalizeNenLevel(nenLevel);
        this.kenActive = false;
        BossScalingUtil.applyChrolloScaling(this, this.bossNenLevel);
    }

    public void beginStalking(LivingEntity target) {
        this.combatBrain.beginStalking(target);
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

    @Override
    public void m_7378_(CompoundTag compound) {
        // A missing BossNenLevel falls back to 10. KEN's state is not saved, so it turns on again
        // on the next tick.
        super.m_7378_(compound);
        this.bossNenLevel = BossScalingUtil.normalizeNenLevel(compound.m_128441_("BossNenLevel")
                ? compound.m_128451_("BossNenLevel")
                : DEFAULT_NEN_LEVEL);
        BossScalingUtil.applyChrolloScaling(this, this.bossNenLevel);
        this.kenActive = false;
        this.ensureEquipment();
    }

    @Override
    public void m_7380_(CompoundTag compound) {
        // Only the nen level is saved; cooldowns, wind-up and gum pull start fresh after loading.
        super.m_7380_(compound);
        compound.m_128405_("BossNenLevel", this.bossNenLevel);
    }

    @Override
    protected SoundEvent m_7975_(DamageSource damageSource) {
        return SoundEvents.f_12323_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12322_;
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        // Three of each item, on top of the inherited drops.
        for (int i = 0; i < 3; i++) {
            this.m_19998_(HunterItems.HATSU_SPIN.get());
            this.m_19998_(HunterItems.TRAIT_ROLLER.get());
        }
    }

    private static int decrease(int ticks) {
        return Math.max(0, ticks - 1);
    }

    /**
     * Id written to the off-hand item during a wind-up.
     */
    private static String getPreparedAbilityId(StolenAbility ability) {
        return switch (ability) {
            case BUNGEE_PULL -> "elastic_pull";
            case NEEDLE_VOLLEY -> "needle_shot";
            case CHAIN_BIND -> "dowsing_chain";
            case SHOCKWAVE -> "titan_cannon";
        };
    }
}
