/*
 * Runs a rolled-weapon ability for a server player. selectRoll picks a roll number, and giveWeapon
 * turns it into a bound weapon stack, or, for rolls with no item, a spawned effect entity or a
 * client-side picker; the roll and a 600-tick expiry go into the player's persistent tag. tick
 * must run once per server tick: it counts down the shared attack cooldown, clears the roll when
 * it expires or the technique is lost, and drives the carbine's held-fire loop from flags set by
 * setCarbineControls. handleWeaponAttack routes an attack to a per-roll handler, which checks the
 * cooldown, spends aura, spawns its hit and restarts the cooldown.
 */
package com.calviria.calviria.abilities.crazyslots;

import com.calviria.calviria.abilities.defensetree.SkybreakerDiveAbility;
import com.calviria.calviria.animation.AnimationType;
import com.calviria.calviria.damage.HunterDamageSources;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.entity.AegisSlamEffectEntity;
import com.calviria.calviria.entity.CrazySlotsBattleAxeEntity;
import com.calviria.calviria.entity.CrazySlotsEffectEntity;
import com.calviria.calviria.entity.CrazySlotsSlashEntity;
import com.calviria.calviria.entity.DoubleMachineGunBulletEntity;
import com.calviria.calviria.item.CrazySlotsWeaponItem;
import com.calviria.calviria.item.HunterItems;
import com.calviria.calviria.network.HunterNetwork;
import com.calviria.calviria.network.packet.OpenCrazySlotsRollPickerPacket;
import com.calviria.calviria.particle.HunterParticles;
import com.calviria.calviria.sound.HunterSoundEvents;
import com.calviria.calviria.util.HunterDataUtil;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Has no instance state: every method is static and reads or writes keys on the player's
 * persistent tag or on the weapon stack's tag, so all calls for one player share the same stored
 * values.
 */
public final class CrazySlotsManager {
    /**
     * Roll numbers are stored as plain ints, both on the player and on the weapon stack. 0 never
     * names a roll, so a missing key, which reads back as 0, means "no roll". Rolls 1 to 8 are the
     * range canChooseRoll accepts.
     */
    public static final int ROLL_WIND = 1;
    public static final int ROLL_SCYTHE = 2;
    public static final int ROLL_MACE = 3;
    public static final int ROLL_CARBINE = 4;
    public static final int ROLL_BATTLE_AXE = 5;
    public static final int ROLL_WARHAMMER = 6;
    public static final int ROLL_BEAM = 7;
    public static final int ROLL_ELECTRIC = 8;
    public static final int ROLL_PICKER = 9;
    /**
     * TAG_BOUND and TAG_ROLL are written to the weapon stack's own tag; all the later keys live on
     * the player's persistent tag.
     */
    private static final String TAG_BOUND = "HunterCrazySlotsBound";
    private static final String TAG_ROLL = "HunterCrazySlotsRoll";
    private static final String TAG_ACTIVE_ROLL = "HunterCrazySlotsActiveRoll";
    private static final String TAG_EXPIRES = "HunterCrazySlotsExpires";
    private static final String TAG_ATTACK_COOLDOWN = "HunterCrazySlotsScytheCooldown";
    private static final String TAG_DEATH_PROTECTION = "HunterCrazySlotsDeathProtection";
    private static final String TAG_CARBINE_FIRING = "HunterCrazySlotsCarbineFiring";
    private static final String TAG_CARBINE_ADS = "HunterCrazySlotsCarbineAds";
    private static final String TAG_CARBINE_SHOT_TIMER = "HunterCrazySlotsCarbineShotTimer";

    private CrazySlotsManager() {
    }

    /**
     * Health at or below 30 always yields the mace, and the random table leaves the mace out, so
     * roll 3 comes only from low health or from the picker. Above that, each of the eight other
     * rolls has a 1-in-8 chance: nextInt(8) returns an index from 0 to 7.
     */
    public static int selectRoll(ServerPlayer player) {
        if (player.m_21223_() <= 30.0F) return ROLL_MACE;
        int[] rolls = new int[]{ROLL_WIND, ROLL_SCYTHE, ROLL_CARBINE, ROLL_BATTLE_AXE, ROLL_WARHAMMER, ROLL_BEAM, ROLL_ELECTRIC, ROLL_PICKER};
        return rolls[player.m_217043_().m_188503_(rolls.length)];
    }

