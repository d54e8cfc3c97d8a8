/*
 * Holds one player's mod state, from the Nen and stamina pools through the ability and charge
 * slots, cooldowns, timers and Skill Hunter pages to the exam, arena, money, shop, bounty, quests,
 * limb vow and faction view. Guarded mutators such as consumeNen, addSkillHunterStolenAbility and
 * the limb vow methods check state before changing it and report refusal as false. The owner
 * advances time with tick, which counts down cooldowns and the downed, dash, animation, PvP and
 * limb timers. The active and charge slots are counted down separately through tickActiveAbility
 * and tickChargingAbility. serializeNBT writes every field under a fixed key and deserializeNBT
 * reads them back into the same final collections, so lists and sets handed out by getters stay
 * live after a load.
 */
package com.calviria.calviria.data;

import com.calviria.calviria.animation.AnimationType;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.quest.NenQuestStage;
import com.calviria.calviria.quest.NenType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * Everything the mod keeps per player, saved whole with the player and sent whole to its client.
 * Ids and UUIDs are strings, "" when there is none, and never null.
 */
public class HunterPlayerData implements INBTSerializable<CompoundTag> {
    /** A page of Bandit's Secret: an ability taken from another player. */
    public record SkillHunterStolenAbility(String targetUuid, String targetName, String abilityId) {
    }

    /**
     * Length of combatSlots. getCombatSlot and setCombatSlot index the array directly, so a slot
     * outside 0 to COMBAT_SLOTS - 1 throws ArrayIndexOutOfBoundsException. deserializeNBT pads a
     * shorter saved list with "" and ignores extra entries beyond this count.
     */
    private static final int COMBAT_SLOTS = 10;
    /** How long a triggered animation plays: half a second. */
    private static final int ANIMATION_TICKS = 10;

    /**
     * addNen caps currentNen at maxNen, but setCurrentNen and setMaxNen store values as given.
     * Lowering maxNen below currentNen therefore leaves the surplus in place until it is spent.
     */
    private int currentNen = 100;
    private int maxNen = 100;
    private int stamina = 100;
    private boolean hasNen;
    /**
     * purchaseLimbRegenerationVow and setLimbRegenerationVowEnabled both gate on level 3, and a
     * purchase spends two levels from this value.
     */
    private int nenLevel;
    /**
     * adjustNenOutputLevel keeps this at 0 or above: at 2, a delta of -5 gives 0.
     */
    private int nenOutputLevel;
    /**
     * The share of aura put into offense, as a percent. adjustRyuOffensePercent keeps it within 0
     * to 100.
     */
    private int ryuOffensePercent = 50;
    /**
     * Saved as "" while null. It reads back as null because readEnum finds no constant with an
     * empty name.
     */
    private NenType nenType;
    /**
     * Holds a single technique id, so at most one of the has...Technique checks is true at a time,
     * and "" matches none of them.
     */
    private String nenTechniqueId = "";
    private NenQuestStage nenQuestStage = NenQuestStage.NOT_STARTED;
    private TraitType trait = TraitType.NONE;
    /**
     * Insertion-ordered, so the nodes are saved in the order they were unlocked. On load, names
     * that match no NenTechniqueSkillNode constant are skipped.
     */
    private final Set<NenTechniqueSkillNode> unlockedNenTechniqueNodes = new LinkedHashSet<>();
    /**
     * Free-form state names. Because this is a set, switching a state on twice still leaves a
     * single entry, and one remove switches it off.
     */
    private final Set<String> activeNenStates = new LinkedHashSet<>();
    private boolean lightningGodspeedActive;
    private boolean emperorTimeActive;
    /**
     * 1.0 is the neutral multiplier, the value a fresh player starts with.
     */
    private float enhancementAbilityDamageMultiplier = 1.0F;
    private float velocityMomentum;

    /**
     * The active slot is live only while activeAbilityTicksRemaining is above 0. The id, direction
     * and target stay readable after the ticks run out.
     */
    private String activeAbilityId = "";
    private int activeAbilityTicksRemaining;
    private Vec3 activeAbilityDirection = Vec3.f_82478_;
    private String activeAbilityTargetUuid = "";
    private String chargingAbilityId = "";
    private int chargeTicksRemaining;
    private Vec3 chargeDirection = Vec3.f_82478_;
    private String chargeTargetUuid = "";
    /**
     * Maps an ability id to its remaining ticks. Only running cooldowns are kept here: tick and
     * setAbilityCooldown both drop any entry at 0 or below.
     */
    private final Map<String, Integer> abilityCooldowns = new LinkedHashMap<>();
    /**
     * The constructor fills every slot with "" and deserializeNBT refills all ten, so a slot never
     * holds null.
     */
    private final String[] combatSlots = new String[COMBAT_SLOTS];
    /**
     * Paired with animationTicks. tick clears the animation once its ticks run out, and
     * animationTicks keeps its last value while nothing plays.
     */
    private AnimationType currentAnimation;
    private int animationTicks;
    private int dashIFrameTicks;
    /**
     * Set and saved here without being read in this class.
     */
    private boolean airLaunchFallProtection;
    private String martialArtsGrabTargetUuid = "";
    private int downedTicks;
    private int pvpCombatTicks;

    /**
     * In theft order, with at most one entry per target UUID because addSkillHunterStolenAbility
     * refuses repeats. skillHunterOpenPage indexes into this list.
     */
    private final List<SkillHunterStolenAbility> skillHunterStolenAbilities = new ArrayList<>();
    /**
     * Starts at 0 and is restored from the save as is. It can point past the end of the list, and
     * getSkillHunterOpenStolenAbility treats that as an empty page.
     */
    private int skillHunterOpenPage;
    private String pendingSkillHunterSelectionTargetUuid = "";
    private final Set<String> judgmentDisabledAbilities = new LinkedHashSet<>();

