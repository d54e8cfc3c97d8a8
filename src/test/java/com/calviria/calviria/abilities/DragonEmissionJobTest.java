/*
 * Tests Dragon Emission's four abilities on a test server, for a player at the origin facing +z
 * with Head, Ride and Dive unlocked and 1000 stamina and Nen. Dragon Head keeps an idle dragon at
 * his shoulder and bites on a packet request, with a draw-back, a strike and a 16-tick bite
 * cooldown. Dragon Ride mounts him on a dragon that follows his steering up to 50 blocks over the
 * ground and lands when his aura runs out. Dragon Dive drops a bomb barrage from that height.
 * Dragon Lance needs Head active, catches the aimed target and holds it for 100 ticks. Dragons are
 * told apart by their style value.
 */
package com.calviria.calviria.abilities;

import static com.calviria.calviria.TestHost.lastChat;
import static com.calviria.calviria.TestHost.standing;
import static com.calviria.calviria.TestHost.useAbility;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.abilities.dragonemission.DragonHeadAbility;
import com.calviria.calviria.abilities.dragonemission.DragonRideAbility;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.entity.DragonAuraEntity;
import com.calviria.calviria.network.packet.DragonHeadBitePacket;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.util.HunterDataUtil;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Dragon Emission, used through the use request and the bite request, by a player at the origin facing +z. */
class DragonEmissionJobTest {
    private MinecraftServer server;
    private ServerPlayer player;
    private HunterPlayerData data;

