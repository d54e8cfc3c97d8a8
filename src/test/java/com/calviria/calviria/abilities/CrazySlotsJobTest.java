/*
 * Tests Crazy Slots on a test server. Slot Spin draws its roll from the player's random source,
 * pays out after 19 ticks and puts a weapon in his main hand. Each weapon's attack is then sent as
 * a packet, and the carbine uses the Double Machine Gun control packet. landingOn and spin make
 * the roll fixed: spin sets the random source, clears the cooldown, dismisses any active roll with
 * an extra use and then waits for the payout. The tests cover each roll's weapon, attack costs and
 * damage, the roll-9 picker, the carbine's rate and spread, the refusals, the low-health mace, and
 * keeping a bound weapon through drops and death.
 */
package com.calviria.calviria.abilities;

import static com.calviria.calviria.TestHost.lastChat;
import static com.calviria.calviria.TestHost.standing;
import static com.calviria.calviria.TestHost.useAbility;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.abilities.crazyslots.CrazySlotsManager;
import com.calviria.calviria.damage.HunterDamageSources;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.effect.HunterMobEffects;
import com.calviria.calviria.entity.DoubleMachineGunBulletEntity;
import com.calviria.calviria.item.HunterItems;
import com.calviria.calviria.network.packet.CrazySlotsScytheAttackPacket;
import com.calviria.calviria.network.packet.DoubleMachineGunControlPacket;
import com.calviria.calviria.network.packet.OpenCrazySlotsRollPickerPacket;
import com.calviria.calviria.network.packet.SelectCrazySlotsRollPacket;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.util.HunterDataUtil;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Crazy Slots: Slot Spin through the use request, the weapons' attacks and the carbine through their own packets. */
class CrazySlotsJobTest {
    private static final String SPIN = "crazy_slots_spin";
    private MinecraftServer server;
    private ServerPlayer player;
    private ServerPlayer target;
    private HunterPlayerData data;

    @BeforeEach
    void login() {
        server = TestHost.server();
        player = standing(server, "Dan", 0.0D, 0.0D, 100.0F);
        target = standing(server, "Gon", 0.0D, 4.0D, 100.0F);
        data = HunterDataUtil.get(player);
        data.setNenTechniqueId("crazy_slots");
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.CRAZY_SLOTS_SPIN);
        data.setStamina(1000);
        data.setMaxNen(1000);
        data.setCurrentNen(1000);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /** The slot lands on the roll given; a random float of 0.5 puts every shot on its aim. */
    private static RandomSource landingOn(int roll) {
        // This is the index into the eight rolls the spin draws from, so roll 4 gives 2. Roll 3 is
        // absent, and for it indexOf yields -1.
        int index = List.of(1, 2, 4, 5, 6, 7, 8, 9).indexOf(roll);
        return TestHost.fixedRandom(0.5F, index);
    }

    /** Uses Slot Spin off cooldown (a first use dismisses a roll still active) and waits for the slot to pay out. */
    private void spin(int roll) {
        // The source must be in place before the use, because the spin draws from it.
        player.f_19796_ = landingOn(roll);
        data.setAbilityCooldown(SPIN, 0);
        // A use while a weapon is active only dismisses it, so one extra use is needed before a
        // fresh spin can start.
        if (CrazySlotsManager.hasActiveWeapon(player)) {
            useAbility(player, SPIN);
        }
        useAbility(player, SPIN);
        // 19 ticks is the spin time; after 18 the hand is still empty.
        server.runTicks(19);
    }

    private void send(Object packet) {
        TestHost.send(player, packet);
    }

    private Item held() {
        return player.m_21205_().m_41720_();
    }

    @Test
    void slotSpinConjuresTheRolledWeaponAndTakesItBackAfter600Ticks() {
        player.f_19796_ = landingOn(2);
        useAbility(player, SPIN);
        // Slot Spin costs 90 stamina.
        assertEquals(1000 - 90, data.getStamina());
        // The cooldown is 500 ticks, and one has already counted down.
        assertEquals(500 - 1, data.getAbilityCooldown(SPIN));
        server.runTicks(18);
        assertTrue(player.m_21205_().m_41619_(), "the slot still spins");
        server.runTicks(1);
        assertEquals(HunterItems.CRAZY_SLOTS_SCYTHE.get(), held());
        assertEquals("Crazy Slots rolled 2.", lastChat(player));
        // 19 + 599 ticks after the use the weapon is still held; one tick more reaches the
        // 600-tick limit and it is taken.
        server.runTicks(599);
        assertEquals(HunterItems.CRAZY_SLOTS_SCYTHE.get(), held());
        server.runTicks(1);
        assertTrue(player.m_21205_().m_41619_(), "the roll lapsed after 600 ticks");
    }