    private boolean hunterExamCompleted;
    private boolean hunterAssociationMember;
    /**
     * Floors start at 1, and addHeavensArenaFloorDelta never lets the value drop below that.
     */
    private int heavensArenaFloor = 1;
    private int heavensArenaWins;
    private int heavensArenaLosses;
    private boolean heavensArenaWingSpawned;
    private long jenny;
    /**
     * The getter returns this list itself, while setPhoneShopListings replaces its contents rather
     * than the list.
     */
    private final List<String> phoneShopListings = new ArrayList<>();
    private long phoneShopRefreshGameTime;
    private final Set<String> phoneShopPurchases = new LinkedHashSet<>();
    private int honor;
    private int bountyReward;
    private String bountyTargetUuid = "";
    private String bountyTargetName = "";
    private final List<String> activeQuests = new ArrayList<>();
    private boolean limbRegenerationVow;
    private boolean limbRegenerationVowEnabled;
    private boolean missingLimb;
    private int limbRegenerationTicks;

    // The faction view, filled on the server so that the client can show it.
    private String playerDisplayName = "";
    private String factionName = "";
    private String factionOwnerName = "";
    private String hunterAssociationChairmanName = "";
    private String hunterAssociationStatusLine = "";
    private String pendingFactionInviteName = "";
    private String pendingFactionInviterName = "";
    private final Set<String> factionMembers = new LinkedHashSet<>();
    private final Set<String> invitablePlayers = new LinkedHashSet<>();

    /**
     * A new String array holds nulls, so every slot is set to "" before getCombatSlot can be asked
     * for it.
     */
    public HunterPlayerData() {
        Arrays.fill(combatSlots, "");
    }

    /**
     * Every setter that takes an id, UUID or name passes it through here, which keeps those fields
     * non-null.
     */
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    /** Counts the player's timers down by one; the owner calls it once a server tick. */
    public void tick() {
        // Counts down first and removes afterwards, because replaceAll can only change values and
        // cannot drop keys. An entry at 3 becomes 2 and stays; an entry at 1 becomes 0 and is
        // removed, after which getAbilityCooldown reports 0.
        abilityCooldowns.replaceAll((id, ticks) -> ticks - 1);
        abilityCooldowns.values().removeIf(ticks -> ticks <= 0);
        // Clamped at 0, so isDowned turns false on the tick that takes the timer from 1 to 0 and
        // stays false after that.
        downedTicks = Math.max(0, downedTicks - 1);
        dashIFrameTicks = Math.max(0, dashIFrameTicks - 1);
        // Pre-decrement: after triggerAnimation sets 10 ticks, the tenth call to tick clears the
        // animation. The decrement is skipped while currentAnimation is null.
        if (currentAnimation != null && --animationTicks <= 0) {
            currentAnimation = null;
        }
        pvpCombatTicks = Math.max(0, pvpCombatTicks - 1);
        // The limb grows back on the tick that takes the timer from 1 to 0; for example, a 20-tick
        // timer restores it on the 20th tick. A timer already at 0 never clears missingLimb.
        if (limbRegenerationTicks > 0 && --limbRegenerationTicks == 0) {
            missingLimb = false;
        }
    }

    // Nen and stamina

    public int getCurrentNen() {
        return currentNen;
    }

    public void setCurrentNen(int currentNen) {
        this.currentNen = currentNen;
    }

    public int getMaxNen() {
        return maxNen;
    }

    public void setMaxNen(int maxNen) {
        this.maxNen = maxNen;
    }

    public void addNen(int amount) {
        // Only an upper cap applies, with no floor at 0. At 90 of 100, addNen(25) gives 100.
        currentNen = Math.min(maxNen, currentNen + amount);
    }

    /** Charges the amount as given; refuses, charging nothing, when the player has less. */
    public boolean consumeNen(int amount, ServerPlayer player) {
        // Checked against the full amount before charging. With 30 Nen, consumeNen(40) returns
        // false and leaves 30, while consumeNen(30) leaves 0. A negative amount passes the check
        // and charges 0.
        if (amount > currentNen) {
            return false;
        }
        currentNen -= Math.max(0, amount);
        return true;
    }

    /** No reduction is recorded in the data yet, so the reduced cost is the base cost. */
    public int getReducedNenStaminaCost(int baseCost, ServerPlayer player) {
        return baseCost;
    }

    /**
     * Same result for callers that have no player at hand.
     */
    public int getReducedNenStaminaCost(int baseCost) {
        return getReducedNenStaminaCost(baseCost, null);
    }

    public boolean hasStaminaForNenCost(int baseCost, ServerPlayer player) {
        // Compares currentNen with the reduced cost and is true at equality, so 20 Nen against a
        // cost of 20 passes.
        return currentNen >= getReducedNenStaminaCost(baseCost, player);
    }

    public int getStamina() {
        return stamina;
    }

    public void setStamina(int stamina) {
        this.stamina = stamina;
    }

    /** Refuses, charging nothing, when the player has less stamina than the amount. */
    public boolean consumeStamina(int amount) {
        // Works like consumeNen: with 10 stamina, a cost of 15 is refused and nothing is taken,
        // while a cost of 10 leaves 0.
        if (amount > stamina) {
            return false;
        }
        stamina -= Math.max(0, amount);
        return true;
    }