    public static void giveWeapon(ServerPlayer player, HunterPlayerData data, int roll) {
        // Clearing first means the player holds at most one bound weapon, and the old roll's
        // expiry is dropped before the new one is written.
        clearWeapon(player);
        ItemStack stack = createWeaponStack(roll);
        CompoundTag persistent = player.getPersistentData();
        persistent.m_128405_(TAG_ACTIVE_ROLL, roll);
        // The expiry is written for every roll, itemless ones included, so wind, beam, electric
        // and the picker also end when tick reaches it. Example: at game time 1000 the roll
        // expires at 1600.
        persistent.m_128356_(TAG_EXPIRES, player.m_9236_().m_46467_() + 600L);
        // createWeaponStack gives an empty stack for wind, beam, electric and the picker, so only
        // scythe, mace, carbine, battle axe and warhammer take this branch.
        if (!stack.m_41619_()) {
            CompoundTag tag = stack.m_41784_();
            tag.m_128379_(TAG_BOUND, true);
            tag.m_128405_(TAG_ROLL, roll);
            // The weapon goes straight into the main hand only if that hand is empty; otherwise it
            // is added to the inventory.
            if (player.m_21205_().m_41619_()) {
                player.m_21008_(InteractionHand.MAIN_HAND, stack);
            } else {
                player.m_150109_().m_150079_(stack);
            }
        } else if (roll == ROLL_PICKER) {
            // The picker has no item. The client is asked to open a chooser, and the choice comes
            // back through chooseRoll.
            HunterNetwork.sendToPlayer(player, new OpenCrazySlotsRollPickerPacket());
        } else if (player.m_9236_() instanceof ServerLevel level) {
            Vec3 look = player.m_20154_().m_82541_();
            if (roll == ROLL_WIND) {
                CrazySlotsEffectEntity.spawnWindFollow(level, player, look);
            } else if (roll == ROLL_BEAM) {
                CrazySlotsEffectEntity.spawnBlueHold(level, player, look);
            } else if (roll == ROLL_ELECTRIC) {
                CrazySlotsEffectEntity.spawnRedHold(level, player, look);
            }
        }
        player.m_213846_(Component.m_237113_("Crazy Slots rolled " + roll + ".").m_130940_(ChatFormatting.GOLD));
        if (roll == ROLL_PICKER) {
            player.m_213846_(Component.m_237113_("Roll 9 lets you choose any Crazy Slots roll.").m_130940_(ChatFormatting.GOLD));
        }
        if (roll == ROLL_MACE) {
            player.m_213846_(Component.m_237113_("Roll 3 can be rejected with Slot Spin, or preserved once with Weapon Ability.").m_130940_(ChatFormatting.GOLD));
        }
        // Sync runs after all the stored changes, so the client sees the new roll and its expiry
        // together.
        HunterDataUtil.sync(player);
    }

    /**
     * Maps only the five item rolls to stacks and returns the shared empty stack for every other
     * number, which callers test with isEmpty.
     */
    private static ItemStack createWeaponStack(int roll) {
        return switch (roll) {
            case ROLL_MACE -> new ItemStack(HunterItems.CRAZY_SLOTS_MACE.get());
            case ROLL_SCYTHE -> new ItemStack(HunterItems.CRAZY_SLOTS_SCYTHE.get());
            case ROLL_CARBINE -> new ItemStack(HunterItems.CRAZY_SLOTS_CARBINE.get());
            case ROLL_BATTLE_AXE -> new ItemStack(HunterItems.CRAZY_SLOTS_BATTLE_AXE.get());
            case ROLL_WARHAMMER -> new ItemStack(HunterItems.CRAZY_SLOTS_WARHAMMER.get());
            default -> ItemStack.f_41583_;
        };
    }

    /**
     * The reference comparison with the empty stack works because findCrazySlotsWeapon returns
     * that exact instance when no bound weapon is found.
     */
    public static boolean hasActiveWeapon(ServerPlayer player) {
        return getCurrentRoll(player) != 0
                || findCrazySlotsWeapon(player) != ItemStack.f_41583_;
    }

    /**
     * A bound weapon in either hand overrides the stored roll. The stored value is what itemless
     * rolls rely on, since nothing is held for them.
     */
    public static int getCurrentRoll(ServerPlayer player) {
        int heldRoll = getHeldRoll(player);
        if (heldRoll != 0) return heldRoll;
        return player.getPersistentData().m_128451_(TAG_ACTIVE_ROLL);
    }

    /**
     * The main hand wins when both hands hold bound weapons. Unbound stacks of the weapon item are
     * ignored because isCrazySlotsWeapon requires the bound flag.
     */
    private static int getHeldRoll(ServerPlayer player) {
        ItemStack main = player.m_21205_();
        if (isCrazySlotsWeapon(main)) return getRoll(main);
        ItemStack offhand = player.m_21206_();
        return isCrazySlotsWeapon(offhand) ? getRoll(offhand) : 0;
    }

