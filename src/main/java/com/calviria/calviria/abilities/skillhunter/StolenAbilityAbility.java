/*
 * Lets a player holding Bandit's Secret fire the stolen ability on the open page, or stop one
 * already running, and tracks that borrowed ability by id in the player's persistent data. use
 * pays the borrowed ability's own stamina and aura costs, stops any other non-passive active
 * ability, then delegates to the borrowed ability's use. tick watches the tracked id and clears it
 * once the borrowed ability is neither active nor charging, then starts this ability's 80-tick
 * cooldown. Each path that changes state ends with HunterDataUtil.sync.
 */
package com.calviria.calviria.abilities.skillhunter;

import com.calviria.calviria.HunterConfig;
import com.calviria.calviria.abilities.HunterAbilities;
import com.calviria.calviria.abilities.SkillTreeCombatAbility;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.effect.HunterMobEffects;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.util.HunterDataUtil;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.phys.Vec3;

public class StolenAbilityAbility extends SkillHunterAbility {
    /**
     * Persistent-data key holding the id of the borrowed ability while it runs; a blank value
     * means nothing is tracked.
     */
    private static final String ACTIVE_STOLEN_ABILITY_TAG = "HunterSkillHunterStolenActiveAbility";

    public StolenAbilityAbility() {
        super("skill_hunter_stolen_ability", "Stolen Ability", "Use the stolen Hatsu ability on the currently open Bandit's Secret page.", "textures/gui/abilities/skill_hunter_random_ability.png");
    }

    @Override
    public boolean isUnlocked(HunterPlayerData data) {
        // Hidden whenever the REWORK_SKILL_HUNTER config flag is on, whatever nodes are unlocked.
        return !HunterConfig.REWORK_SKILL_HUNTER.get() && super.isUnlocked(data);
    }

    @Override
    protected boolean isNodeUnlocked(HunterPlayerData data) {
        return data.hasUnlockedNenTechniqueNode(NenTechniqueSkillNode.SKILL_HUNTER_STOLEN);
    }

    @Override
    public int getMaxCooldownTicks() {
        return 80;
    }

    @Override
    protected int getBaseStaminaCost(HunterPlayerData data, ServerPlayer player) {
        return 0;
    }

    @Override
    public int getAuraCost(HunterPlayerData data, ServerPlayer player) {
        // Caps the reduced cost at 750; for example, a reduced cost of 140 stays 140, and nothing
        // above 750 is ever charged.
        return Math.min(750, data.getReducedNenStaminaCost(140, player));
    }

    @Override
    public boolean canUse(ServerPlayer player, HunterPlayerData data) {
        // Usable with an open page to fire, or without one while a borrowed ability is still
        // tracked so it can be stopped.
        return super.canUse(player, data) && hasBanditsSecret(player) && (data.getSkillHunterOpenStolenAbility() != null
                || !getActiveStolenAbilityId(player).isBlank());
    }

    @Override
    public Component getUseFailureMessage(ServerPlayer player, HunterPlayerData data) {
        Component baseMessage = super.getUseFailureMessage(player, data);
        if (baseMessage != null) {
            return baseMessage;
        }
        if (!hasBanditsSecret(player)) {
            return Component.m_237113_("Bandit's Secret must be in your main hand or offhand.");
        }
        // Only reached when the base checks and the Bandit's Secret check pass.
        if (data.getSkillHunterOpenStolenAbility() == null) {
            return Component.m_237113_("Bandit's Secret has no open stolen ability page.");
        }
        return null;
    }

    @Override
    public void tick(ServerPlayer player, HunterPlayerData data) {
        String activeAbilityId = getActiveStolenAbilityId(player);
        if (activeAbilityId.isBlank()) {
            return;
        }
        // A tracked id that is not a combat ability, or is this ability itself, is treated as
        // stale and cleared below.
        if (HunterAbilities.byId(activeAbilityId) instanceof SkillTreeCombatAbility ability && ability != this) {
            if (!ability.isActive(data) && !data.isChargingAbility(ability.id())) {
                clearActiveStolenAbility(player);
                startCooldown(data, getMaxCooldownTicks());
                HunterDataUtil.sync(player);
            }
            return;
        }
        clearActiveStolenAbility(player);
        HunterDataUtil.sync(player);
    }