    public boolean hasNen() {
        return hasNen;
    }

    public void setHasNen(boolean hasNen) {
        this.hasNen = hasNen;
    }

    public int getNenLevel() {
        return nenLevel;
    }

    public void setNenLevel(int nenLevel) {
        this.nenLevel = nenLevel;
    }

    public void adjustNenOutputLevel(int delta) {
        nenOutputLevel = Math.max(0, nenOutputLevel + delta);
    }

    public void adjustRyuOffensePercent(int delta) {
        // Clamped at both ends: 80 plus 30 gives 100, not 110, and 10 minus 25 gives 0.
        ryuOffensePercent = Math.max(0, Math.min(100, ryuOffensePercent + delta));
    }

    /** Null until the player has a Nen type. */
    public NenType getNenType() {
        return nenType;
    }

    public void setNenType(NenType nenType) {
        this.nenType = nenType;
    }

    public String getNenTechniqueId() {
        return nenTechniqueId;
    }

    public void setNenTechniqueId(String nenTechniqueId) {
        this.nenTechniqueId = orEmpty(nenTechniqueId);
    }

    public boolean hasParallelFutureTechnique() {
        return "parallel_future".equals(nenTechniqueId);
    }

    public boolean hasVelocityEngineTechnique() {
        return "velocity_engine".equals(nenTechniqueId);
    }

    public boolean hasCrazySlotsTechnique() {
        return "crazy_slots".equals(nenTechniqueId);
    }

    public boolean hasAuraSynthesisTechnique() {
        return "aura_synthesis".equals(nenTechniqueId);
    }

    public boolean hasUnlockedNenTechniqueNode(NenTechniqueSkillNode node) {
        // Both methods act on a set, so unlocking a node a second time changes nothing.
        return unlockedNenTechniqueNodes.contains(node);
    }

    public void unlockNenTechniqueNode(NenTechniqueSkillNode node) {
        unlockedNenTechniqueNodes.add(node);
    }

    public NenQuestStage getNenQuestStage() {
        return nenQuestStage;
    }

    public void setNenQuestStage(NenQuestStage nenQuestStage) {
        this.nenQuestStage = nenQuestStage;
    }

    public TraitType getTrait() {
        return trait;
    }

    public void setTrait(TraitType trait) {
        this.trait = trait;
    }

    /** Nen states by name as the Nen state request names them: "ten", "zetsu", "ren" ... */
    public void setNenStateActive(String state, boolean active) {
        // add and remove on a set, so repeated calls with the same value leave the same result.
        if (active) {
            activeNenStates.add(state);
        } else {
            activeNenStates.remove(state);
        }
    }

    public boolean isZetsuActive() {
        return activeNenStates.contains("zetsu");
    }

    /** Ends every Nen state that spends aura; Zetsu, which hides it, stays. */
    public void disableNenDrains() {
        // Keeps only the "zetsu" entry, if present, and removes every other name in one pass.
        activeNenStates.removeIf(state -> !state.equals("zetsu"));
    }

    public boolean isLightningGodspeedActive() {
        return lightningGodspeedActive;
    }

    public void setLightningGodspeedActive(boolean lightningGodspeedActive) {
        this.lightningGodspeedActive = lightningGodspeedActive;
    }

    public boolean isEmperorTimeActive() {
        return emperorTimeActive;
    }

    public void setEmperorTimeActive(boolean emperorTimeActive) {
        this.emperorTimeActive = emperorTimeActive;
    }

    public float getEnhancementAbilityDamageMultiplier() {
        return enhancementAbilityDamageMultiplier;
    }

    public void setEnhancementAbilityDamageMultiplier(float multiplier) {
        this.enhancementAbilityDamageMultiplier = multiplier;
    }

    public float getVelocityMomentum() {
        return velocityMomentum;
    }

    public void setVelocityMomentum(float velocityMomentum) {
        this.velocityMomentum = velocityMomentum;
    }

    // The active-ability slot: the id stays after the ticks run out, until it is cleared.

    public void startActiveAbility(String abilityId, int ticks, Vec3 direction) {
        // Each start clears the target UUID, unlike startChargingAbility, so a target has to be
        // set again after every start.
        activeAbilityId = orEmpty(abilityId);
        activeAbilityTicksRemaining = ticks;
        activeAbilityDirection = direction;
        activeAbilityTargetUuid = "";
    }

    public boolean isActiveAbility(String abilityId) {
        // Needs ticks left as well as a matching id. Once tickActiveAbility reaches 0 this returns
        // false, even though getActiveAbilityId still names the ability.
        return activeAbilityTicksRemaining > 0 && activeAbilityId.equals(abilityId);
    }

    public void tickActiveAbility() {
        // Stops at 0, so extra calls after the ability has run out leave it at 0.
        activeAbilityTicksRemaining = Math.max(0, activeAbilityTicksRemaining - 1);
    }

    public void clearActiveAbility() {
        // Goes through startActiveAbility so the id, ticks, direction and target are all reset
        // together.
        startActiveAbility("", 0, Vec3.f_82478_);
    }

    public String getActiveAbilityId() {
        return activeAbilityId;
    }

    public int getActiveAbilityTicksRemaining() {
        return activeAbilityTicksRemaining;
    }

    public Vec3 getActiveAbilityDirection() {
        return activeAbilityDirection;
    }

    public String getActiveAbilityTargetUuid() {
        return activeAbilityTargetUuid;
    }

    public void setActiveAbilityTargetUuid(String uuid) {
        activeAbilityTargetUuid = orEmpty(uuid);
    }

