/*
 * Walks one long scenario through the skill-hunter technique. The thief holds Bandit's Secret and
 * analyses a player he faces, and the server sends him an OpenSkillHunterSelectionPacket. A click
 * on the client-side OpenScreen then steals the chosen ability. TestHost.playAs is called on the
 * thief before the screen is drawn and clicked, and leave calls TestHost.leaveClient after the
 * test. The steps depend on order: refusals first, then two steals made by turning the thief, then
 * page flips that pick a stolen ability to use.
 */
package com.calviria.calviria.abilities;

import static com.calviria.calviria.TestHost.lastChat;
import static com.calviria.calviria.TestHost.standing;
import static com.calviria.calviria.TestHost.useAbility;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.client.OpenScreen;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.item.BanditsSecretItem;
import com.calviria.calviria.item.HunterItems;
import com.calviria.calviria.network.packet.OpenSkillHunterSelectionPacket;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.util.HunterDataUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Skill Hunter reads the player he looks at, takes the ability he clicks in the picker from him, who loses it,
 * then turns Bandit's Secret to a stolen ability and borrows it.
 */
class SkillHunterJobTest {
    /**
     * Runs after each test to undo the playAs made inside it.
     */
    @AfterEach
    void leave() {
        TestHost.leaveClient();
    }

    @Test
    void analysisOpensThePickerAndTheTurnedPageIsBorrowed() {
        MinecraftServer server = TestHost.server();
        ServerPlayer thief = standing(server, "Chrollo", 0.0D, 0.0D, 20.0F);
        // Uvogin stands 2 blocks on +x, Knuckle 2 on -x, and the 100-health dummy 8 ahead on +z.
        // The dummy is out of analysis reach but is hit later by the borrowed punch.
        ServerPlayer uvogin = standing(server, "Uvogin", 2.0D, 0.0D, 20.0F);
        ServerPlayer owner = standing(server, "Knuckle", -2.0D, 0.0D, 20.0F);
        ServerPlayer dummy = standing(server, "Dummy", 0.0D, 8.0D, 100.0F);
        HunterPlayerData thiefData = HunterDataUtil.get(thief);
        thiefData.setNenTechniqueId("skill_hunter");
        thiefData.unlockNenTechniqueNode(NenTechniqueSkillNode.SKILL_HUNTER_STOLEN);
        thiefData.setMaxNen(1000);
        thiefData.setCurrentNen(1000);
        thiefData.setStamina(1000);
        // Uvogin holds remote_grab and Knuckle holds remote_punch; these become the book's two
        // pages.
        HunterDataUtil.get(uvogin).setNenTechniqueId("skill_hunter");
        HunterDataUtil.get(uvogin).unlockNenTechniqueNode(NenTechniqueSkillNode.REMOTE_GRAB);
        HunterDataUtil.get(owner).unlockNenTechniqueNode(NenTechniqueSkillNode.REMOTE_PUNCH);
        TestHost.playAs(thief);

        useAbility(thief, "skill_analysis");
        // The first analysis fails because the book is in neither hand.
        assertEquals("Bandit's Secret must be in your main hand or offhand.", lastChat(thief));
        thief.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(HunterItems.BANDITS_SECRET.get()));
        // Dropping the held book must give back an empty stack.
        assertTrue(thief.dropHeldItem().m_41619_(), "the book can't be dropped");
        useAbility(thief, "skill_analysis");
        assertEquals("Look at a player within reach to analyze his skills.", lastChat(thief), "the dummy is out of reach");
        // Yaw -90 faces +x, toward Uvogin.
        thief.m_146922_(-90.0F);
        useAbility(thief, "skill_analysis");
        OpenSkillHunterSelectionPacket picker = TestHost.lastReceived(thief, OpenSkillHunterSelectionPacket.class);
        assertTrue(picker.abilityIds().contains("remote_grab"));
        // The picker lists Uvogin's remote_grab but not skill_analysis, even though his technique
        // id is skill_hunter too.
        assertFalse(picker.abilityIds().contains("skill_analysis"), "not his Skill Hunter tools");
        assertEquals("Choose an ability to take from Uvogin.", OpenScreen.draw().get(1));
        OpenScreen.click("Remote Grab");
        server.runTicks(1);
        assertEquals("Stole Remote Grab from Uvogin.", lastChat(thief));
        // A second analysis of the same player is refused.
        useAbility(thief, "skill_analysis");
        assertEquals("You already stole from Uvogin.", lastChat(thief));

        // Yaw 90 faces -x, toward Knuckle. The steal is announced to him, and his own remote_punch
        // is then refused.
        thief.m_146922_(90.0F);
        useAbility(thief, "skill_analysis");
        OpenScreen.click("Remote Punch");
        server.runTicks(1);
        assertEquals("Skill Hunter stole Remote Punch.", lastChat(owner));
        useAbility(owner, "remote_punch");
        assertEquals("Remote Punch was stolen from you by Skill Hunter.", lastChat(owner));

        // Facing +z again toward the dummy, the flip prepares Remote Punch. A later flip wraps
        // back to Remote Grab, so with two pages the flips alternate.
        thief.m_146922_(0.0F);
        useAbility(thief, "skill_hunter_page_flip");
        assertEquals("Remote Punch", BanditsSecretItem.getPreparedAbilityName(thief.m_21205_()));
        // Using the page costs 140 Nen and starts a remote_punch charge in the thief's own data.
        // Ten ticks later the dummy has taken 32, from 100 to 68.
        useAbility(thief, "skill_hunter_stolen_ability");
        assertEquals(1000 - 140, thiefData.getCurrentNen(), "the page costs 140 aura");
        assertTrue(thiefData.isChargingAbility("remote_punch"));
        server.runTicks(10);
        assertEquals(68.0F, dummy.m_21223_(), "the borrowed Remote Punch lands");
        assertTrue(thiefData.getAbilityCooldown("skill_hunter_stolen_ability") > 0, "the page cools down once it ends");
        useAbility(thief, "skill_hunter_page_flip");
        assertEquals("Remote Grab", BanditsSecretItem.getPreparedAbilityName(thief.m_21205_()), "the last page turns to the first");
    }
}