    @Test
    void rollNineOpensThePickerAndTheChoiceIsGivenOnce() {
        spin(9);
        assertTrue(player.f_8906_.received.stream().anyMatch(OpenCrazySlotsRollPickerPacket.class::isInstance));
        assertEquals("Roll 9 lets you choose any Crazy Slots roll.", lastChat(player));
        // Choosing 9 grants nothing and keeps the picker open.
        send(new SelectCrazySlotsRollPacket(9));
        assertTrue(player.m_21205_().m_41619_(), "the picker cannot pick itself");
        send(new SelectCrazySlotsRollPacket(6));
        assertEquals(HunterItems.CRAZY_SLOTS_WARHAMMER.get(), held());
        // After a roll has been chosen, a further choice is ignored.
        send(new SelectCrazySlotsRollPacket(5));
        assertEquals(HunterItems.CRAZY_SLOTS_WARHAMMER.get(), held(), "once chosen, the roll is no longer 9");
    }

    @Test
    void theHeldWeaponsSlashThrowAndSlam() {
        spin(2);
        // The scythe slash costs 16 Nen and deals 6.5 to the target 4 blocks ahead.
        send(new CrazySlotsScytheAttackPacket());
        assertEquals(1000 - 16, data.getCurrentNen());
        assertEquals(100.0F - 6.5F, target.m_21223_(), 1.0E-4F, "the slash cuts the target ahead");

        // 40 ticks outlast the shared 36-tick attack wait before the next weapon swings.
        server.runTicks(40);
        // Health is restored so that each part of the test measures only its own damage.
        target.m_21153_(100.0F);
        spin(5);
        send(new CrazySlotsScytheAttackPacket());
        assertTrue(player.m_21205_().m_41619_(), "the axe is in flight");
        server.runTicks(60);
        assertEquals(100.0F - 12.0F - 12.0F, target.m_21223_(), 1.0E-4F, "cut going out and coming back");
        assertEquals(HunterItems.CRAZY_SLOTS_BATTLE_AXE.get(), held(), "the axe came back to hand");

        server.runTicks(40);
        target.m_21153_(100.0F);
        // At x 8, z 8 he is about 11.3 blocks from the origin, outside the ten-block slam circle.
        ServerPlayer outside = standing(server, "Killua", 8.0D, 8.0D, 100.0F);
        spin(6);
        send(new CrazySlotsScytheAttackPacket());
        // The slam deals 16.
        assertEquals(100.0F - 16.0F, target.m_21223_(), 1.0E-4F);
        assertTrue(target.m_20184_().f_82481_ > 0.0D, "thrown away from the slam");
        assertEquals(100.0F, outside.m_21223_(), "beyond the ten-block circle");
    }

    @Test
    void theConjuredRollsBlowShineAndShock() {
        spin(1);
        send(new CrazySlotsScytheAttackPacket());
        // Roll 1's attack costs 18 Nen.
        assertEquals(1000 - 18, data.getCurrentNen());
        assertEquals(100.0F - 5.75F, target.m_21223_(), 1.0E-4F, "the wind burst");

        server.runTicks(40);
        target.m_21153_(100.0F);
        // The beam leaves 1.34 above the feet; the target's middle is lifted to meet it.
        target.m_6021_(0.0D, 0.44D, 10.0D);
        spin(7);
        send(new CrazySlotsScytheAttackPacket());
        // 24 ticks covers two 12-tick burns of 3.4 each.
        server.runTicks(24);
        assertEquals(100.0F - 3.4F - 3.4F, target.m_21223_(), 1.0E-4F, "the beam burns every 12 ticks");

        server.runTicks(60);
        target.m_21153_(100.0F);
        // The target goes back to 4 blocks ahead for the roll-8 orbs.
        target.m_6021_(0.0D, 0.0D, 4.0D);
        spin(8);
        send(new CrazySlotsScytheAttackPacket());
        server.runTicks(1);
        assertTrue(target.m_21223_() < 100.0F, "the orbs burst on him");
        assertTrue(target.m_21023_(HunterMobEffects.STUNNED.get()));
    }

    @Test
    void theCarbineFiresEveryThirdTickAndAimsCloser() {
        // The target stands 6 blocks ahead for the carbine.
        target.m_6021_(0.0D, 0.0D, 6.0D);
        spin(4);
        assertEquals(HunterItems.CRAZY_SLOTS_CARBINE.get(), held());
        // The first flag holds the trigger; the second, aiming, stays off.
        send(new DoubleMachineGunControlPacket(true, false));
        server.runTicks(8);
        // Each shot costs 8 aura and deals 4.85.
        assertEquals(1000 - 3 * 8, data.getCurrentNen(), "three shots in nine ticks");
        assertEquals(100.0F - 3 * 4.85F, target.m_21223_(), 1.0E-3F);
        assertEquals(1, player.m_21124_(MobEffects.f_19597_).m_19564_(), "Slowness II while firing");

        send(new DoubleMachineGunControlPacket(false, false));
        server.runTicks(5);
        // 5 ticks is more than the 3-tick shot interval, yet no Nen is spent, so releasing stopped
        // the fire.
        assertEquals(1000 - 3 * 8, data.getCurrentNen(), "let go, it stops");

        // A spread-drawing random of 1.0 tilts each shot as far as the aim allows.
        player.f_19796_ = TestHost.fixedRandom(1.0F, 0);
        // Aiming and firing, then releasing at once, produces a single aimed shot.
        send(new DoubleMachineGunControlPacket(true, true));
        send(new DoubleMachineGunControlPacket(false, false));
        // The target lies on the z axis, so the bullet's x component measures its sideways spread.
        double aimed = Math.abs(bullets().get(0).getVisualDirection().f_82479_);
        server.runTicks(30);
        send(new DoubleMachineGunControlPacket(true, false));
        send(new DoubleMachineGunControlPacket(false, false));
        double hip = Math.abs(bullets().get(0).getVisualDirection().f_82479_);
        // Aimed spread of about 0.006 against about 0.0425 from the hip, roughly seven times
        // tighter.
        assertEquals(0.006D, aimed, 0.0005D);
        assertEquals(0.0425D, hip, 0.002D);
    }