    @Override
    public void use(ServerPlayer player, HunterPlayerData data, Vec3 direction) {
        HunterPlayerData.SkillHunterStolenAbility open = data.getSkillHunterOpenStolenAbility();
        // The open page takes priority; with no open page the tracked id is reused so a second
        // press reaches the running ability.
        String abilityId = open != null ? open.abilityId() : getActiveStolenAbilityId(player);
        if (HunterAbilities.byId(abilityId) instanceof SkillTreeCombatAbility ability && ability != this) {
            // A press while the borrowed ability is active or charging skips its cooldown check and costs.
            boolean stoppingActiveStolen = isActiveStolenAbility(player, ability)
                    && (ability.isActive(data) || data.isChargingAbility(ability.id()));
            if (player.m_21023_(HunterMobEffects.ZETSU.get()) && ability.isSuppressedByZetsu()) {
                player.m_213846_(Component.m_237113_("Zetsu is suppressing your Nen."));
                return;
            }
            // Stopping presses skip this check and the cost block below.
            if (!stoppingActiveStolen && ability.getCurrentCooldown(data) > 0) {
                player.m_213846_(Component.m_237113_(ability.displayName() + " is still on cooldown."));
                return;
            }
            if (!stoppingActiveStolen) {
                int staminaCost = ability.getStaminaCost(data, player);
                int auraCost = ability.getAuraCost(data, player);
                if (staminaCost > 0 && !data.consumeStamina(staminaCost)) {
                    player.m_213846_(Component.m_237113_("You need more stamina to use " + ability.displayName() + "."));
                    return;
                }
                if (auraCost > 0 && !data.consumeNen(auraCost, player)) {
                    // Stamina was already taken above, so it is handed back when the aura payment
                    // fails.
                    data.setStamina(data.getStamina() + Math.max(0, staminaCost));
                    player.m_213846_(Component.m_237113_("You need more aura to use " + ability.displayName() + "."));
                    return;
                }
            }
            // Any other active ability that is not passive while active is stopped, and given its
            // full modified cooldown if it has none left, so two active abilities never overlap.
            String activeAbilityId = data.getActiveAbilityId();
            if (!activeAbilityId.isBlank() && !activeAbilityId.equals(ability.id())
                    && HunterAbilities.byId(activeAbilityId) instanceof SkillTreeCombatAbility activeAbility
                    && !activeAbility.isPassiveWhileActive()) {
                activeAbility.stop(player, data);
                if (data.isActiveAbility(activeAbilityId)) {
                    data.clearActiveAbility();
                    if (activeAbility.getCurrentCooldown(data) <= 0) {
                        data.setAbilityCooldown(activeAbilityId, activeAbility.getModifiedCooldownTicks(data, activeAbility.getMaxCooldownTicks()));
                    }
                }
            }
            // Recorded before delegation so the check after use can tell whether the borrowed
            // ability set its own cooldown.
            int previousCooldown = ability.getCurrentCooldown(data);
            // Set before delegating so that, during the call, isActiveStolenAbility reports true
            // for the borrowed ability.
            setActiveStolenAbility(player, ability);
            ability.use(player, data, direction);
            // If the borrowed ability keeps running, tracking stays and tick ends it later;
            // otherwise this ability's cooldown starts now.
            boolean borrowedAbilityStillRunning = ability.isActive(data) || data.isChargingAbility(ability.id());
            if (borrowedAbilityStillRunning) {
                setActiveStolenAbility(player, ability);
            } else {
                clearActiveStolenAbility(player);
                startCooldown(data, getMaxCooldownTicks());
            }
            // Make sure a finished borrowed ability always leaves at least a short cooldown behind
            if (!borrowedAbilityStillRunning && ability.getCurrentCooldown(data) <= previousCooldown) {
                // For example, with a previous cooldown of 0 and a use that sets none, 0 <= 0, so
                // the cooldown becomes the modified form of 10 ticks.
                data.setAbilityCooldown(ability.id(), ability.getModifiedCooldownTicks(data, 10));
            }
            HunterDataUtil.sync(player);
            return;
        }
        // The page or tracked id does not name a usable combat ability, so any tracking is
        // dropped.
        clearActiveStolenAbility(player);
        HunterDataUtil.sync(player);
    }

    /**
     * Compares against the tracked id, so it is false when no stolen use is in progress.
     */
    public static boolean isActiveStolenAbility(ServerPlayer player, SkillTreeCombatAbility ability) {
        return ability.id().equals(getActiveStolenAbilityId(player));
    }

    public static void clearActiveStolenAbility(ServerPlayer player) {
        player.getPersistentData().m_128473_(ACTIVE_STOLEN_ABILITY_TAG);
    }

    private static String getActiveStolenAbilityId(ServerPlayer player) {
        return player.getPersistentData().m_128461_(ACTIVE_STOLEN_ABILITY_TAG);
    }

    private static void setActiveStolenAbility(ServerPlayer player, SkillTreeCombatAbility ability) {
        player.getPersistentData().m_128359_(ACTIVE_STOLEN_ABILITY_TAG, ability.id());
    }
}