    // The charge slot, apart from the active slot. Restarting a running charge only refreshes its
    // ticks and direction, so its target stays.

    public void startChargingAbility(String abilityId, int ticks, Vec3 direction) {
        // A new or expired charge drops the old target, while a charge of the same id that is
        // still running keeps it. With 5 ticks left on "x", restarting "x" keeps the target;
        // starting "y", or restarting "x" at 0 ticks, clears it.
        if (!isChargingAbility(abilityId)) {
            chargeTargetUuid = "";
        }
        chargingAbilityId = orEmpty(abilityId);
        chargeTicksRemaining = ticks;
        chargeDirection = direction;
    }

    public boolean isChargingAbility(String abilityId) {
        return chargeTicksRemaining > 0 && chargingAbilityId.equals(abilityId);
    }

    public void tickChargingAbility() {
        chargeTicksRemaining = Math.max(0, chargeTicksRemaining - 1);
    }

    /**
     * Resets all four charge fields, unlike an expired charge, which keeps its id, direction and
     * target.
     */
    public void clearChargingAbility() {
        chargingAbilityId = "";
        chargeTicksRemaining = 0;
        chargeDirection = Vec3.f_82478_;
        chargeTargetUuid = "";
    }

    public String getChargingAbilityId() {
        return chargingAbilityId;
    }

    public int getChargeTicksRemaining() {
        return chargeTicksRemaining;
    }

    public Vec3 getChargeDirection() {
        return chargeDirection;
    }

    public String getChargeTargetUuid() {
        return chargeTargetUuid;
    }

    public void setChargeTargetUuid(String uuid) {
        chargeTargetUuid = orEmpty(uuid);
    }

    // Cooldowns, slots, animation and short combat timers

    public int getAbilityCooldown(String abilityId) {
        // An ability with no entry here is off cooldown and reports 0.
        return abilityCooldowns.getOrDefault(abilityId, 0);
    }

    public void setAbilityCooldown(String abilityId, int ticks) {
        // Zero or a negative value removes the entry, so the map holds the same kind of entries
        // that tick leaves behind.
        if (ticks > 0) {
            abilityCooldowns.put(abilityId, ticks);
        } else {
            abilityCooldowns.remove(abilityId);
        }
    }

    /** The ability id in a combat slot, 0 to 9; "" when empty. */
    public String getCombatSlot(int slot) {
        return combatSlots[slot];
    }

    public void setCombatSlot(int slot, String abilityId) {
        combatSlots[slot] = orEmpty(abilityId);
    }

    /** The animation playing; null when none is. */
    public AnimationType getCurrentAnimation() {
        return currentAnimation;
    }

    /** Plays the animation for ANIMATION_TICKS, in place of any playing. */
    public void triggerAnimation(AnimationType animation) {
        // Replaces and restarts: triggering the animation already playing gives it a fresh 10
        // ticks.
        currentAnimation = animation;
        animationTicks = ANIMATION_TICKS;
    }

    public int getDashIFrameTicks() {
        return dashIFrameTicks;
    }

    public void setDashIFrameTicks(int ticks) {
        dashIFrameTicks = ticks;
    }

    public void setAirLaunchFallProtection(boolean protection) {
        airLaunchFallProtection = protection;
    }

    public void setMartialArtsGrabTargetUuid(String uuid) {
        martialArtsGrabTargetUuid = orEmpty(uuid);
    }

    public void clearMartialArtsGrab() {
        martialArtsGrabTargetUuid = "";
    }

    public void startDowned(int ticks) {
        // Downed lasts as long as the timer stays above 0. tick counts it down and clearDowned
        // ends it at once.
        downedTicks = ticks;
    }

    public boolean isDowned() {
        return downedTicks > 0;
    }

    public void clearDowned() {
        downedTicks = 0;
    }

    public void setPvpCombatTicks(int ticks) {
        // tick counts this down by one per call, so isInPvpCombat turns false once that many ticks
        // have passed without the value being set again.
        pvpCombatTicks = ticks;
    }

    public boolean isInPvpCombat() {
        return pvpCombatTicks > 0;
    }

    // Skill Hunter

    /** The stolen ability on the open page of Bandit's Secret, or null when that page is empty. */
    public SkillHunterStolenAbility getSkillHunterOpenStolenAbility() {
        // The page is bounds-checked at both ends because it is restored from the save without
        // validation and may be past the end of the list.
        return skillHunterOpenPage >= 0 && skillHunterOpenPage < skillHunterStolenAbilities.size()
                ? skillHunterStolenAbilities.get(skillHunterOpenPage) : null;
    }

    /** Opens the next page, back to the first after the last; null when nothing was stolen. */
    public SkillHunterStolenAbility turnSkillHunterPage() {
        if (skillHunterStolenAbilities.isEmpty()) {
            return null;
        }
        // The modulo wraps the page: with 3 pages and page 2 open, the next page is (2 + 1) % 3 =
        // 0. A page already out of range, such as 7 with 3 pages, moves to 8 % 3 = 2.
        skillHunterOpenPage = (skillHunterOpenPage + 1) % skillHunterStolenAbilities.size();
        return getSkillHunterOpenStolenAbility();
    }

    public boolean hasStolenFrom(String targetUuid) {
        // A linear scan of the stolen list that matches on target UUID only, whatever ability was
        // taken.
        return skillHunterStolenAbilities.stream().anyMatch(stolen -> stolen.targetUuid().equals(targetUuid));
    }

