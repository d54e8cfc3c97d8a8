/*
 * Marks a living entity as controlled by an owner for a limited time and, each tick, drives it
 * against whoever is fighting that owner. apply writes the owner UUID and an end time into the
 * target's persistent data, and isPuppeted and isPuppetedBy read them back. tick must run for each
 * entity on the server and deletes both keys once the time is up, the owner cannot be found or the
 * owner is no longer alive. Mobs are steered through their target and navigation. A controlled
 * ServerPlayer has its motion, facing, melee swings and equipped combat abilities driven directly.
 */
package com.calviria.calviria.util;

import com.calviria.calviria.abilities.HunterAbilities;
import com.calviria.calviria.abilities.SkillTreeCombatAbility;
import com.calviria.calviria.data.HunterPlayerData;

import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class NeedlePuppetControl {
    /**
     * Persistent-data key for the controller's UUID; tick and isPuppeted test for this key before
     * anything else.
     */
    private static final String OWNER_TAG = "HunterNeedlePuppetOwner";
    /**
     * Key for the absolute level time, stored as a long, at which control lapses.
     */
    private static final String END_TICK_TAG = "HunterNeedlePuppetEndTick";

    private NeedlePuppetControl() {
    }

    /**
     * Overwrites any earlier control, so a second call replaces both the owner and the end time.
     * For a ServerPlayer target, charging, active ability and martial-arts grab state are cleared
     * and synced, so nothing already in progress carries over into control.
     */
    public static void apply(LivingEntity owner, LivingEntity target, int durationTicks) {
        CompoundTag tag = target.getPersistentData();
        tag.m_128362_(OWNER_TAG, owner.m_20148_());
        tag.m_128356_(END_TICK_TAG, target.m_9236_().m_46467_() + durationTicks);
        if (target instanceof ServerPlayer serverPlayer) {
            HunterPlayerData data = HunterDataUtil.get(serverPlayer);
            data.clearChargingAbility();
            data.clearActiveAbility();
            data.clearMartialArtsGrab();
            // The effect lasts at least 30 ticks even for shorter durations; while control holds,
            // tick reapplies a 30-tick copy.
            serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_216964_, Math.max(30, durationTicks), 0, false, false, true));
            HunterDataUtil.sync(serverPlayer);
        }
    }

    public static boolean isPuppeted(LivingEntity entity) {
        CompoundTag tag = entity.getPersistentData();
        // On a client-side level this returns false whatever keys are stored.
        if (!(entity.m_9236_() instanceof ServerLevel)) {
            return false;
        }
        if (!tag.m_128403_(OWNER_TAG)) {
            return false;
        }
        // The comparison is strict, so at the end tick itself the entity already counts as free.
        return entity.m_9236_().m_46467_() < tag.m_128454_(END_TICK_TAG);
    }

    public static boolean isPuppetedBy(LivingEntity entity, LivingEntity owner) {
        CompoundTag tag = entity.getPersistentData();
        // The null check on owner comes first, so owner.m_20148_() is never called on null.
        return owner != null
                && isPuppeted(entity)
                && tag.m_128403_(OWNER_TAG)
                && owner.m_20148_().equals(tag.m_128342_(OWNER_TAG));
    }

    public static void tick(LivingEntity puppet) {
        if (!(puppet.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        CompoundTag tag = puppet.getPersistentData();
        if (!tag.m_128403_(OWNER_TAG)) {
            return;
        }
        // Expiry is checked before the owner lookup; on expiry both keys and a mob's target are
        // cleared.
        if (level.m_46467_() >= tag.m_128454_(END_TICK_TAG)) {
            tag.m_128473_(OWNER_TAG);
            tag.m_128473_(END_TICK_TAG);
            if (puppet instanceof Mob mob) {
                mob.m_6710_(null);
            }
            return;
        }

        // The owner is looked up by UUID only in the puppet's own level, so an owner in another
        // level counts as gone and the puppet is released.
        Entity owner = level.m_8791_(tag.m_128342_(OWNER_TAG));
        if (!(owner instanceof LivingEntity ownerLiving)) {
            tag.m_128473_(OWNER_TAG);
            tag.m_128473_(END_TICK_TAG);
            return;
        }
        if (!ownerLiving.m_6084_()) {
            tag.m_128473_(OWNER_TAG);
            tag.m_128473_(END_TICK_TAG);
            return;
        }
        recoverFromVehicleAndWater(puppet);
        neutralizeOwnerTargeting(puppet, ownerLiving);
        if (puppet instanceof ServerPlayer controlledPlayer) {
            // The effect is refreshed every tick while control holds and runs out within 30 ticks
            // after release.
            controlledPlayer.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 30, 0, false, false, true));
            controlledPlayer.m_6858_(false);
            controlledPlayer.m_6862_(false);
        }

        // With no enemy, a mob stops. A player keeps only downward vertical motion, so it can fall
        // but not rise: (0.3, 0.4, -0.2) becomes (0, 0, 0), and (0.1, -0.5, 0) becomes (0, -0.5,
        // 0).
        LivingEntity enemy = findEnemy(ownerLiving, puppet);
        if (enemy == null) {
            if (puppet instanceof Mob mob) {
                mob.m_6710_(null);
                mob.m_21573_().m_26573_();
            }
            neutralizeOwnerTargeting(puppet, ownerLiving);
            if (puppet instanceof ServerPlayer controlled) {
                Vec3 motion = controlled.m_20184_();
                controlled.m_20334_(0.0, Math.min(0.0, motion.f_82480_), 0.0);
                controlled.f_19864_ = true;
            }
            return;
        }

        if (puppet instanceof Mob mob) {
            mob.m_6710_(enemy);
            // The navigation call gets speed factor 1.35.
            mob.m_21573_().m_5624_(enemy, 1.35);
        } else if (puppet instanceof ServerPlayer controlled) {
            Vec3 toward = enemy.m_20182_().m_82546_(controlled.m_20182_());
            if (toward.m_165925_() > 0.01) {
                // The vertical part is dropped and the rest is normalized to length 0.34 whatever
                // the distance; for an offset of (3, 5, 4) this gives (0.204, 0, 0.272), while the
                // existing vertical motion is kept.
                Vec3 motion = toward.m_82542_(1.0, 0.0, 1.0).m_82541_().m_82490_(0.34);
                controlled.m_20334_(motion.f_82479_, controlled.m_20184_().f_82480_, motion.f_82481_);
                controlled.m_7618_(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES, enemy.m_146892_());
                controlled.f_19864_ = true;
            }
            // Melee runs on every tenth tick of the player's counter and abilities on every
            // twentieth, so on multiples of 20 both are tried in that order.
            if (controlled.m_20280_(enemy) < 7.0 && controlled.f_19797_ % 10 == 0) {
                safeMeleeAttack(controlled, enemy);
            }
            if (controlled.f_19797_ % 20 == 0) {
                tryUseEquippedAbility(controlled, enemy);
            }
        }
    }

    private static void tryUseEquippedAbility(ServerPlayer controlled, LivingEntity enemy) {
        HunterPlayerData data = HunterDataUtil.get(controlled);
        Vec3 direction = enemy.m_146892_().m_82546_(controlled.m_146892_()).m_82541_();
        // Uses the first equipped combat ability that is currently usable
        for (int slot = 0; slot < 10; slot++) {
            Object ability = HunterAbilities.byId(data.getCombatSlot(slot));
            if (ability instanceof SkillTreeCombatAbility combatAbility) {
                if (combatAbility.canUse(controlled, data)) {
                    int cost = combatAbility.getStaminaCost(data, controlled);
                    // A cost of zero or less skips stamina; otherwise use runs only if
                    // consumeStamina succeeds.
                    if (cost <= 0 || data.consumeStamina(cost)) {
                        combatAbility.use(controlled, data, direction);
                        HunterDataUtil.sync(controlled);
                    }
                    // The method returns even when stamina was short, so later slots are not tried
                    // and at most one ability is attempted per call.
                    return;
                }
            }
        }
    }

    /**
     * Candidates lie within 22 blocks of the puppet's box, are alive, are neither the puppet nor
     * the owner, and are tied to the owner in one of three ways: a mob whose m_5448_ is the owner,
     * an entity whose m_21188_ is the owner, or the owner's m_21214_ being the candidate. The
     * candidate nearest the puppet wins; null when there are none.
     */
    private static LivingEntity findEnemy(LivingEntity owner, LivingEntity puppet) {
        AABB area = puppet.m_20191_().m_82400_(22.0);
        List<LivingEntity> candidates = puppet.m_9236_().m_6443_(LivingEntity.class, area, candidate ->
                candidate.m_6084_()
                        && candidate != puppet
                        && candidate != owner
                        && (candidate instanceof net.minecraft.world.entity.Mob mob && mob.m_5448_() == owner
                        || candidate.m_21188_() == owner
                        || owner.m_21214_() == candidate));
        return candidates.stream().min(Comparator.comparingDouble(puppet::m_20280_)).orElse(null);
    }

    private static void recoverFromVehicleAndWater(LivingEntity puppet) {
        // The puppet is dismounted on every tick it is found riding.
        if (puppet.m_20159_()) {
            puppet.m_8127_();
        }
        if (puppet.m_20072_()) {
            Vec3 movement = puppet.m_20184_();
            // In water the vertical motion is raised to at least 0.24, so a sinking value of -0.1
            // becomes 0.24 while 0.5 stays.
            puppet.m_20334_(movement.f_82479_, Math.max(movement.f_82480_, 0.24), movement.f_82481_);
            if (puppet instanceof net.minecraft.world.entity.Mob mob) {
                mob.m_21569_().m_24901_();
            }
            puppet.f_19864_ = true;
        }
    }

    private static void safeMeleeAttack(LivingEntity attacker, LivingEntity target) {
        attacker.m_21011_(InteractionHand.MAIN_HAND, true);
        if (attacker instanceof net.minecraft.world.entity.Mob mob) {
            // A mob lacking the f_22281_ attribute instead deals a flat 2.0 damage from a source
            // built from itself.
            if (mob.m_21051_(Attributes.f_22281_) == null) {
                target.m_6469_(attacker.m_269291_().m_269333_(mob), 2.0F);
                return;
            }
        }
        // A player's swing lands through m_5706_; m_7327_ hurts only for mobs.
        if (attacker instanceof net.minecraft.world.entity.player.Player player) {
            player.m_5706_(target);
        } else {
            attacker.m_7327_(target);
        }
    }

    /**
     * Removes the owner from the puppet's m_5448_, m_21188_ and m_21214_ links; only links that
     * point at the owner are cleared, and any others are left alone.
     */
    private static void neutralizeOwnerTargeting(LivingEntity puppet, LivingEntity owner) {
        if (puppet instanceof net.minecraft.world.entity.Mob mob) {
            if (mob.m_5448_() == owner) {
                mob.m_6710_(null);
                mob.m_21573_().m_26573_();
            }
            if (mob.m_21188_() == owner) {
                mob.m_6703_(null);
            }
        }
        if (puppet.m_21214_() == owner) {
            puppet.m_21335_(null);
        }
    }
}
