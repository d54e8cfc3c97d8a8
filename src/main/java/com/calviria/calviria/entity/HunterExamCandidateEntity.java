/*
 * A hostile, non-looting combat mob that chases its current target, dashes in from range, uses one
 * of four style attacks on a random cooldown, melee-swings up close and sometimes sidesteps
 * incoming hits. Style, skin id and the downed flag live in synced entity data and are saved to
 * and loaded from NBT. An elastic-aura "pull" hit stores a target id and a tick count, and while
 * that target is found, the update method runs the pull instead of normal combat. Cooldowns are
 * plain fields that are not saved.
 */
package com.calviria.calviria.entity;

import com.calviria.calviria.abilities.HunterAbilities;
import com.calviria.calviria.abilities.bungeegum.ElasticAuraManager;
import com.calviria.calviria.abilities.bungeegum.PullAbility;
import com.calviria.calviria.damage.HunterDamageSources;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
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
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class HunterExamCandidateEntity extends Monster {
    /**
     * The three accessors are registered against this class, and m_8097_ gives their initial
     * values.
     */
    private static final EntityDataAccessor<Integer> STYLE = SynchedEntityData.m_135353_(HunterExamCandidateEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Optional<UUID>> SKIN_UUID = SynchedEntityData.m_135353_(HunterExamCandidateEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Boolean> DOWNED = SynchedEntityData.m_135353_(HunterExamCandidateEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Starts at 35 so a freshly spawned candidate waits before its first style ability. The other
     * cooldowns start at zero and are ready at once.
     */
    private int abilityCooldown = 35;
    private int dashCooldown;
    private int dodgeCooldown;
    private int gumPullTicks;
    /**
     * Stored as a UUID rather than an entity reference and looked up again on each update by
     * getGumTarget.
     */
    private UUID gumTargetUuid;

    public HunterExamCandidateEntity(EntityType<? extends HunterExamCandidateEntity> type, Level level) {
        super(type, level);
        this.m_21530_();
        this.f_21364_ = 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 160.0D)
                .m_22268_(Attributes.f_22284_, 10.0D)
                .m_22268_(Attributes.f_22281_, 10.0D)
                .m_22268_(Attributes.f_22283_, 1.6D)
                .m_22268_(Attributes.f_22282_, 0.8D)
                .m_22268_(Attributes.f_22279_, 0.34D)
                .m_22268_(Attributes.f_22277_, 64.0D)
                .m_22268_(Attributes.f_22278_, 0.45D);
    }

    @Override
    protected void m_8097_() {
        // super must run first so the inherited data entries exist before these three are added.
        super.m_8097_();
        this.f_19804_.m_135372_(STYLE, 0);
        this.f_19804_.m_135372_(SKIN_UUID, Optional.empty());
        this.f_19804_.m_135372_(DOWNED, false);
    }

    @Override
    protected void m_8099_() {
        // Only passive goals are registered. Chasing, dashing and attacking are all driven by hand
        // in m_8119_.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 20.0F));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
    }

    public void configure(String name, int style, UUID skinUuid) {
        this.m_6593_(Component.m_237113_(name));
        this.m_20340_(true);
        // floorMod keeps the style in 0..3 even for negative input, so -1 becomes 3 and 5 becomes
        // 1.
        this.f_19804_.m_135381_(STYLE, Math.floorMod(style, 4));
        this.f_19804_.m_135381_(SKIN_UUID, Optional.ofNullable(skinUuid));
    }

    public int getCombatStyle() {
        return this.f_19804_.m_135370_(STYLE);
    }

    public UUID getSkinUuid() {
        // When no skin UUID was configured or loaded, the entity's own m_20148_ value is used, so
        // the result is never null.
        return this.f_19804_.m_135370_(SKIN_UUID).orElse(this.m_20148_());
    }

    public boolean isDowned() {
        return this.f_19804_.m_135370_(DOWNED);
    }

    public void setDowned(boolean downed) {
        this.f_19804_.m_135381_(DOWNED, downed);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Returns before any cooldown changes when m_5776_ is true, so all of the state below only
        // changes on the other side.
        if (this.m_9236_().m_5776_()) {
            return;
        }
        // Cooldowns count down by one per call and are clamped at zero. This runs before the
        // downed check, so they keep expiring while the candidate is downed.
        abilityCooldown = Math.max(0, abilityCooldown - 1);
        dashCooldown = Math.max(0, dashCooldown - 1);
        dodgeCooldown = Math.max(0, dodgeCooldown - 1);

        if (this.isDowned()) {
            // A downed candidate is frozen, loses its target and stops navigating, and it skips
            // both the gum pull and combat.
            this.m_20256_(Vec3.f_82478_);
            this.m_6710_(null);
            this.m_21573_().m_26573_();
            return;
        }

        LivingEntity gumTarget = getGumTarget();
        // An active pull takes over the whole update, so no chasing or attacking happens until it
        // ends.
        if (gumTarget != null) {
            tickGumPull(gumTarget);
            return;
        }

        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) {
            this.m_21573_().m_26573_();
            return;
        }

        this.m_21391_(target, 75.0F, 55.0F);
        // The thresholds below are squared: 16 is 4 blocks, 100 is 10, 625 is 25 and 8 is about
        // 2.83.
        double distanceSqr = this.m_20280_(target);
        if (distanceSqr > 16.0D) {
            this.m_21573_().m_5624_(target, 1.12D);
        }

        if (dashCooldown <= 0 && distanceSqr > 100.0D) {
            // The dash vector is the raw offset to the target and is not normalized.
            HunterAbilities.DASH.useMob(this, target.m_20182_().m_82546_(this.m_20182_()));
            dashCooldown = 70;
        }

        if (abilityCooldown <= 0 && distanceSqr < 625.0D) {
            useStyleAbility(this, this.getCombatStyle(), target);
            // The next ability waits at least 75 calls, plus a random part from m_188503_(55).
            abilityCooldown = 75 + this.f_19796_.m_188503_(55);
        }

        // Melee swings only land on calls where f_19797_ is a multiple of 15, so a nearby target
        // is hit at most once per 15 calls.
        if (distanceSqr <= 8.0D && this.f_19797_ % 15 == 0) {
            this.m_6674_(InteractionHand.MAIN_HAND);
            this.m_7327_(target);
        }
    }

    /**
     * Static and typed on Mob, so other mobs can reuse the same four styles. Nothing happens
     * unless the user's level is a ServerLevel.
     */
    public static void useStyleAbility(Mob user, int style, LivingEntity target) {
        if (user == null || target == null || !(user.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        Vec3 toTarget = target.m_146892_().m_82546_(user.m_146892_());
        // When the eyes nearly overlap (squared length under 1e-5), normalizing is avoided and the
        // user's m_20154_ vector is used instead.
        Vec3 direction = toTarget.m_82556_() < 1.0E-5D ? user.m_20154_() : toTarget.m_82541_();
        // The style is reduced again here, so an out-of-range value loaded from NBT still maps to
        // a case. Style 3 falls through to default.
        switch (Math.floorMod(style, 4)) {
            case 0 -> {
                BoxingShockwaveProjectileEntity.spawn(serverLevel, user, user.m_146892_().m_82549_(direction.m_82490_(0.7D)), toTarget, 14.0F, 1.05D, 1.8D, 1.1F, 18);
            }
            case 1 -> {
                HammerShockwaveEntity.spawn(serverLevel, user.m_20182_().m_82520_(0.0D, 1.0D, 0.0D).m_82549_(direction.m_82490_(1.0D)), direction, 1.8F, 20);
                // Besides the visual shockwave, a target within 7 blocks takes 15 blunt damage and
                // is pushed horizontally at 1.35 times the direction.
                if (user.m_20280_(target) < 49.0D) {
                    target.m_6469_(HunterDamageSources.blunt(user.m_9236_(), user), 15.0F);
                    target.m_20334_(direction.f_82479_ * 1.35D, 0.25D, direction.f_82481_ * 1.35D);
                    target.f_19864_ = true;
                }
            }
            case 2 -> {
                // The lunge is four times the direction on x and z only, with a small fixed
                // vertical value.
                Vec3 lunge = direction.m_82542_(4.0D, 0.0D, 4.0D);
                user.m_20334_(lunge.f_82479_, 0.12D, lunge.f_82481_);
                user.f_19864_ = true;
                SlashEffectEntity.spawn(serverLevel, target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.55D, 0.0D), direction, 0.15F, 1.25F, 12, 0xDDEEFF);
                // Direct sharp damage applies only within 6 blocks, measured from the user's
                // position at call time.
                if (user.m_20280_(target) < 36.0D) {
                    target.m_6469_(HunterDamageSources.sharp(user.m_9236_(), user), 13.0F);
                }
            }
            default -> {
                for (int i = 0; i < 3; i++) {
                    // For i = 0, 1 and 2, the projectiles spawn 0.45, 0.63 and 0.81 ahead with
                    // speeds 0.82, 0.90 and 0.98.
                    BoxingShockwaveProjectileEntity.spawn(serverLevel, user,
                            user.m_146892_().m_82549_(direction.m_82490_(0.45D + i * 0.18D)),
                            toTarget, 5.0F, 0.82D + i * 0.08D, 0.75D, 0.62F, 10);
                }
                // The extra physical hit and push apply only within 4 blocks.
                if (user.m_20280_(target) < 16.0D) {
                    target.m_6469_(HunterDamageSources.physical(user.m_9236_(), user), 12.0F);
                    target.m_20334_(direction.f_82479_ * 1.4D, 0.28D, direction.f_82481_ * 1.4D);
                    target.f_19864_ = true;
                }
            }
        }
        user.m_6674_(InteractionHand.MAIN_HAND);
    }

    public void onElasticAuraProjectileHit(String mode, LivingEntity target, boolean hidden) {
        // Only the "pull" mode starts a pull. A new pull replaces any current one, and its string
        // lasts as many ticks as the pull.
        if (!"pull".equals(mode)) {
            return;
        }
        this.gumTargetUuid = target.m_20148_();
        this.gumPullTicks = 32;
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            ElasticAuraManager.spawnNpcString(serverLevel, this, target, "pull_string", hidden, gumPullTicks);
        }
    }

    public void onChainProjectileHit(LivingEntity target) {
        // The effect and the wrap visual both use 35, so they run for the same time.
        target.m_6469_(HunterDamageSources.nen(this.m_9236_(), this), 8.0F);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 35, 2, false, false, true));
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            ChainWrapVisualEntity.spawn(serverLevel, this, target, 35);
        }
    }

    private void tickGumPull(LivingEntity target) {
        // The pull is dropped if the target dies or goes beyond 32 blocks, since 1024 is a squared
        // distance.
        if (!target.m_6084_() || this.m_20280_(target) > 1024.0D) {
            clearGumPull();
            return;
        }
        // The count is decremented before the check. Starting from 32, calls 1 to 22 see 31 down
        // to 10 and pull, and call 23 sees 9, flings the target once, then clears.
        if (--gumPullTicks <= 0) {
            clearGumPull();
            return;
        }
        if (gumPullTicks > 9) {
            PullAbility.pullTargetToward(target, PullAbility.getHoldPoint(this));
            return;
        }
        // Final ticks of the pull: fling the target away horizontally
        Vec3 knockback = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0D, 0.0D, 1.0D);
        // If the target sits exactly on this entity, the horizontal part of m_20154_ is used, so
        // normalizing never gets a zero vector from position.
        if (knockback.m_82556_() < 1.0E-5D) {
            knockback = this.m_20154_().m_82542_(1.0D, 0.0D, 1.0D);
        }
        knockback = knockback.m_82541_();
        target.m_6469_(HunterDamageSources.nen(this.m_9236_(), this), 13.0F);
        target.m_20334_(knockback.f_82479_ * 2.6D, 0.38D, knockback.f_82481_ * 2.6D);
        target.f_19864_ = true;
        clearGumPull();
    }

    private LivingEntity getGumTarget() {
        if (gumTargetUuid == null || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return null;
        }
        // Returns null for a missing, non-living or dead entity, so m_8119_ falls back to normal
        // combat.
        return serverLevel.m_8791_(gumTargetUuid) instanceof LivingEntity living && living.m_6084_()
                ? living
                : null;
    }

    private void clearGumPull() {
        this.gumTargetUuid = null;
        this.gumPullTicks = 0;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // An 18% chance to dodge is rolled only when the dodge cooldown has expired and the
        // source's m_7639_ entity is living.
        if (dodgeCooldown <= 0 && source.m_7639_() instanceof LivingEntity && this.f_19796_.m_188501_() < 0.18F) {
            dodgeCooldown = 75;
            // Crossing the look vector with straight up gives a horizontal sideways vector, and a
            // random sign picks left or right.
            Vec3 side = this.m_20154_().m_82537_(new Vec3(0.0D, 1.0D, 0.0D)).m_82541_();
            side = side.m_82490_(this.f_19796_.m_188499_() ? 1.0D : -1.0D);
            this.m_20334_(side.f_82479_, 0.22D, side.f_82481_);
            this.m_5496_(SoundEvents.f_11852_, 0.55F, 1.5F);
            // Returning false skips the super call, so the hit deals no damage.
            return false;
        }
        return super.m_6469_(source, amount);
    }

    // Candidates drop no loot
    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Missing keys read as 0 and false. The style is not reduced here, so getCombatStyle can
        // return a raw stored value.
        this.f_19804_.m_135381_(STYLE, tag.m_128451_("CombatStyle"));
        this.f_19804_.m_135381_(DOWNED, tag.m_128471_("Downed"));
        // The skin UUID is only set when present, so the empty default survives and getSkinUuid
        // keeps its fallback.
        if (tag.m_128403_("SkinUuid")) {
            this.f_19804_.m_135381_(SKIN_UUID, Optional.of(tag.m_128342_("SkinUuid")));
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("CombatStyle", this.getCombatStyle());
        tag.m_128379_("Downed", this.isDowned());
        // An empty skin UUID writes no key, which matches the presence check when loading.
        this.f_19804_.m_135370_(SKIN_UUID).ifPresent(uuid -> tag.m_128362_("SkinUuid", uuid));
    }
}