    /** Refused when something was already stolen from that player. */
    public boolean addSkillHunterStolenAbility(String targetUuid, String targetName, String abilityId) {
        // Allows one theft per target. A second call with the same UUID returns false and keeps
        // the first entry. Null arguments are stored as "".
        if (hasStolenFrom(targetUuid)) {
            return false;
        }
        skillHunterStolenAbilities.add(new SkillHunterStolenAbility(orEmpty(targetUuid), orEmpty(targetName),
                orEmpty(abilityId)));
        return true;
    }

    public String getPendingSkillHunterSelectionTargetUuid() {
        return pendingSkillHunterSelectionTargetUuid;
    }

    public void setPendingSkillHunterSelectionTargetUuid(String uuid) {
        pendingSkillHunterSelectionTargetUuid = orEmpty(uuid);
    }

    public void clearPendingSkillHunterSelectionTarget() {
        pendingSkillHunterSelectionTargetUuid = "";
    }

    /** An ability taken from this player by Skill Hunter. */
    public void addJudgmentDisabledAbility(String abilityId) {
        // A set, so disabling the same ability twice leaves one entry. Nothing in this class
        // removes entries apart from deserializeNBT, which replaces the whole set.
        judgmentDisabledAbilities.add(abilityId);
    }

    public boolean isJudgmentDisabledAbility(String abilityId) {
        return judgmentDisabledAbilities.contains(abilityId);
    }

    // Hunter Exam, Heaven's Arena, money, shop, bounties and quests

    public boolean hasHunterExamCompleted() {
        return hunterExamCompleted;
    }

    public void setHunterExamCompleted(boolean completed) {
        hunterExamCompleted = completed;
    }

    public boolean isHunterAssociationMember() {
        return hunterAssociationMember;
    }

    public void setHunterAssociationMember(boolean member) {
        hunterAssociationMember = member;
    }

    public int getHeavensArenaFloor() {
        return heavensArenaFloor;
    }

    /** Floors start at 1 and have no top. */
    public void addHeavensArenaFloorDelta(int delta) {
        // Floored at 1: on floor 2, a delta of -5 gives 1.
        heavensArenaFloor = Math.max(1, heavensArenaFloor + delta);
    }

    public void recordHeavensArenaWin() {
        heavensArenaWins++;
    }

    public void recordHeavensArenaLoss() {
        heavensArenaLosses++;
    }

    public boolean hasHeavensArenaWingSpawned() {
        return heavensArenaWingSpawned;
    }

    public void setHeavensArenaWingSpawned(boolean spawned) {
        heavensArenaWingSpawned = spawned;
    }

    public long getJenny() {
        return jenny;
    }

    public void setJenny(long jenny) {
        this.jenny = jenny;
    }

    public List<String> getPhoneShopListings() {
        return phoneShopListings;
    }

    public void setPhoneShopListings(List<String> listings) {
        // Copies the contents into the owned list, so the caller's list can change afterwards
        // without affecting this one.
        phoneShopListings.clear();
        phoneShopListings.addAll(listings);
    }

    public long getPhoneShopRefreshGameTime() {
        return phoneShopRefreshGameTime;
    }

    public void setPhoneShopRefreshGameTime(long gameTime) {
        phoneShopRefreshGameTime = gameTime;
    }

    public boolean hasBoughtPhoneShopItem(String id) {
        return phoneShopPurchases.contains(id);
    }

    public void markPhoneShopItemBought(String id) {
        phoneShopPurchases.add(id);
    }

    public void clearPhoneShopPurchases() {
        phoneShopPurchases.clear();
    }

    public int getHonor() {
        return honor;
    }

    public void setHonor(int honor) {
        this.honor = honor;
    }

    public boolean hasBadHonor() {
        // Zero counts as good honor; only values below 0 count as bad.
        return honor < 0;
    }

    public int getBountyReward() {
        return bountyReward;
    }

    public void setBountyReward(int reward) {
        bountyReward = reward;
    }

    public void startBountyQuest(String targetUuid, String targetName) {
        // A bounty is active exactly while the target UUID is non-empty. Null arguments become "",
        // which makes the bounty inactive.
        bountyTargetUuid = orEmpty(targetUuid);
        bountyTargetName = orEmpty(targetName);
    }

    public boolean hasActiveBountyQuest() {
        return !bountyTargetUuid.isEmpty();
    }

    public void clearBountyQuest() {
        startBountyQuest("", "");
    }

    /** Ids of the quests under way; the list itself, so that quests can be added to it. */
    public List<String> getActiveQuests() {
        return activeQuests;
    }

    // The Limb Regeneration vow: a missing limb grows back after the ticks given when the vow is
    // taken or enabled.

    public boolean hasLimbRegenerationVow() {
        return limbRegenerationVow;
    }

    public boolean isLimbRegenerationVowEnabled() {
        return limbRegenerationVowEnabled;
    }

    /** Refused when enabling while a limb is missing below Nen level 3. */
    public boolean setLimbRegenerationVowEnabled(boolean enabled, int regenerationTicks) {
        // Disabling always succeeds and stops the timer. Enabling with no missing limb succeeds
        // without starting a timer. Enabling with a missing limb needs Nen level 3 and starts the
        // timer at regenerationTicks.
        if (enabled && missingLimb && nenLevel < 3) {
            return false;
        }
        limbRegenerationVowEnabled = enabled;
        limbRegenerationTicks = enabled && missingLimb ? regenerationTicks : 0;
        return true;
    }

