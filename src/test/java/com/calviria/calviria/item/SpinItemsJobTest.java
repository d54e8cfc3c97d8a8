/*
 * Uses the trait roller and Hatsu Spin items through useItem and checks the saved result, the
 * wheel packet sent to the player and what becomes of the stack. Rolls are made repeatable by
 * replacing the player's random source with TestHost.fixedRandom before each use. The Hatsu tests
 * also show that a legendary technique, once taken, drops out of later players' options. It stays
 * out after the server is stopped and a new one is opened on the same folder.
 */
package com.calviria.calviria.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.data.TraitType;
import com.calviria.calviria.network.packet.HatsuSpinResultPacket;
import com.calviria.calviria.network.packet.TraitSpinResultPacket;
import com.calviria.calviria.quest.NenType;
import com.calviria.calviria.util.HunterDataUtil;
import java.io.File;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** Right clicks with the spin items, as a player makes them on the server. */
class SpinItemsJobTest {
    @Test
    void traitRollerRollsSavesAndShowsTheWheel() {
        ServerPlayer player = TestHost.server().login("Kurapika");
        // Two rollers are held so that one is left over to check the count after a survival roll.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(HunterItems.TRAIT_ROLLER.get(), 2));
        // With the random fixed at 0.07 the roll lands on specialist, and the packet carries all
        // four wheel options along with that result.
        player.f_19796_ = TestHost.fixedRandom(0.07F, 0);
        player.useItem(InteractionHand.MAIN_HAND);
        assertEquals(TraitType.SPECIALIST, HunterDataUtil.get(player).getTrait());
        assertEquals(new TraitSpinResultPacket(List.of("none", "scarlet_eyes", "specialist", "zoldyck_clan"), "specialist"),
                TestHost.lastReceived(player, TraitSpinResultPacket.class));
        assertEquals(1, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());

        // In creative a second roll at 0.5 gives none and leaves the count at 1, so the roller is
        // not used up.
        player.m_143403_(net.minecraft.world.level.GameType.CREATIVE);
        player.f_19796_ = TestHost.fixedRandom(0.5F, 0);
        player.useItem(InteractionHand.MAIN_HAND);
        assertEquals(TraitType.NONE, HunterDataUtil.get(player).getTrait());
        assertEquals(1, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_(), "creative keeps the item");
    }

    @Test
    void hatsuSpinGivesATechniqueAndALegendaryOneStaysClaimedAcrossRestarts() {
        MinecraftServer server = TestHost.server();
        ServerPlayer first = server.login("Feitan");
        ServerPlayer second = server.login("Phinks");
        // Both players get Emission, a single spin and the same fixed random, so the second can
        // differ from the first only through what the first has already claimed.
        for (ServerPlayer player : List.of(first, second)) {
            HunterDataUtil.get(player).setNenType(NenType.EMISSION);
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(HunterItems.HATSU_SPIN.get(), 1));
            player.f_19796_ = TestHost.fixedRandom(0.0F, 99);
        }
        first.useItem(InteractionHand.MAIN_HAND);
        assertEquals("dragon_emission", HunterDataUtil.get(first).getNenTechniqueId());
        assertEquals(new HatsuSpinResultPacket(List.of("remote_punch", "aura_orbs", "double_machine_gun", "dragon_emission"),
                "dragon_emission"), TestHost.lastReceived(first, HatsuSpinResultPacket.class));
        // A successful spin empties the one-item stack.
        assertTrue(first.m_21120_(InteractionHand.MAIN_HAND).m_41619_(), "a successful spin uses the item");

        // The same random now yields double_machine_gun, since dragon_emission has dropped out and
        // only three options remain.
        second.useItem(InteractionHand.MAIN_HAND);
        assertEquals(List.of("remote_punch", "aura_orbs", "double_machine_gun"),
                TestHost.lastReceived(second, HatsuSpinResultPacket.class).options(), "the legendary one is taken");
        assertEquals("double_machine_gun", HunterDataUtil.get(second).getNenTechniqueId());

        // The new server opens the old one's folder, so only saved state can keep dragon_emission
        // out of Shalnark's options.
        File folder = server.m_6237_();
        server.stop();
        MinecraftServer restarted = new MinecraftServer(folder);
        ServerPlayer third = restarted.login("Shalnark");
        HunterDataUtil.get(third).setNenType(NenType.EMISSION);
        third.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(HunterItems.HATSU_SPIN.get(), 1));
        third.useItem(InteractionHand.MAIN_HAND);
        assertFalse(TestHost.lastReceived(third, HatsuSpinResultPacket.class).options().contains("dragon_emission"));
    }

    @Test
    void hatsuSpinWithoutANenTypeKeepsTheItem() {
        ServerPlayer player = TestHost.server().login("Leorio");
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(HunterItems.HATSU_SPIN.get(), 1));
        player.useItem(InteractionHand.MAIN_HAND);
        HunterPlayerData data = HunterDataUtil.get(player);
        // Without a Nen type the spin stops before anything is set: the technique id stays empty,
        // the refusal is the first chat line and the stack is kept.
        assertEquals("", data.getNenTechniqueId());
        assertEquals("You need a Hatsu type before using a Hatsu Spin.", player.chat.get(0).getString());
        assertEquals(1, player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
    }
}