    @BeforeEach
    void login() {
        server = TestHost.server();
        player = standing(server, "Kite", 0.0D, 0.0D, 100.0F);
        data = HunterDataUtil.get(player);
        // Lance stays locked here; only its own test unlocks it.
        for (NenTechniqueSkillNode node : List.of(NenTechniqueSkillNode.DRAGON_EMISSION_HEAD,
                NenTechniqueSkillNode.DRAGON_EMISSION_RIDE, NenTechniqueSkillNode.DRAGON_EMISSION_DIVE)) {
            data.unlockNenTechniqueNode(node);
        }
        data.setStamina(1000);
        data.setMaxNen(1000);
        data.setCurrentNen(1000);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /** Ground whose surface is y 0, over the columns x0..x1, z0..z1. */
    private void ground(int x0, int x1, int z0, int z1) {
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                // The blocks sit at y -1, so their top surface is y 0, where the players stand.
                server.m_129783_().m_7731_(new BlockPos(x, -1, z), new BlockState(false, 1.5F), 3);
            }
        }
    }

    private List<DragonAuraEntity> dragons(int style) {
        // The style values used are those the assertions label: 0 idle, 5 drawing back, 1 biting,
        // 2 ridden, 4 and 8 the dive barrage, and 9 the lance.
        return server.m_129783_().m_6443_(DragonAuraEntity.class, new AABB(-200, -200, -200, 200, 200, 200),
                dragon -> dragon.getStyle() == style);
    }

    private void bite() {
        TestHost.send(player, new DragonHeadBitePacket());
    }

    @Test
    void dragonHeadGuardsTheShoulderAndBitesTheNearestTargetOnRequest() {
        // Gon stands 5 blocks ahead with 1000 health, so several bites can be counted.
        ServerPlayer gon = standing(server, "Gon", 0.0D, 5.0D, 1000.0F);
        useAbility(player, DragonHeadAbility.ID);
        assertTrue(data.isActiveAbility(DragonHeadAbility.ID));
        // Three ticks give the idle dragon time to appear.
        server.runTicks(3);
        assertFalse(dragons(0).isEmpty(), "the idle dragon at his shoulder");

        bite();
        server.runTicks(3);
        assertFalse(dragons(5).isEmpty(), "it draws back");
        // This request arrives mid-bite and is ignored.
        bite();
        // 3 + 5 = 8 ticks after the first request the bite lands.
        server.runTicks(5);
        assertEquals(1000.0F - 21.0F, gon.m_21223_(), "one bite lands on the 8th tick; a second request mid-bite is refused");
        assertFalse(dragons(1).isEmpty());
        assertTrue(gon.m_20184_().f_82481_ > 0.9D && gon.m_20184_().f_82480_ > 0.25D, "knocked away and up");

        server.runTicks(6);
        // 3 + 5 + 6 = 14 ticks after the first bite request, still inside the 16-tick cooldown, so
        // this one is refused.
        bite();
        server.runTicks(8);
        assertEquals(1000.0F - 21.0F, gon.m_21223_(), "the 16-tick bite cooldown still runs");
        server.runTicks(4);
        // By now 26 ticks have passed, so this request is accepted and lands 8 ticks later.
        bite();
        server.runTicks(8);
        assertEquals(1000.0F - 42.0F, gon.m_21223_());

        // Using it again while active switches it off, after which bites do nothing.
        useAbility(player, DragonHeadAbility.ID);
        assertFalse(data.isActiveAbility(DragonHeadAbility.ID), "a second use switches it off");
        bite();
        server.runTicks(8);
        assertEquals(1000.0F - 42.0F, gon.m_21223_());
    }

    @Test
    void dragonRideCarriesHisSteeringUpToTheCapAndLandsWhenHisAuraRunsOut() {
        // A strip of ground along z from -5 to 120 gives the ride a surface to measure height
        // from.
        ground(0, 0, -5, 120);
        useAbility(player, DragonRideAbility.ID);
        // The dragon is read back as the player's vehicle.
        DragonAuraEntity dragon = assertInstanceOf(DragonAuraEntity.class, player.m_20202_(), "he rides the dragon");
        assertEquals(2, dragon.getStyle());

        // Forward, sprinting, looking 30 degrees up.
        player.f_20902_ = 1.0F;
        player.m_6858_(true);
        player.m_146926_(-30.0F);
        // 60 ticks of steering forward and upward.
        server.runTicks(60);
        assertTrue(dragon.m_20189_() > 30.0D, "it flies where he steers, at sprint speed");
        assertTrue(dragon.m_20186_() > 5.0D, "and climbs as he looks up");
        // The rider sits 1.42 above the dragon.
        assertEquals(dragon.m_20186_() + 1.42D, player.m_20186_(), 1.0E-9D, "he sits on its back");

        // The dragon is placed at 70, above the cap.
        dragon.m_6034_(0.0D, 70.0D, dragon.m_20189_());
        server.runTicks(5);
        // 48.58 for the dragon puts the rider at 50.
        assertEquals(50.0D - 1.42D, dragon.m_20186_(), 1.0E-9D, "never above 50 blocks over the ground");

        // With no Nen the next upkeep fails, and the dragon starts to sink.
        data.setCurrentNen(0);
        server.runTicks(20);
        assertEquals("You need more aura to sustain Dragon Ride.", player.actionBar.get(player.actionBar.size() - 1).getString());
        assertTrue(dragon.m_20186_() < 50.0D - 1.42D && player.m_20202_() == dragon, "it sinks with him aboard");
        // 400 ticks is time enough to sink to the ground and end the ride.
        server.runTicks(400);
        assertNull(player.m_20202_());
        assertTrue(dragon.m_213877_());
        assertEquals(0.0D, player.m_20186_(), "set down on the ground");
        assertFalse(data.isActiveAbility(DragonRideAbility.ID));
        assertTrue(data.getAbilityCooldown(DragonRideAbility.ID) > 0);
    }

    @Test
    void dragonDiveRainsFortyTwoBombsAheadOfTheRider() {
        // The ground spans x -4 to 4 and z -4 to 6, under both the rider and Gon.
        ground(-4, 4, -4, 6);
        // Gon stands 2.8 blocks ahead and 1 block to the side, with 2000 health.
        ServerPlayer gon = standing(server, "Gon", 1.0D, 2.8D, 2000.0F);
        useAbility(player, DragonRideAbility.ID);
        ((DragonAuraEntity) player.m_20202_()).m_6034_(0.0D, 50.0D - 1.42D, 0.0D);
        // One tick lets the ride settle at the new height before the dive.
        server.runTicks(1);

        useAbility(player, "dragon_dive");
        // The ride's 130 and the dive's 220 are both paid from Nen.
        assertEquals(1000 - 130 - 220, data.getCurrentNen());
        // 200 ticks gives the whole barrage time to fall and burst.
        server.runTicks(200);
        // Lanes 2.8 apart across his heading: the middle and left ones burst within 2.8 of Gon, 28 bombs.
        assertEquals(2000.0F - 28 * 28.0F, gon.m_21223_());
        // 28 bombs × 28 = 784 damage, leaving 1216 of 2000.
        assertTrue(dragons(4).isEmpty() && dragons(8).isEmpty(), "the barrage is spent");
        assertEquals(100.0F, player.m_21223_(), "the rider is spared");
    }

    @Test
    void dragonLancePursuesTheAimedTargetAndHoldsItFiveSecondsButSparesAnAssociationFellow() {
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.DRAGON_EMISSION_LANCE);
        ServerPlayer gon = standing(server, "Gon", 0.0D, 12.0D, 100.0F);
        useAbility(player, "dragon_lance");
        // The lance is refused while Dragon Head is inactive.
        assertEquals("Dragon Lance requires Dragon Head to be active.", lastChat(player));
        useAbility(player, DragonHeadAbility.ID);

        HunterDataUtil.get(gon).setHunterAssociationMember(true);
        // With both marked as members, Gon cannot be the lance's target.
        data.setHunterAssociationMember(true);
        useAbility(player, "dragon_lance");
        assertEquals("Aim Dragon Lance directly at a living target first.", lastChat(player), "a fellow member is no target");
        HunterDataUtil.get(gon).setHunterAssociationMember(false);

        // Once Gon is no longer a member, the same aim succeeds.
        useAbility(player, "dragon_lance");
        assertEquals(1, dragons(9).size(), "the lance sets out");
        server.runTicks(12);
        // 12 ticks after launch the lance has caught him, so a move placing him at z 30 is undone
        // on the next tick.
        gon.m_6021_(8.0D, 0.0D, 30.0D);
        server.runTicks(1);
        assertEquals(12.0D, gon.m_20189_(), 1.0E-9D, "caught, he is held where the jaws closed");
        // 12 + 1 + 85 + 1 = 99 ticks, still inside the 100-tick hold.
        server.runTicks(85);
        gon.m_6021_(8.0D, 0.0D, 30.0D);
        server.runTicks(1);
        assertEquals(12.0D, gon.m_20189_(), 1.0E-9D, "still held near the end of the 100 ticks");
        // 15 more ticks pass the 100-tick limit, and the lance is gone.
        server.runTicks(15);
        assertTrue(dragons(9).isEmpty(), "after 5 s the lance is gone");
        gon.m_6021_(8.0D, 0.0D, 30.0D);
        server.runTicks(1);
        assertEquals(30.0D, gon.m_20189_(), "and he is free");
        assertTrue(data.getAbilityCooldown("dragon_lance") > 0);
    }

    @Test
    void costsRefusalsAndUpkeep() {
        ServerPlayer zushi = standing(server, "Zushi", 5.0D, 0.0D, 100.0F);
        // Zushi has no node unlocked.
        useAbility(zushi, DragonHeadAbility.ID);
        assertEquals("Dragon Head is not unlocked yet.", lastChat(zushi));
        // 120 Nen covers the 95 cost but not much upkeep.
        data.setCurrentNen(120);
        // Dive is refused while Ride is inactive.
        useAbility(player, "dragon_dive");
        assertEquals("Dragon Dive requires Dragon Ride to be active.", lastChat(player));
        useAbility(player, DragonHeadAbility.ID);
        assertEquals(1000 - 95, data.getStamina(), "the aura cost is its stamina cost too");
        assertEquals(120 - 95, data.getCurrentNen());
        // After 20 ticks, 15 upkeep leaves 10.
        server.runTicks(20);
        assertEquals(120 - 95 - 15, data.getCurrentNen(), "15 aura every 20 ticks");
        // The next 15 cannot be paid from 10, so Head ends.
        server.runTicks(20);
        assertFalse(data.isActiveAbility(DragonHeadAbility.ID), "short of upkeep it ends");
        assertEquals("You need more aura to sustain Dragon Head.", player.actionBar.get(player.actionBar.size() - 1).getString());

        data.setCurrentNen(1000);
        // On ground just below him, the ride starts far under the 50 blocks the dive needs.
        ground(-2, 2, -2, 2);
        useAbility(player, DragonRideAbility.ID);
        useAbility(player, "dragon_dive");
        assertEquals("Dragon Dive requires at least 50 blocks of height.", lastChat(player));
        // A second use while riding does not dismount him; it reports the cooldown instead.
        useAbility(player, DragonRideAbility.ID);
        assertEquals("Dragon Ride is still on cooldown.", lastChat(player));
        server.runTicks(597);
        assertNull(player.m_20202_(), "after 600 ticks the ride lands");
        assertFalse(data.isActiveAbility(DragonRideAbility.ID));

        data.setAbilityCooldown(DragonRideAbility.ID, 0);
        useAbility(player, DragonRideAbility.ID);
        DragonAuraEntity dragon = (DragonAuraEntity) player.m_20202_();
        // Logging out while riding removes the dragon and unmounts him.
        server.logout(player);
        assertTrue(dragon.m_213877_() && player.m_20202_() == null, "logging out takes the dragon away");
    }
}