    /** Needs a missing limb and Nen level 3; costs two Nen levels and takes the vow enabled. */
    public boolean purchaseLimbRegenerationVow(int regenerationTicks) {
        // At Nen level 5, a purchase leaves level 3. Because a limb must be missing, the timer
        // starts at once.
        if (!missingLimb || nenLevel < 3) {
            return false;
        }
        nenLevel -= 2;
        limbRegenerationVow = true;
        limbRegenerationVowEnabled = true;
        limbRegenerationTicks = regenerationTicks;
        return true;
    }

    public boolean hasMissingLimb() {
        return missingLimb;
    }

    public void setMissingLimb(boolean missing) {
        // Sets only the flag and starts no timer. A limb lost while the vow is already enabled
        // stays missing until setLimbRegenerationVowEnabled or purchaseLimbRegenerationVow runs
        // again.
        missingLimb = missing;
    }

    // The faction view

    public void setPlayerDisplayName(String name) {
        playerDisplayName = orEmpty(name);
    }

    public void setFactionName(String name) {
        factionName = orEmpty(name);
    }

    public void setFactionOwnerName(String name) {
        factionOwnerName = orEmpty(name);
    }

    public void setHunterAssociationChairmanName(String name) {
        hunterAssociationChairmanName = orEmpty(name);
    }

    public void setHunterAssociationStatusLine(String line) {
        hunterAssociationStatusLine = orEmpty(line);
    }

    public String getHunterAssociationChairmanName() {
        return hunterAssociationChairmanName;
    }

    public String getHunterAssociationStatusLine() {
        return hunterAssociationStatusLine;
    }

    public void setPendingFactionInviteName(String name) {
        pendingFactionInviteName = orEmpty(name);
    }

    public void setPendingFactionInviterName(String name) {
        pendingFactionInviterName = orEmpty(name);
    }

    public void setFactionMembers(Set<String> members) {
        factionMembers.clear();
        // Replaces the contents of the owned set. getFactionMembers returns that same set.
        factionMembers.addAll(members);
    }

    /** The names of his faction's members (the online Association members, for a member). */
    public Set<String> getFactionMembers() {
        return factionMembers;
    }

    public void setInvitablePlayers(Set<String> players) {
        invitablePlayers.clear();
        invitablePlayers.addAll(players);
    }

    // NBT: every field, so that a player's data survives saving and reaches its client whole.

