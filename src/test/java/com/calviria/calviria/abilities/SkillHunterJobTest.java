package com.calviria.calviria.abilities;

import static com.calviria.calviria.TestHost.lastChat;
import static com.calviria.calviria.TestHost.standing;
import static com.calviria.calviria.TestHost.useAbility;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.item.HunterItems;
import com.calviria.calviria.network.packet.SelectSkillHunterAbilityPacket;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.util.HunterDataUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** Skill Hunter takes an ability from a player, who loses it, then borrows it from Bandit's Secret. */
class SkillHunterJobTest {
    @Test
    void theStolenAbilityIsLostByItsOwnerAndUsedFromTheOpenPage() {
        MinecraftServer server = TestHost.server();
        ServerPlayer thief = standing(server, "Chrollo", 0.0D, 0.0D, 20.0F);
        ServerPlayer owner = standing(server, "Knuckle", 4.0D, 0.0D, 20.0F);
        ServerPlayer dummy = standing(server, "Dummy", 0.0D, 6.0D, 100.0F);
        HunterPlayerData thiefData = HunterDataUtil.get(thief);
        thiefData.setNenTechniqueId("skill_hunter");
        thiefData.unlockNenTechniqueNode(NenTechniqueSkillNode.SKILL_HUNTER_STOLEN);
        thiefData.setMaxNen(1000);
        thiefData.setCurrentNen(1000);
        HunterDataUtil.get(owner).unlockNenTechniqueNode(NenTechniqueSkillNode.REMOTE_PUNCH);

        thiefData.setPendingSkillHunterSelectionTargetUuid(owner.m_20148_().toString());
        TestHost.send(thief, new SelectSkillHunterAbilityPacket("remote_punch"));
        assertEquals("Stole Remote Punch from Knuckle.", lastChat(thief));
        assertEquals("Skill Hunter stole Remote Punch.", lastChat(owner));
        useAbility(owner, "remote_punch");
        assertEquals("Remote Punch was stolen from you by Skill Hunter.", lastChat(owner));

        useAbility(thief, "skill_hunter_stolen_ability");
        assertEquals("Bandit's Secret must be in your main hand or offhand.", lastChat(thief));
        thief.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(HunterItems.BANDITS_SECRET.get()));
        assertTrue(thief.dropHeldItem().m_41619_(), "the book can't be dropped");
        useAbility(thief, "skill_hunter_stolen_ability");
        assertEquals(1000 - 140, thiefData.getCurrentNen(), "the page costs 140 aura");
        assertTrue(thiefData.isChargingAbility("remote_punch"));
        server.runTicks(10);
        assertEquals(68.0F, dummy.m_21223_(), "the borrowed Remote Punch lands");
        assertTrue(thiefData.getAbilityCooldown("skill_hunter_stolen_ability") > 0, "the page cools down once it ends");
    }
}
