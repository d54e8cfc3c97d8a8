package com.calviria.calviria.abilities;

import com.calviria.calviria.ability.HunterAbility;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.progression.SkillNode;
import com.calviria.calviria.sound.HunterSoundEvents;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * A combat ability of the skill tree: unlocked by the player's progress, used through a combat slot,
 * with a cooldown and a stamina cost. Abilities that spend Nen pay it themselves, so the aura cost the
 * use request charges is 0 unless an ability says otherwise.
 */
public abstract class SkillTreeCombatAbility extends HunterAbility {
    private final Set<AbilitySourceType> sourceTypes = EnumSet.noneOf(AbilitySourceType.class);

    /** The skill node and tier place the ability in the tree; nothing reads them yet. */
    protected SkillTreeCombatAbility(String id, String displayName, String description, String iconPath,
            SkillNode skillNode, int tier, AbilitySourceType... sourceTypes) {
        super(id, displayName, description, iconPath);
        this.sourceTypes.addAll(Set.of(sourceTypes));
    }

    public abstract boolean isUnlocked(HunterPlayerData data);

    public abstract int getMaxCooldownTicks();

    /** Runs every server tick for every player; each ability checks its own state. */
    public void tick(ServerPlayer player, HunterPlayerData data) {
    }

    /** Ends this ability's active phase or charge, if it has one running. */
    @Override
    public void stop(ServerPlayer player, HunterPlayerData data) {
        if (data.isActiveAbility(id())) {
            data.clearActiveAbility();
        }
        if (data.isChargingAbility(id())) {
            data.clearChargingAbility();
        }
    }

    public boolean canUse(ServerPlayer player, HunterPlayerData data) {
        return checkUse(player, data) == null;
    }

    /** Why the player can't use the ability now, in the order canUse checks; null when it can. */
    public Component getUseFailureMessage(ServerPlayer player, HunterPlayerData data) {
        return checkUse(player, data);
    }

    // Subclasses add their own checks to both methods, so neither calls the other.
    private Component checkUse(ServerPlayer player, HunterPlayerData data) {
        if (!isUnlocked(data)) {
            return Component.m_237113_(displayName() + " is not unlocked yet.");
        }
        if (getCurrentCooldown(data) > 0) {
            return Component.m_237113_(displayName() + " is still on cooldown.");
        }
        if (requiresEmptyMainHand() && !player.m_21205_().m_41619_()) {
            return Component.m_237113_("Your main hand must be empty to use " + displayName() + ".");
        }
        if (requiresWeaponInHand() && player.m_21205_().m_41619_()) {
            return Component.m_237113_("You need a weapon in your main hand to use " + displayName() + ".");
        }
        return null;
    }

    public int getStaminaCost(HunterPlayerData data, ServerPlayer player) {
        return getBaseStaminaCost(data, player);
    }

    /** Grows with the cooldown, more for continuous abilities; Nen abilities pay 60 %, at least 45. */
    protected int getBaseStaminaCost(HunterPlayerData data, ServerPlayer player) {
        int baseCost = 40 + Math.min(460, Math.round(getMaxCooldownTicks() / 4.0F));
        if (isContinuous()) {
            baseCost += 90;
        }
        return isNenSource() ? Math.max(45, Math.round(baseCost * 0.6F)) : baseCost;
    }

    public int getAuraCost(HunterPlayerData data, ServerPlayer player) {
        return 0;
    }

    /** Whether using the ability deals damage or attacks; most do. */
    public boolean isDamageOrAttackAbility() {
        return true;
    }

    public boolean isContinuous() {
        return false;
    }

    /** A passive ability keeps running when the player uses another one. */
    public boolean isPassiveWhileActive() {
        return false;
    }

    public boolean isSuppressedByZetsu() {
        return true;
    }

    public boolean isActive(HunterPlayerData data) {
        return data.isActiveAbility(id());
    }

    public int getChargeTicks(HunterPlayerData data) {
        return 0;
    }

    public int getActiveTicks(HunterPlayerData data) {
        return 0;
    }

    protected boolean requiresEmptyMainHand() {
        return true;
    }

    protected boolean requiresWeaponInHand() {
        return false;
    }

    public int getCurrentCooldown(HunterPlayerData data) {
        return data.getAbilityCooldown(id());
    }

    protected void startCooldown(HunterPlayerData data, int ticks) {
        data.setAbilityCooldown(id(), getModifiedCooldownTicks(data, ticks));
    }

    public boolean hasSourceType(AbilitySourceType type) {
        return sourceTypes.contains(type);
    }

    public boolean isNenSource() {
        return hasSourceType(AbilitySourceType.NEN);
    }

    protected void playAbilitySound(ServerPlayer player, SoundEvent sound, float volume, float pitch) {
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), sound,
                SoundSource.PLAYERS, volume, pitch);
    }

    protected void playPunchReleaseSound(ServerPlayer player, float pitch) {
        playAbilitySound(player, HunterSoundEvents.PUNCH.get(), 1.0F, pitch);
    }

    protected void playDashReleaseSound(ServerPlayer player, float pitch) {
        playAbilitySound(player, HunterSoundEvents.DASH.get(), 1.0F, pitch);
    }

    protected void playSlashReleaseSound(ServerPlayer player, float pitch) {
        playAbilitySound(player, HunterSoundEvents.SLASH.get(), 1.0F, pitch);
    }

    /** The vanilla slam the Crazy Slots warhammer's shockwave also plays. */
    protected void playGroundSmashReleaseSound(ServerPlayer player, float pitch) {
        playAbilitySound(player, SoundEvents.f_11913_, 1.0F, pitch);
    }
}