    private static ListTag writeStrings(Collection<String> values) {
        // Each string is wrapped in a compound under "Id" rather than stored as a bare string tag,
        // which is why readStrings asks for compound elements.
        ListTag list = new ListTag();
        for (String value : values) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Id", value);
            list.add(entry);
        }
        return list;
    }

    private static List<String> readStrings(CompoundTag tag, String key) {
        // Type 10 is the NBT compound tag. getList returns an empty list when the key is missing
        // or holds another element type, so an absent key reads back as no strings.
        ListTag list = tag.m_128437_(key, 10);
        List<String> values = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            values.add(list.m_128728_(i).m_128461_("Id"));
        }
        return values;
    }

    private static CompoundTag writeVec3(Vec3 vec) {
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("X", vec.f_82479_);
        tag.m_128347_("Y", vec.f_82480_);
        tag.m_128347_("Z", vec.f_82481_);
        return tag;
    }

    private static Vec3 readVec3(CompoundTag tag) {
        // A missing vector tag reads back as the zero vector, because each absent component reads
        // as 0.0.
        return new Vec3(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
    }

    private static <E extends Enum<E>> E readEnum(Class<E> type, String name, E fallback) {
        // The match is exact and case-sensitive. "" or a name with no matching constant gives the
        // fallback.
        for (E constant : type.getEnumConstants()) {
            if (constant.name().equals(name)) {
                return constant;
            }
        }
        return fallback;
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        // Each key written here must match the key deserializeNBT reads; a renamed key loads as
        // that type's empty value.
        tag.m_128405_("CurrentNen", currentNen);
        tag.m_128405_("MaxNen", maxNen);
        tag.m_128405_("Stamina", stamina);
        tag.m_128379_("HasNen", hasNen);
        tag.m_128405_("NenLevel", nenLevel);
        tag.m_128405_("NenOutputLevel", nenOutputLevel);
        tag.m_128405_("RyuOffensePercent", ryuOffensePercent);
        tag.m_128359_("NenType", nenType == null ? "" : nenType.name());
        tag.m_128359_("NenTechnique", nenTechniqueId);
        tag.m_128359_("NenQuestStage", nenQuestStage.name());
        tag.m_128359_("Trait", trait.name());
        tag.m_128365_("UnlockedNenTechniqueNodes",
                writeStrings(unlockedNenTechniqueNodes.stream().map(Enum::name).toList()));
        tag.m_128365_("ActiveNenStates", writeStrings(activeNenStates));
        tag.m_128379_("LightningGodspeed", lightningGodspeedActive);
        tag.m_128379_("EmperorTime", emperorTimeActive);
        tag.m_128350_("EnhancementAbilityDamageMultiplier", enhancementAbilityDamageMultiplier);
        tag.m_128350_("VelocityMomentum", velocityMomentum);

        tag.m_128359_("ActiveAbility", activeAbilityId);
        tag.m_128405_("ActiveAbilityTicks", activeAbilityTicksRemaining);
        tag.m_128365_("ActiveAbilityDirection", writeVec3(activeAbilityDirection));
        tag.m_128359_("ActiveAbilityTarget", activeAbilityTargetUuid);
        tag.m_128359_("ChargingAbility", chargingAbilityId);
        tag.m_128405_("ChargeTicks", chargeTicksRemaining);
        tag.m_128365_("ChargeDirection", writeVec3(chargeDirection));
        tag.m_128359_("ChargeTarget", chargeTargetUuid);
        // Each cooldown is a compound holding the ability id and its remaining ticks, written in
        // the map's insertion order.
        ListTag cooldowns = new ListTag();
        abilityCooldowns.forEach((id, ticks) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Id", id);
            entry.m_128405_("Ticks", ticks);
            cooldowns.add(entry);
        });
        tag.m_128365_("AbilityCooldowns", cooldowns);
        // Written in array order, so each entry's position in the list is its slot index; empty
        // slots are saved as "".
        tag.m_128365_("CombatSlots", writeStrings(Arrays.asList(combatSlots)));
        tag.m_128359_("Animation", currentAnimation == null ? "" : currentAnimation.name());
        tag.m_128405_("DashIFrameTicks", dashIFrameTicks);
        tag.m_128379_("AirLaunchFallProtection", airLaunchFallProtection);
        tag.m_128359_("MartialArtsGrabTarget", martialArtsGrabTargetUuid);
        tag.m_128405_("DownedTicks", downedTicks);
        tag.m_128405_("PvpCombatTicks", pvpCombatTicks);

        ListTag stolen = new ListTag();
        for (SkillHunterStolenAbility ability : skillHunterStolenAbilities) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Target", ability.targetUuid());
            entry.m_128359_("TargetName", ability.targetName());
            entry.m_128359_("Ability", ability.abilityId());
            stolen.add(entry);
        }
        tag.m_128365_("SkillHunterStolenAbilities", stolen);
        tag.m_128405_("SkillHunterOpenPage", skillHunterOpenPage);
        tag.m_128359_("PendingSkillHunterTarget", pendingSkillHunterSelectionTargetUuid);
        tag.m_128365_("JudgmentDisabledAbilities", writeStrings(judgmentDisabledAbilities));

        tag.m_128379_("HunterExamCompleted", hunterExamCompleted);
        tag.m_128379_("HunterAssociationMember", hunterAssociationMember);
        tag.m_128405_("HeavensArenaFloor", heavensArenaFloor);
        tag.m_128405_("HeavensArenaWins", heavensArenaWins);
        tag.m_128405_("HeavensArenaLosses", heavensArenaLosses);
        tag.m_128379_("HeavensArenaWingSpawned", heavensArenaWingSpawned);
        tag.m_128356_("Jenny", jenny);
        tag.m_128365_("PhoneShopListings", writeStrings(phoneShopListings));
        tag.m_128356_("PhoneShopRefreshGameTime", phoneShopRefreshGameTime);
        tag.m_128365_("PhoneShopPurchases", writeStrings(phoneShopPurchases));
        tag.m_128405_("Honor", honor);
        tag.m_128405_("BountyReward", bountyReward);
        tag.m_128359_("BountyTarget", bountyTargetUuid);
        tag.m_128359_("BountyTargetName", bountyTargetName);
        tag.m_128365_("ActiveQuests", writeStrings(activeQuests));
        tag.m_128379_("LimbRegenerationVow", limbRegenerationVow);
        tag.m_128379_("LimbRegenerationVowEnabled", limbRegenerationVowEnabled);
        tag.m_128379_("MissingLimb", missingLimb);
        tag.m_128405_("LimbRegenerationTicks", limbRegenerationTicks);

        tag.m_128359_("PlayerDisplayName", playerDisplayName);
        tag.m_128359_("FactionName", factionName);
        tag.m_128359_("FactionOwnerName", factionOwnerName);
        tag.m_128359_("HunterAssociationChairmanName", hunterAssociationChairmanName);
        tag.m_128359_("HunterAssociationStatusLine", hunterAssociationStatusLine);
        tag.m_128359_("PendingFactionInviteName", pendingFactionInviteName);
        tag.m_128359_("PendingFactionInviterName", pendingFactionInviterName);
        tag.m_128365_("FactionMembers", writeStrings(factionMembers));
        tag.m_128365_("InvitablePlayers", writeStrings(invitablePlayers));
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // Missing numeric keys read as 0 and missing booleans as false. The defaults set in the
        // field initialisers are not reapplied here.
        currentNen = tag.m_128451_("CurrentNen");
        maxNen = tag.m_128451_("MaxNen");
        stamina = tag.m_128451_("Stamina");
        hasNen = tag.m_128471_("HasNen");
        nenLevel = tag.m_128451_("NenLevel");
        nenOutputLevel = tag.m_128451_("NenOutputLevel");
        ryuOffensePercent = tag.m_128451_("RyuOffensePercent");
        nenType = readEnum(NenType.class, tag.m_128461_("NenType"), null);
        nenTechniqueId = tag.m_128461_("NenTechnique");
        nenQuestStage = readEnum(NenQuestStage.class, tag.m_128461_("NenQuestStage"), NenQuestStage.NOT_STARTED);
        trait = readEnum(TraitType.class, tag.m_128461_("Trait"), TraitType.NONE);
        // Cleared before refilling so that loaded data replaces the current set instead of merging
        // into it.
        unlockedNenTechniqueNodes.clear();
        for (String node : readStrings(tag, "UnlockedNenTechniqueNodes")) {
            NenTechniqueSkillNode known = readEnum(NenTechniqueSkillNode.class, node, null);
            if (known != null) {
                unlockedNenTechniqueNodes.add(known);
            }
        }
        activeNenStates.clear();
        activeNenStates.addAll(readStrings(tag, "ActiveNenStates"));
        lightningGodspeedActive = tag.m_128471_("LightningGodspeed");
        emperorTimeActive = tag.m_128471_("EmperorTime");
        enhancementAbilityDamageMultiplier = tag.m_128457_("EnhancementAbilityDamageMultiplier");
        velocityMomentum = tag.m_128457_("VelocityMomentum");

        activeAbilityId = tag.m_128461_("ActiveAbility");
        activeAbilityTicksRemaining = tag.m_128451_("ActiveAbilityTicks");
        activeAbilityDirection = readVec3(tag.m_128469_("ActiveAbilityDirection"));
        activeAbilityTargetUuid = tag.m_128461_("ActiveAbilityTarget");
        chargingAbilityId = tag.m_128461_("ChargingAbility");
        chargeTicksRemaining = tag.m_128451_("ChargeTicks");
        chargeDirection = readVec3(tag.m_128469_("ChargeDirection"));
        chargeTargetUuid = tag.m_128461_("ChargeTarget");
        abilityCooldowns.clear();
        ListTag cooldowns = tag.m_128437_("AbilityCooldowns", 10);
        for (int i = 0; i < cooldowns.size(); i++) {
            // Saved in insertion order. If an id appears twice, the later entry overwrites the
            // earlier one through put.
            abilityCooldowns.put(cooldowns.m_128728_(i).m_128461_("Id"), cooldowns.m_128728_(i).m_128451_("Ticks"));
        }
        List<String> slots = readStrings(tag, "CombatSlots");
        // Refills all ten slots, padding with "" when the save holds fewer entries.
        for (int slot = 0; slot < COMBAT_SLOTS; slot++) {
            combatSlots[slot] = slot < slots.size() ? slots.get(slot) : "";
        }
        currentAnimation = readEnum(AnimationType.class, tag.m_128461_("Animation"), null);
        dashIFrameTicks = tag.m_128451_("DashIFrameTicks");
        airLaunchFallProtection = tag.m_128471_("AirLaunchFallProtection");
        martialArtsGrabTargetUuid = tag.m_128461_("MartialArtsGrabTarget");
        downedTicks = tag.m_128451_("DownedTicks");
        pvpCombatTicks = tag.m_128451_("PvpCombatTicks");

        skillHunterStolenAbilities.clear();
        ListTag stolen = tag.m_128437_("SkillHunterStolenAbilities", 10);
        for (int i = 0; i < stolen.size(); i++) {
            CompoundTag entry = stolen.m_128728_(i);
            skillHunterStolenAbilities.add(new SkillHunterStolenAbility(entry.m_128461_("Target"),
                    entry.m_128461_("TargetName"), entry.m_128461_("Ability")));
        }
        // Restored without a bounds check; getSkillHunterOpenStolenAbility handles a page past the
        // end of the list.
        skillHunterOpenPage = tag.m_128451_("SkillHunterOpenPage");
        pendingSkillHunterSelectionTargetUuid = tag.m_128461_("PendingSkillHunterTarget");
        judgmentDisabledAbilities.clear();
        judgmentDisabledAbilities.addAll(readStrings(tag, "JudgmentDisabledAbilities"));

        hunterExamCompleted = tag.m_128471_("HunterExamCompleted");
        hunterAssociationMember = tag.m_128471_("HunterAssociationMember");
        heavensArenaFloor = tag.m_128451_("HeavensArenaFloor");
        heavensArenaWins = tag.m_128451_("HeavensArenaWins");
        heavensArenaLosses = tag.m_128451_("HeavensArenaLosses");
        heavensArenaWingSpawned = tag.m_128471_("HeavensArenaWingSpawned");
        jenny = tag.m_128454_("Jenny");
        // Reuses the setter, which clears the owned list and copies the loaded entries into it.
        setPhoneShopListings(readStrings(tag, "PhoneShopListings"));
        phoneShopRefreshGameTime = tag.m_128454_("PhoneShopRefreshGameTime");
        phoneShopPurchases.clear();
        phoneShopPurchases.addAll(readStrings(tag, "PhoneShopPurchases"));
        honor = tag.m_128451_("Honor");
        bountyReward = tag.m_128451_("BountyReward");
        bountyTargetUuid = tag.m_128461_("BountyTarget");
        bountyTargetName = tag.m_128461_("BountyTargetName");
        activeQuests.clear();
        activeQuests.addAll(readStrings(tag, "ActiveQuests"));
        limbRegenerationVow = tag.m_128471_("LimbRegenerationVow");
        limbRegenerationVowEnabled = tag.m_128471_("LimbRegenerationVowEnabled");
        missingLimb = tag.m_128471_("MissingLimb");
        limbRegenerationTicks = tag.m_128451_("LimbRegenerationTicks");

        playerDisplayName = tag.m_128461_("PlayerDisplayName");
        factionName = tag.m_128461_("FactionName");
        factionOwnerName = tag.m_128461_("FactionOwnerName");
        hunterAssociationChairmanName = tag.m_128461_("HunterAssociationChairmanName");
        hunterAssociationStatusLine = tag.m_128461_("HunterAssociationStatusLine");
        pendingFactionInviteName = tag.m_128461_("PendingFactionInviteName");
        pendingFactionInviterName = tag.m_128461_("PendingFactionInviterName");
        // The list is wrapped in a LinkedHashSet to fit the setter's Set parameter. Saved order is
        // kept and duplicate names collapse into one.
        setFactionMembers(new LinkedHashSet<>(readStrings(tag, "FactionMembers")));
        setInvitablePlayers(new LinkedHashSet<>(readStrings(tag, "InvitablePlayers")));
    }
}
