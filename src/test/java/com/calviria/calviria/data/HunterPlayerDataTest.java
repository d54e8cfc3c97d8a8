/*
 * Unit-tests one HunterPlayerData without a server: the active and charging ability slots, the
 * spending rules for Nen and stamina, and a full write and read through its tag form. JUnit makes
 * a new test instance per test, so the field starts fresh each time and no state carries between
 * tests.
 */
package com.calviria.calviria.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.animation.AnimationType;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.quest.NenQuestStage;
import com.calviria.calviria.quest.NenType;
import java.util.List;
import java.util.Set;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The rules the callers rest on. */
class HunterPlayerDataTest {
    private final HunterPlayerData data = new HunterPlayerData();

    @Test
    void activeSlotEndsAtZeroTicksButKeepsItsIdUntilCleared() {
        // The ability starts with 2 ticks. After one tick it is still active. After the second it
        // ends, but its id and target remain until cleared.
        data.startActiveAbility("double_machine_gun", 2, new Vec3(0, 0, 1));
        data.setActiveAbilityTargetUuid("target");
        data.tickActiveAbility();
        assertTrue(data.isActiveAbility("double_machine_gun"));
        assertFalse(data.isActiveAbility("dragon_ride"));
        data.tickActiveAbility();
        assertFalse(data.isActiveAbility("double_machine_gun"));
        assertEquals("double_machine_gun", data.getActiveAbilityId());
        assertEquals("target", data.getActiveAbilityTargetUuid());
        // Starting a different ability resets the target to empty.
        data.startActiveAbility("dragon_ride", 5, Vec3.f_82478_);
        assertEquals("", data.getActiveAbilityTargetUuid());
        data.setActiveAbilityTargetUuid("dragon");
        data.clearActiveAbility();
        assertEquals("", data.getActiveAbilityId());
        assertEquals("", data.getActiveAbilityTargetUuid());
    }

    @Test
    void chargeSlotKeepsItsTargetWhenTheSameChargeRestarts() {
        data.startActiveAbility("dragon_ride", 5, Vec3.f_82478_);
        // The active slot holds dragon_ride the whole time, to show that charging leaves it alone.
        data.startChargingAbility("remote_punch", 2, new Vec3(1, 0, 0));
        data.setChargeTargetUuid("target");
        // Restarting the same id with its remaining ticks keeps the target but takes the new
        // direction. Two ticks from 2 then end the charge while its id stays.
        data.startChargingAbility("remote_punch", data.getChargeTicksRemaining(), new Vec3(0, 0, 1));
        assertEquals("target", data.getChargeTargetUuid());
        assertEquals(new Vec3(0, 0, 1), data.getChargeDirection());
        data.tickChargingAbility();
        data.tickChargingAbility();
        assertFalse(data.isChargingAbility("remote_punch"));
        assertEquals("remote_punch", data.getChargingAbilityId());
        assertTrue(data.isActiveAbility("dragon_ride"), "the slots are apart");
        // A different id resets the charge target, and clearing empties both id and target.
        data.startChargingAbility("thunderbolt", 12, Vec3.f_82478_);
        assertEquals("", data.getChargeTargetUuid());
        data.setChargeTargetUuid("target");
        data.clearChargingAbility();
        assertEquals("", data.getChargingAbilityId());
        assertEquals("", data.getChargeTargetUuid());
    }

    @Test
    void nenAndStaminaRefuseAndChargeNothingWhenShort() {
        data.setCurrentNen(5);
        data.setStamina(5);
        // Asking 6 of 5 fails and takes nothing. Asking exactly 5 succeeds and leaves 0, so
        // spending an equal amount is allowed.
        assertFalse(data.consumeNen(6, null));
        assertFalse(data.consumeStamina(6));
        assertEquals(5, data.getCurrentNen());
        assertEquals(5, data.getStamina());
        assertTrue(data.consumeNen(5, null));
        assertTrue(data.consumeStamina(5));
        assertEquals(0, data.getCurrentNen());
        assertEquals(0, data.getStamina());
    }