    @Test
    void spinAndAttackRules() {
        // Leorio has no node unlocked, so his use is refused.
        ServerPlayer locked = standing(server, "Leorio", 5.0D, 0.0D, 100.0F);
        HunterDataUtil.get(locked).setStamina(1000);
        useAbility(locked, SPIN);
        assertEquals("Slot Spin is not unlocked yet.", lastChat(locked));

        // At 30 health or less the slot always lands on the mace.
        player.m_21153_(30.0F);
        // spin(2) asks for the scythe, but at 30 health the roll becomes the mace.
        spin(2);
        assertEquals(HunterItems.CRAZY_SLOTS_MACE.get(), held());
        assertEquals("Roll 3 can be rejected with Slot Spin, or preserved once with Weapon Ability.", lastChat(player));
        // While the cooldown still runs, a use is refused even with a roll active.
        useAbility(player, SPIN);
        assertEquals("Slot Spin is still on cooldown.", lastChat(player));
        data.setAbilityCooldown(SPIN, 0);
        // With the cooldown cleared, the use only dismisses the roll.
        useAbility(player, SPIN);
        assertTrue(player.m_21205_().m_41619_(), "a use after the cooldown dismisses the roll");
        assertEquals(1000 - 90, data.getStamina(), "for free");
        assertEquals(0, data.getAbilityCooldown(SPIN), "and without a cooldown");

        player.m_21153_(100.0F);
        spin(2);
        // A 40-tick stun blocks the swing.
        player.m_7292_(new MobEffectInstance(HunterMobEffects.STUNNED.get(), 40, 0));
        send(new CrazySlotsScytheAttackPacket());
        assertEquals(1000, data.getCurrentNen(), "a stunned player cannot swing");
        player.m_21195_(HunterMobEffects.STUNNED.get());
        send(new CrazySlotsScytheAttackPacket());
        // This swing falls inside 36 ticks of the previous one, so only one charge of 16 is taken.
        send(new CrazySlotsScytheAttackPacket());
        assertEquals(1000 - 16, data.getCurrentNen(), "the second swing waits out the shared 36 ticks");
        server.runTicks(40);
        // 15 is one short of the scythe's 16.
        data.setCurrentNen(15);
        send(new CrazySlotsScytheAttackPacket());
        assertEquals("You need more aura to swing Crazy Slots Scythe.", lastChat(player));
        // Only the one swing that was paid for hit the target.
        assertEquals(100.0F - 6.5F, target.m_21223_(), 1.0E-4F);

        // Clearing the technique id removes the weapon on the next tick.
        data.setNenTechniqueId("");
        server.runTicks(1);
        assertTrue(player.m_21205_().m_41619_(), "losing the technique strips the weapon");
    }

    @Test
    void aBoundWeaponIsNeitherThrownAwayNorDroppedAtDeath() {
        spin(2);
        // The drop request returns an empty stack, so nothing leaves the hand.
        assertTrue(player.dropHeldItem().m_41619_(), "the drop key is refused");
        player.throwFromInventory(0);
        assertEquals(HunterItems.CRAZY_SLOTS_SCYTHE.get(), held(), "thrown out of the inventory, it comes back");

        // A plain katana in slot 5 gives a normal item to compare against at death.
        player.m_150109_().m_6836_(5, new ItemStack(HunterItems.KATANA.get()));
        // 500 damage kills a 100-health player, so whatever he drops at death can be read.
        player.m_6469_(HunterDamageSources.nen(player.m_9236_(), target), 500.0F);
        List<ItemEntity> dropped = server.m_129783_().m_6443_(ItemEntity.class, new AABB(-5, -5, -5, 5, 5, 5), item -> true);
        // Only the katana lies on the ground; the bound scythe is not dropped.
        assertEquals(List.of(HunterItems.KATANA.get()), dropped.stream().map(item -> item.m_32055_().m_41720_()).toList());
    }

    private List<DoubleMachineGunBulletEntity> bullets() {
        // The box reaches 50 blocks each way, well past the 6-block target.
        return server.m_129783_().m_6443_(DoubleMachineGunBulletEntity.class, new AABB(-50, -50, -50, 50, 50, 50), bullet -> true);
    }
}
