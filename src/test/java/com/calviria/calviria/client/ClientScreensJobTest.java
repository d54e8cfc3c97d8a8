/*
 * Runs a server and a client acting as the same player and checks the screens the server opens.
 * These are the Hatsu Spin and Trait Roller wheels, which animate, announce and close; the Crazy
 * Slots roll picker; the post-exam Association choice; and the Nen trainer. Clicks go through
 * OpenScreen and take effect after a server tick. JUnit builds fresh fields for each test.
 * Teardown makes the player an operator and stops any exam, so an exam begun in a test is ended,
 * then leaves the client and stops the server.
 */
package com.calviria.calviria.client;

import static com.calviria.calviria.TestHost.lastChat;
import static com.calviria.calviria.TestHost.standing;
import static com.calviria.calviria.TestHost.useAbility;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.exam.HunterExamManager;
import com.calviria.calviria.item.HunterItems;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.quest.NenType;
import com.calviria.calviria.util.HunterDataUtil;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The screens the server opens on the player's client, and what a click on them sends back. */
class ClientScreensJobTest {
    private final MinecraftServer server = TestHost.server();
    private final ServerPlayer gon = standing(server, "ScreenGon", 0.0D, 0.0D, 100.0F);
    private final HunterPlayerData data = HunterDataUtil.get(gon);
    /**
     * Binds the client to this player, so screens and chat sent to him show up on it.
     */
    private final LocalPlayer client = TestHost.playAs(gon);

    @AfterEach
    void leave() {
        server.m_6846_().op(gon.m_36316_(), 2);
        server.runCommand(gon, "hunter hunterexam stop");
        TestHost.leaveClient();
        server.stop();
    }

    @Test
    void theSpinWheelsTurnThenTellTheResultAndClose() {
        data.setNenType(NenType.EMISSION);
        gon.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(HunterItems.HATSU_SPIN.get(), 1));
        // Fixed random draws make the spin land on the same result each run.
        gon.f_19796_ = TestHost.fixedRandom(0.0F, 99);
        gon.useItem(InteractionHand.MAIN_HAND);
        assertInstanceOf(HatsuSpinScreen.class, OpenScreen.get());
        assertEquals(List.of("Hatsu Spin", "Remote Punch", "Spinning..."), OpenScreen.draw());
        // The wheel turns for 80 client ticks before it shows the result and the chat line
        // arrives.
        Minecraft.m_91087_().runTicks(80);
        assertEquals(List.of("Hatsu Spin", "Dragon Emission", "Unlocked"), OpenScreen.draw());
        assertEquals("Hatsu Spin result: Dragon Emission", client.chat.get(0).getString());
        // One tick past the 80 the message names, so the close has happened by the check.
        Minecraft.m_91087_().runTicks(81);
        assertNull(OpenScreen.get(), "it closes 80 ticks after the result");

        gon.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(HunterItems.TRAIT_ROLLER.get(), 1));
        gon.f_19796_ = TestHost.fixedRandom(0.07F, 0);
        gon.useItem(InteractionHand.MAIN_HAND);
        Minecraft.m_91087_().runTicks(80);
        assertEquals(List.of("Trait Roller", "Specialist", "Unlocked"), OpenScreen.draw());
        // The roller's line is the client's second chat message, after the spin's.
        assertEquals("Trait rolled: Specialist", client.chat.get(1).getString());
    }

    @Test
    void rollNinesPickerGivesTheRollClicked() {
        data.setNenTechniqueId("crazy_slots");
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.CRAZY_SLOTS_SPIN);
        data.setStamina(1000);
        data.setMaxNen(1000);
        data.setCurrentNen(1000);
        // A fixed draw decides the slots before the picker opens.
        gon.f_19796_ = TestHost.fixedRandom(0.5F, 7);
        useAbility(gon, "crazy_slots_spin");
        // 19 server ticks bring the spin to where the picker opens.
        server.runTicks(19);
        assertInstanceOf(CrazySlotsRollPickerScreen.class, OpenScreen.get());

        // Picks roll 6 by its button label; the item reaches the player a tick later.
        OpenScreen.click("Roll 6 - Warhammer");
        server.runTicks(1);
        assertEquals(HunterItems.CRAZY_SLOTS_WARHAMMER.get(), gon.m_21205_().m_41720_());
    }

    @Test
    void aNewHunterChoosesTheAssociationOrIndependenceOnHisScreen() {
        server.m_6846_().op(gon.m_36316_(), 2);
        server.runCommand(gon, "hunter hunterexam start");
        server.runCommand(gon, "hunter hunterexam join");
        // Ticks the server until he is a participant, giving up at the 4000 limit.
        TestHost.runUntil(server, () -> HunterExamManager.isExamParticipant(gon), 4000);
        // Four finishlevel commands clear the exam's phases, after which passing opens the choice
        // screen.
        for (int phase = 1; phase <= 4; phase++) {
            server.runCommand(gon, "hunter hunterexam finishlevel");
        }
        assertInstanceOf(HunterAssociationChoiceScreen.class, OpenScreen.get(), "passing opens the choice");

        OpenScreen.click("Join the Hunter Association");
        // The click closes the screen at once; the join message arrives after a server tick.
        assertNull(OpenScreen.get());
        server.runTicks(1);
        assertEquals("You joined the Hunter Association.", lastChat(gon));
        assertTrue(HunterDataUtil.getOptional(client).orElseThrow().isHunterAssociationMember(), "his client knows it");

        // Reopens the choice from the client handler to try the other button.
        ClientPacketHandlers.openHunterAssociationChoiceScreen();
        OpenScreen.click("Stay independent");
        server.runTicks(1);
        // Staying independent clears the membership granted just above.
        assertFalse(data.isHunterAssociationMember());
    }

    @Test
    void theNenTrainerTellsWhetherThePlayerCanApply() {
        // Only the boolean differs between the two calls, and it alone picks the line shown.
        ClientPacketHandlers.openNenTrainerScreen(7, true);
        assertEquals(List.of("Nen Trainer", "You can apply for Nen training."), OpenScreen.draw());
        ClientPacketHandlers.openNenTrainerScreen(7, false);
        assertEquals(List.of("Nen Trainer", "You cannot apply for Nen training yet."), OpenScreen.draw());
    }
}