    private static ItemStack findCrazySlotsWeapon(ServerPlayer player) {
        // Scans every slot index the inventory reports and returns the first bound weapon found.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (isCrazySlotsWeapon(stack)) return stack;
        }
        return ItemStack.f_41583_;
    }

    /**
     * Removes every bound weapon, not just the first, and also resets the carbine flags. It leaves
     * the attack cooldown and the death protection flag untouched.
     */
    public static void clearWeapon(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (isCrazySlotsWeapon(stack)) player.m_150109_().m_6836_(i, ItemStack.f_41583_);
        }
        CompoundTag persistent = player.getPersistentData();
        persistent.m_128473_(TAG_ACTIVE_ROLL);
        persistent.m_128473_(TAG_EXPIRES);
        resetCarbineControls(player);
    }

    /**
     * Clears at most one hand, trying the main hand first, and only when that hand holds a bound
     * battle axe.
     */
    public static void hideHeldBattleAxe(ServerPlayer player) {
        if (isCrazySlotsWeapon(player.m_21205_()) && getRoll(player.m_21205_()) == ROLL_BATTLE_AXE) {
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        } else if (isCrazySlotsWeapon(player.m_21206_()) && getRoll(player.m_21206_()) == ROLL_BATTLE_AXE) {
            player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        }
    }

    /**
     * Rebuilds the bound battle axe only while the stored roll is still the axe, its timer has not
     * run out, and no bound weapon is already in the inventory. The last check stops a second axe
     * from appearing if this runs again before the first is removed.
     */
    public static void restoreBattleAxe(ServerPlayer player) {
        CompoundTag persistent = player.getPersistentData();
        if (persistent.m_128451_(TAG_ACTIVE_ROLL) != ROLL_BATTLE_AXE) return;
        long expiresAt = persistent.m_128454_(TAG_EXPIRES);
        // A stored expiry of 0 or less means no timer was recorded, because getLong reads 0 for a
        // missing key; the axe is not restored then.
        if (expiresAt <= 0L || player.m_9236_().m_46467_() >= expiresAt || findCrazySlotsWeapon(player) != ItemStack.f_41583_) return;
        ItemStack stack = createWeaponStack(ROLL_BATTLE_AXE);
        if (stack.m_41619_()) return;
        // Tags the stack exactly as giveWeapon does, so isCrazySlotsWeapon and getRoll treat the
        // restored axe like the original.
        stack.m_41784_().m_128379_(TAG_BOUND, true);
        stack.m_41784_().m_128405_(TAG_ROLL, ROLL_BATTLE_AXE);
        if (player.m_21205_().m_41619_()) {
            player.m_21008_(InteractionHand.MAIN_HAND, stack);
        } else {
            player.m_150109_().m_150079_(stack);
        }
    }

    public static void tick(ServerPlayer player, HunterPlayerData data) {
        CompoundTag persistent = player.getPersistentData();
        // Drops the shared cooldown by one per call while it is above zero. Example: a cooldown
        // set to 36 allows the next attack after 36 tick calls.
        if (persistent.m_128451_(TAG_ATTACK_COOLDOWN) > 0) persistent.m_128405_(TAG_ATTACK_COOLDOWN, persistent.m_128451_(TAG_ATTACK_COOLDOWN) - 1);
        long expiresAt = persistent.m_128454_(TAG_EXPIRES);
        // clearWeapon removes the expiry key, so the next tick reads 0 and this branch fires only
        // once per roll.
        if (expiresAt > 0L && player.m_9236_().m_46467_() >= expiresAt) {
            clearWeapon(player);
            HunterDataUtil.sync(player);
        }
        // Losing the technique clears the roll and returns early, so the carbine loop does not run
        // that tick.
        if (!data.hasCrazySlotsTechnique() && hasActiveWeapon(player)) {
            clearWeapon(player);
            HunterDataUtil.sync(player);
            return;
        }
        // Runs even when no carbine is held; it then just resets the carbine flags.
        tickCarbineWeapon(player, data);
    }

    public static boolean handleScytheAttack(ServerPlayer player, HunterPlayerData data) {
        return handleWeaponAttack(player, data);
    }

    /**
     * Wind, beam and electric are read from the current roll because they have no item; axe,
     * warhammer and scythe require the weapon in hand. A false result means this call did not
     * handle the attack. True is returned even when the attack is blocked by cooldown or missing
     * aura. TAG_ATTACK_COOLDOWN is shared by every roll, though its saved key still names the scythe.
     */
    public static boolean handleWeaponAttack(ServerPlayer player, HunterPlayerData data) {
        int roll = getCurrentRoll(player);
        if (roll == ROLL_WIND) return handleWindAttack(player, data);
        if (roll == ROLL_BEAM) return handleBeamAttack(player, data);
        if (roll == ROLL_ELECTRIC) return handleElectricOrbAttack(player, data);
        if (getHeldRoll(player) == ROLL_BATTLE_AXE) return handleBattleAxeAttack(player, data);
        if (getHeldRoll(player) == ROLL_WARHAMMER) return handleWarhammerAttack(player, data);
        if (getHeldRoll(player) != ROLL_SCYTHE || !(player.m_9236_() instanceof ServerLevel level)) return false;
        CompoundTag persistent = player.getPersistentData();
        if (persistent.m_128451_(TAG_ATTACK_COOLDOWN) > 0) return true;
        // The base cost of 16 goes through getReducedNenStaminaCost before it is spent. A failed
        // spend still returns true and sets no cooldown.
        if (!data.consumeNen(data.getReducedNenStaminaCost(16, player), player)) {
            player.m_213846_(Component.m_237113_("You need more aura to swing Crazy Slots Scythe."));
            return true;
        }
        Vec3 look = player.m_20154_().m_82541_();
        // The slash starts 1.15 blocks ahead of the eyes along the normalized look direction.
        Vec3 origin = player.m_146892_().m_82549_(look.m_82490_(1.15D));
        // Every attack damage is a base times the enhancement multiplier, times 1.2 while Emperor
        // Time is active. Example: with a multiplier of 1.0 and Emperor Time on, 6.5 × 1.2 = 7.8.
        float damage = 6.5F * data.getEnhancementAbilityDamageMultiplier()
                * (data.isEmperorTimeActive() ? 1.2F : 1.0F);
        CrazySlotsSlashEntity.spawn(level, player, origin, look, damage, 1.25F, 28);
        data.triggerAnimation(AnimationType.CRAZY_SLOTS_SCYTHE_SWING);
        persistent.m_128405_(TAG_ATTACK_COOLDOWN, 36);
        // Pitch varies randomly from 0.62 to 0.74, so repeated swings don't sound identical.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), HunterSoundEvents.SLASH.get(),
                SoundSource.PLAYERS, 0.88F, 0.62F + player.m_217043_().m_188501_() * 0.12F);
        return true;
    }

    /**
     * Neither checks nor sets the attack cooldown and spends no aura. Base damage is 18, against
     * 12 for the normal thrown axe.
     */
    public static void throwBattleAxe(ServerPlayer player, HunterPlayerData data) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        Vec3 look = player.m_20154_().m_82541_();
        // Spawns 1.35 blocks ahead of the eyes and 0.2 blocks lower.
        Vec3 origin = player.m_146892_().m_82549_(look.m_82490_(1.35D)).m_82520_(0.0D, -0.2D, 0.0D);
        float damage = 18.0F * data.getEnhancementAbilityDamageMultiplier()
                * (data.isEmperorTimeActive() ? 1.2F : 1.0F);
        CrazySlotsBattleAxeEntity.spawnTargetSweep(level, player, origin, look, damage, 95, true);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12520_,
                SoundSource.PLAYERS, 1.0F, 0.58F);
    }

    private static boolean handleBattleAxeAttack(ServerPlayer player, HunterPlayerData data) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return false;
        CompoundTag persistent = player.getPersistentData();
        if (persistent.m_128451_(TAG_ATTACK_COOLDOWN) > 0) return true;
        if (!data.consumeNen(data.getReducedNenStaminaCost(22, player), player)) {
            player.m_213846_(Component.m_237113_("You need more aura to throw Crazy Slots Battle Axe."));
            return true;
        }
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 origin = player.m_146892_().m_82549_(look.m_82490_(1.18D)).m_82520_(0.0D, -0.2D, 0.0D);
        float damage = 12.0F * data.getEnhancementAbilityDamageMultiplier()
                * (data.isEmperorTimeActive() ? 1.2F : 1.0F);
        // The held axe is hidden only after the thrown entity is spawned, so the bound stack
        // leaves the hand while the weapon is in flight.
        CrazySlotsBattleAxeEntity.spawnBoomerangReturnWeapon(level, player, origin, look, damage, 15.0D, 52);
        hideHeldBattleAxe(player);
        // Reuses the scythe swing animation for the throw.
        data.triggerAnimation(AnimationType.CRAZY_SLOTS_SCYTHE_SWING);
        // 38 ticks, slightly longer than the scythe's 36.
        persistent.m_128405_(TAG_ATTACK_COOLDOWN, 38);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12520_,
                SoundSource.PLAYERS, 0.9F, 0.64F);
        return true;
    }

    private static boolean handleBeamAttack(ServerPlayer player, HunterPlayerData data) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return false;
        CompoundTag persistent = player.getPersistentData();
        if (persistent.m_128451_(TAG_ATTACK_COOLDOWN) > 0) return true;
        if (!data.consumeNen(data.getReducedNenStaminaCost(28, player), player)) {
            player.m_213846_(Component.m_237113_("You need more aura to fire Crazy Slots beam."));
            return true;
        }
        float damage = 3.4F * data.getEnhancementAbilityDamageMultiplier()
                * (data.isEmperorTimeActive() ? 1.2F : 1.0F);
        // Passes the raw look vector, not a normalized copy, to the beam.
        CrazySlotsEffectEntity.spawnBlueBeam(level, player, player.m_20154_(), damage, 60);
        data.triggerAnimation(AnimationType.CRAZY_SLOTS_CARBINE);
        // 78 ticks, the longest cooldown of any roll, for the lowest base damage (3.4).
        persistent.m_128405_(TAG_ATTACK_COOLDOWN, 78);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11739_,
                SoundSource.PLAYERS, 0.85F, 1.45F);
        return true;
    }

    private static boolean handleElectricOrbAttack(ServerPlayer player, HunterPlayerData data) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return false;
        CompoundTag persistent = player.getPersistentData();
        if (persistent.m_128451_(TAG_ATTACK_COOLDOWN) > 0) return true;
        if (!data.consumeNen(data.getReducedNenStaminaCost(24, player), player)) {
            player.m_213846_(Component.m_237113_("You need more aura to fire Crazy Slots electric orbs."));
            return true;
        }
        float damage = 5.8F * data.getEnhancementAbilityDamageMultiplier()
                * (data.isEmperorTimeActive() ? 1.2F : 1.0F);
        // Fires from the player's look direction; no origin offset is computed here.
        CrazySlotsEffectEntity.spawnElectricOrbBurst(level, player, player.m_20154_(), damage);
        data.triggerAnimation(AnimationType.CRAZY_SLOTS_CARBINE);
        persistent.m_128405_(TAG_ATTACK_COOLDOWN, 34);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_11738_,
                SoundSource.PLAYERS, 0.72F, 1.75F);
        return true;
    }

    private static boolean handleWarhammerAttack(ServerPlayer player, HunterPlayerData data) {
        // Only checks the level type; the shockwave re-checks it and uses the level itself.
        if (!(player.m_9236_() instanceof ServerLevel)) return false;
        CompoundTag persistent = player.getPersistentData();
        if (persistent.m_128451_(TAG_ATTACK_COOLDOWN) > 0) return true;
        if (!data.consumeNen(data.getReducedNenStaminaCost(34, player), player)) {
            player.m_213846_(Component.m_237113_("You need more aura to slam Crazy Slots Warhammer."));
            return true;
        }

        data.triggerAnimation(AnimationType.BOXER_HAMMER_STRIKE);
        // Radius 10, base damage 16, no stun and no eruption. The shockwave plays its own sounds,
        // so none is played here.
        warhammerShockwave(player, data, 10.0D, 16.0F, 0, false);
        persistent.m_128405_(TAG_ATTACK_COOLDOWN, 44);
        return true;
    }

    /**
     * Damages every living entity other than the player within a flat circle of the given radius,
     * knocks each one outward, and then plays impact visuals and sounds. eruptUnderTargets raises
     * knockback, particles and volume; stunTicks of 0 skips stunning.
     */
    public static void warhammerShockwave(ServerPlayer player, HunterPlayerData data, double radius, float baseDamage,
                                          int stunTicks, boolean eruptUnderTargets) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        Vec3 center = player.m_20182_().m_82520_(0.0D, 0.15D, 0.0D);
        float damage = baseDamage * data.getEnhancementAbilityDamageMultiplier()
                * (data.isEmperorTimeActive() ? 1.2F : 1.0F);
        double radiusSqr = radius * radius;
        // The box spans 2 × radius across and from 2.25 below to 4 above the centre. The flat
        // distance check below trims its corners to a circle.
        AABB hitBox = new AABB(center.f_82479_ - radius, center.f_82480_ - 2.25D, center.f_82481_ - radius,
                center.f_82479_ + radius, center.f_82480_ + 4.0D, center.f_82481_ + radius);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, hitBox,
                candidate -> candidate.m_6084_() && candidate != player)) {
            Vec3 flatOffset = target.m_20182_().m_82546_(center).m_82542_(1.0D, 0.0D, 1.0D);
            // Compares squared horizontal distance with no square root. Example: radius 10 gives
            // 100, so an offset of (6, 0, 8) at exactly 100 is hit and (6, 0, 9) at 117 is
            // skipped.
            if (flatOffset.m_82556_() > radiusSqr) continue;
            target.m_6469_(HunterDamageSources.nen(level, player, player), damage);
            if (stunTicks > 0) HunterDataUtil.applyStun(target, player, stunTicks);
            // A target standing on the centre has no outward direction, so the player's flattened
            // look is used. If the player looks straight up or down that is also zero, and +Z is
            // the last fallback.
            Vec3 knock = flatOffset.m_82556_() > 0.00001D ? flatOffset.m_82541_()
                    : player.m_20154_().m_82542_(1.0D, 0.0D, 1.0D);
            if (knock.m_82556_() < 0.00001D) knock = new Vec3(0.0D, 0.0D, 1.0D);
            double knockStrength = eruptUnderTargets ? 0.95D : 0.45D;
            // Knockback adds to the target's current motion: 0.45 outward and 0.18 up normally, or
            // 0.95 and 0.62 with eruption.
            target.m_20256_(target.m_20184_().m_82520_(knock.f_82479_ * knockStrength,
                    eruptUnderTargets ? 0.62D : 0.18D, knock.f_82481_ * knockStrength));
            // Flags the target so the changed motion is sent to clients.
            target.f_19864_ = true;
            if (eruptUnderTargets) {
                Vec3 erupt = target.m_20182_().m_82520_(0.0D, 0.15D, 0.0D);
                level.m_8767_(ParticleTypes.f_123813_, erupt.f_82479_, erupt.f_82480_, erupt.f_82481_,
                        2, 0.24D, 0.04D, 0.24D, 0.0D);
                level.m_8767_(ParticleTypes.f_123796_, erupt.f_82479_, erupt.f_82480_, erupt.f_82481_,
                        26, 0.75D, 0.18D, 0.75D, 0.08D);
                level.m_8767_(ParticleTypes.f_123797_, erupt.f_82479_, erupt.f_82480_ + 0.45D, erupt.f_82481_,
                        18, 0.48D, 0.35D, 0.48D, 0.08D);
            }
        }
        // Visual scale is radius / 4 clamped to 1.45–6.5. Example: radius 10 gives 2.5, radius 4
        // gives 1.0 and is raised to 1.45, and radius 30 gives 7.5 and is capped at 6.5.
        float scale = (float) Math.min(6.5D, Math.max(1.45D, radius / 4.0D));
        AegisSlamEffectEntity.spawn(level, center.m_82520_(0.0D, -0.35D, 0.0D), player.m_146908_(), scale,
                eruptUnderTargets ? 28 : 18, 0xB7B0A8);
        SkybreakerDiveAbility.launchImpactBlocks(level, center);
        level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_, center.f_82481_,
                eruptUnderTargets ? 7 : 3, 0.40D, 0.02D, 0.40D, 0.0D);
        // Particle spread grows with the radius (0.16 × radius sideways), so larger waves cover
        // more ground.
        level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_,
                eruptUnderTargets ? 96 : 45, radius * 0.16D, 0.16D, radius * 0.16D, 0.09D);
        level.m_8767_(ParticleTypes.f_123766_, center.f_82479_, center.f_82480_ + 0.55D, center.f_82481_,
                eruptUnderTargets ? 24 : 9, radius * 0.12D, 0.18D, radius * 0.12D, 0.0D);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11913_,
                SoundSource.PLAYERS, eruptUnderTargets ? 1.25F : 0.85F, eruptUnderTargets ? 0.50F : 0.66F);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_, SoundEvents.f_11668_,
                SoundSource.PLAYERS, eruptUnderTargets ? 1.2F : 0.8F, 0.48F);
    }

    private static boolean handleWindAttack(ServerPlayer player, HunterPlayerData data) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return false;
        CompoundTag persistent = player.getPersistentData();
        if (persistent.m_128451_(TAG_ATTACK_COOLDOWN) > 0) return true;
        if (!data.consumeNen(data.getReducedNenStaminaCost(18, player), player)) {
            player.m_213846_(Component.m_237113_("You need more aura to breathe Crazy Slots wind."));
            return true;
        }

        Vec3 look = player.m_20154_().m_82541_();
        // Starts 1.25 blocks ahead of the eyes and 0.12 blocks lower.
        Vec3 origin = player.m_146892_().m_82549_(look.m_82490_(1.25D)).m_82520_(0.0D, -0.12D, 0.0D);
        float damage = 5.75F * data.getEnhancementAbilityDamageMultiplier()
                * (data.isEmperorTimeActive() ? 1.2F : 1.0F);
        CrazySlotsEffectEntity.spawnWindBurst(level, player, origin, look, damage, 18);
        data.triggerAnimation(AnimationType.CRAZY_SLOTS_SUMMON);
        // 22 ticks, the shortest cooldown of the timed rolls.
        persistent.m_128405_(TAG_ATTACK_COOLDOWN, 22);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12230_,
                SoundSource.PLAYERS, 0.72F, 0.62F + player.m_217043_().m_188501_() * 0.12F);
        return true;
    }

    private static void tickCarbineWeapon(ServerPlayer player, HunterPlayerData data) {
        // Being downed or not holding the carbine clears both flags and the shot timer, so firing
        // does not resume by itself when the carbine is held again.
        if (!isHoldingCarbine(player) || data.isDowned()) {
            resetCarbineControls(player);
            return;
        }
        boolean firing = isCarbineFiring(player);
        boolean ads = isCarbineAds(player);
        // The shot timer keeps counting down while not firing, so a shot taken just before release
        // still delays the next one.
        if (!firing) {
            tickCarbineShotTimer(player);
            return;
        }
        // Reapplied every firing tick for 6 ticks at amplifier 1, with the ambient, particle and
        // icon flags all false, so it lapses soon after firing stops.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 6, 1, false, false, false));

        // The timer is reset to 3 after each shot. The following ticks read 2, 1, 0, so a shot
        // fires every third tick; after resetCarbineControls the timer is 0 and the first shot
        // fires at once.
        if (tickCarbineShotTimer(player) > 0) return;
        // Running out of aura also clears the firing flag, so holding the trigger does not keep
        // retrying.
        if (!data.consumeNen(data.getReducedNenStaminaCost(8, player), player)) {
            resetCarbineControls(player);
            player.m_213846_(Component.m_237113_("You need more aura to fire the Crazy Slots Carbine."));
            return;
        }
        data.triggerAnimation(AnimationType.CRAZY_SLOTS_CARBINE);
        shootCarbine(player, data, ads);
        resetCarbineShotTimer(player, 3);
    }

    private static void shootCarbine(ServerPlayer player, HunterPlayerData data, boolean ads) {
        Vec3 forward = player.m_20154_().m_82541_();
        Vec3 origin = player.m_146892_().m_82549_(forward.m_82490_(1.15D)).m_82520_(0.0D, -0.16D, 0.0D);
        float damage = 4.85F * data.getEnhancementAbilityDamageMultiplier()
                * (data.isEmperorTimeActive() ? 1.2F : 1.0F);
        if (player.m_9236_() instanceof ServerLevel level) {
            // Aiming down sights uses a spread about seven times tighter than hip fire.
            Vec3 shot = applySpread(player, forward, ads ? 0.012D : 0.085D);
            DoubleMachineGunBulletEntity.spawn(level, player, origin, shot, damage);
            level.m_8767_(HunterParticles.MINIGUN_MUZZLE_FLASH.get(), origin.f_82479_, origin.f_82480_, origin.f_82481_,
                    5, shot.f_82479_ * 0.1D, shot.f_82480_ * 0.1D, shot.f_82481_ * 0.1D, 0.032D);
            // Aiming down sights also plays the shot quieter and at a higher pitch.
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    HunterSoundEvents.CARBINE_RIFLE_SHOT.get(), SoundSource.PLAYERS, ads ? 0.043750F : 0.059375F,
                    ads ? 1.08F : 0.94F);
        }
        // Recoil pushes the player backward along the look direction, by 0.024 from the hip or
        // 0.01 when aiming. It is applied even when the level is not a ServerLevel.
        player.m_20256_(player.m_20184_().m_82549_(forward.m_82490_(ads ? -0.01D : -0.024D)));
        player.f_19864_ = true;
    }

    private static Vec3 applySpread(ServerPlayer player, Vec3 forward, double spread) {
        // (-z, 0, x) is horizontal and perpendicular to forward. It is zero when forward points
        // straight up or down, hence the fallback to +X.
        Vec3 right = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        if (right.m_82556_() < 0.00001D) right = new Vec3(1.0D, 0.0D, 0.0D);
        right = right.m_82541_();
        // The cross product of right and forward gives the third axis, so the two offsets push the
        // shot sideways and vertically relative to the aim.
        Vec3 up = right.m_82537_(forward).m_82541_();
        // Each offset lies in [-spread/2, spread/2). Example: 0.085 gives up to ±0.0425 before the
        // result is normalized back to unit length.
        double yawSpread = (player.m_217043_().m_188500_() - 0.5D) * spread;
        double pitchSpread = (player.m_217043_().m_188500_() - 0.5D) * spread;
        return forward.m_82549_(right.m_82490_(yawSpread)).m_82549_(up.m_82490_(pitchSpread)).m_82541_();
    }

    public static boolean isCrazySlotsWeapon(ItemStack stack) {
        // Requires both the weapon item class and the bound flag. That flag is what separates
        // roll-issued stacks from other copies of the item.
        return !stack.m_41619_() && stack.m_41720_() instanceof CrazySlotsWeaponItem && stack.m_41784_().m_128471_(TAG_BOUND);
    }

    public static boolean isBoundNoDropItem(ItemStack stack) {
        return isCrazySlotsWeapon(stack);
    }

    public static boolean isHoldingCarbine(ServerPlayer player) {
        return getHeldRoll(player) == ROLL_CARBINE;
    }

    /**
     * The roll stored on the stack wins. A stack without it falls back to the item's own roll, and
     * anything else gives 0.
     */
    public static int getRoll(ItemStack stack) {
        if (stack.m_41619_()) return 0;
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_(TAG_ROLL)) return tag.m_128451_(TAG_ROLL);
        return stack.m_41720_() instanceof CrazySlotsWeaponItem item ? item.roll() : 0;
    }

    public static boolean canChooseRoll(int roll) {
        // Accepts 1 through 8. The mace is choosable here, while 9 and 0 are rejected.
        return roll >= ROLL_WIND && roll <= ROLL_ELECTRIC;
    }

    public static void chooseRoll(ServerPlayer player, HunterPlayerData data, int roll) {
        if (!canChooseRoll(roll)) return;
        // Only works while the current roll is the picker. Once giveWeapon replaces it, a second
        // choice is refused, and players without the technique are refused too.
        if (getCurrentRoll(player) == ROLL_PICKER && data.hasCrazySlotsTechnique()) {
            giveWeapon(player, data, roll);
        }
    }

    /**
     * The flag is not removed by clearWeapon, so it persists after the roll ends until
     * consumeDeathProtection uses it.
     */
    public static void activateDeathProtection(ServerPlayer player) {
        player.getPersistentData().m_128379_(TAG_DEATH_PROTECTION, true);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12513_, SoundSource.PLAYERS, 0.8F, 0.85F);
        player.m_213846_(Component.m_237113_("Crazy Slots roll 3 will preserve your progress once.").m_130940_(ChatFormatting.LIGHT_PURPLE));
    }

    /**
     * Returns true once per activation and removes the flag at the same time, so a second call
     * returns false.
     */
    public static boolean consumeDeathProtection(ServerPlayer player, HunterPlayerData data) {
        CompoundTag persistent = player.getPersistentData();
        if (!persistent.m_128471_(TAG_DEATH_PROTECTION)) return false;
        persistent.m_128473_(TAG_DEATH_PROTECTION);
        player.m_213846_(Component.m_237113_("Crazy Slots roll 3 preserved your progress.").m_130940_(ChatFormatting.LIGHT_PURPLE));
        return true;
    }

    /**
     * Stores the flags that tickCarbineWeapon reads each tick. Calling this alone does not fire
     * anything.
     */
    public static void setCarbineControls(ServerPlayer player, boolean firing, boolean ads) {
        CompoundTag persistent = player.getPersistentData();
        persistent.m_128379_(TAG_CARBINE_FIRING, firing);
        persistent.m_128379_(TAG_CARBINE_ADS, ads);
    }

    public static boolean isCarbineFiring(ServerPlayer player) {
        return player.getPersistentData().m_128471_(TAG_CARBINE_FIRING);
    }

    public static boolean isCarbineAds(ServerPlayer player) {
        return player.getPersistentData().m_128471_(TAG_CARBINE_ADS);
    }

    /**
     * Decrements and stores in one step, and never goes below 0. A missing key reads 0 and stays
     * 0. Returns the new value, which tickCarbineWeapon compares against 0.
     */
    public static int tickCarbineShotTimer(ServerPlayer player) {
        CompoundTag persistent = player.getPersistentData();
        int timer = Math.max(0, persistent.m_128451_(TAG_CARBINE_SHOT_TIMER) - 1);
        persistent.m_128405_(TAG_CARBINE_SHOT_TIMER, timer);
        return timer;
    }

    public static void resetCarbineShotTimer(ServerPlayer player, int ticks) {
        player.getPersistentData().m_128405_(TAG_CARBINE_SHOT_TIMER, ticks);
    }

    /**
     * Zeroing the timer as well lets the next firing session shoot on its first tick.
     */
    public static void resetCarbineControls(ServerPlayer player) {
        CompoundTag persistent = player.getPersistentData();
        persistent.m_128379_(TAG_CARBINE_FIRING, false);
        persistent.m_128379_(TAG_CARBINE_ADS, false);
        persistent.m_128405_(TAG_CARBINE_SHOT_TIMER, 0);
    }
}