    @Test
    void everyFieldSurvivesTheTagRoundTrip() {
        // Sets a wide range of fields so the tag comparison below covers them. A field left out of
        // either the write or the read would make the two tags differ.
        data.setCurrentNen(7);
        data.setMaxNen(300);
        data.setStamina(9);
        data.setHasNen(true);
        data.adjustNenOutputLevel(2);
        data.adjustRyuOffensePercent(10);
        data.setNenType(NenType.EMISSION);
        data.setNenTechniqueId("crazy_slots");
        data.setNenQuestStage(NenQuestStage.COMPLETED);
        data.setTrait(TraitType.SPECIALIST);
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.REMOTE_GRAB);
        data.setNenStateActive("zetsu", true);
        data.setNenStateActive("ren", true);
        data.setLightningGodspeedActive(true);
        data.setEmperorTimeActive(true);
        data.setEnhancementAbilityDamageMultiplier(1.5F);
        data.setVelocityMomentum(0.75F);
        data.startActiveAbility("dragon_ride", 40, new Vec3(1, 2, 3));
        data.setActiveAbilityTargetUuid("dragon");
        data.startChargingAbility("thunderbolt", 12, new Vec3(0, 1, 0));
        data.setChargeTargetUuid("target");
        data.setAbilityCooldown("dash", 30);
        data.setCombatSlot(3, "remote_punch");
        data.triggerAnimation(AnimationType.DASH);
        data.setDashIFrameTicks(8);
        data.setAirLaunchFallProtection(true);
        data.setMartialArtsGrabTargetUuid("grabbed");
        data.startDowned(65);
        data.setPvpCombatTicks(100);
        data.addSkillHunterStolenAbility("pakunoda", "Pakunoda", "remote_punch");
        data.addSkillHunterStolenAbility("nobunaga", "Nobunaga", "thunderbolt");
        // Turning the page after two steals makes the second steal, nobunaga, the open one, as the
        // copy check below expects.
        data.turnSkillHunterPage();
        data.setPendingSkillHunterSelectionTargetUuid("shalnark");
        data.addJudgmentDisabledAbility("big_bang_impact");
        data.setHunterExamCompleted(true);
        data.setHunterAssociationMember(true);
        data.addHeavensArenaFloorDelta(20);
        data.recordHeavensArenaWin();
        data.recordHeavensArenaLoss();
        data.setHeavensArenaWingSpawned(true);
        data.setJenny(5_000L);
        data.setPhoneShopListings(List.of("katana", "smoking_pipe"));
        data.setPhoneShopRefreshGameTime(36_000L);
        data.markPhoneShopItemBought("katana");
        data.setHonor(-5);
        data.setBountyReward(2_000);
        data.startBountyQuest("hisoka", "Hisoka");
        data.getActiveQuests().add("bounty");
        data.setMissingLimb(true);
        // The Nen level is set to 5 just before the vow is bought for 600, yet the copy reports 3.
        data.setNenLevel(5);
        data.purchaseLimbRegenerationVow(600);
        data.setPlayerDisplayName("Gon");
        data.setFactionName("Hunter Association");
        data.setFactionOwnerName("Netero");
        data.setHunterAssociationChairmanName("Netero");
        data.setHunterAssociationStatusLine("Chairman: Netero");
        data.setPendingFactionInviteName("Phantom Troupe");
        data.setPendingFactionInviterName("Chrollo");
        data.setFactionMembers(Set.of("Gon", "Killua"));
        data.setInvitablePlayers(Set.of("Leorio"));

        HunterPlayerData copy = new HunterPlayerData();
        // Comparing the copy's tag with a fresh tag from the original shows that a read followed
        // by a write loses nothing. The getters after it show the values are restored, not just
        // stored.
        copy.deserializeNBT(data.serializeNBT());
        assertEquals(data.serializeNBT(), copy.serializeNBT());
        assertEquals(new Vec3(1, 2, 3), copy.getActiveAbilityDirection());
        assertEquals("nobunaga", copy.getSkillHunterOpenStolenAbility().targetUuid());
        assertEquals(30, copy.getAbilityCooldown("dash"));
        assertEquals(NenType.EMISSION, copy.getNenType());
        assertTrue(copy.isZetsuActive() && copy.hasLimbRegenerationVow() && copy.hasActiveBountyQuest());
        assertEquals(3, copy.getNenLevel());
        // A fresh instance has no Nen type, so null means unset.
        assertNull(new HunterPlayerData().getNenType());
    }
}
