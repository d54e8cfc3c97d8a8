/*
 * One test walks a single applicant from the Final Phase through to his license and then through
 * the association choice. finishlevel stands in for a won final here, and the test checks each
 * reward: the completion flag, a persistent flag, one Hunter Card, a title, the choice screen and
 * the return home. It then runs both choice commands in turn.
 */
package com.calviria.calviria.exam;

import static com.calviria.calviria.TestHost.lastChat;
import static com.calviria.calviria.exam.TournamentJobTest.applicantsInFinalPhase;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.item.HunterItems;
import com.calviria.calviria.network.packet.OpenHunterAssociationChoicePacket;
import com.calviria.calviria.util.HunterDataUtil;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class HunterLicenseJobTest {
    @Test
    void aPassedApplicantIsLicensedGetsHisCardAndChoosesTheAssociationOrIndependence() {
        MinecraftServer server = TestHost.server();
        ServerPlayer gon = applicantsInFinalPhase(server, "LicenseGon").get(0);
        // Before he passes, the association command is refused.
        server.runCommand(gon, "hunter hunterexam joinassociation");
        assertEquals("Only Hunter Exam completers can join the Hunter Association.", lastChat(gon));

        // Used in the Final Phase, finishlevel passes him and ends his exam.
        server.runCommand(gon, "hunter hunterexam finishlevel");
        HunterPlayerData data = HunterDataUtil.get(gon);
        assertTrue(data.hasHunterExamCompleted());
        assertTrue(gon.getPersistentData().m_128471_("HunterExamPhaseFourPassed"));
        assertEquals(1, gon.m_150109_().m_18947_(HunterItems.HUNTER_CARD.get()));
        assertTrue(gon.f_8906_.received.stream().anyMatch(packet -> packet instanceof ClientboundSetTitleTextPacket));
        // The choice screen has to be the last packet he receives, after the card, the title and
        // the move home.
        assertTrue(gon.f_8906_.received.get(gon.f_8906_.received.size() - 1) instanceof OpenHunterAssociationChoicePacket,
            "his client opens the choice");
        assertSame(server.m_129783_(), gon.m_9236_(), "he is back where he registered");
        assertEquals("The Hunter Exam has concluded.", lastChat(gon));

        server.runCommand(gon, "hunter hunterexam joinassociation");
        assertTrue(data.isHunterAssociationMember());
        assertEquals("You joined the Hunter Association.", lastChat(gon));
        // Going independent after joining clears the membership again.
        server.runCommand(gon, "hunter hunterexam independent");
        assertFalse(data.isHunterAssociationMember());
        assertTrue(lastChat(gon).startsWith("You stayed independent."));
    }
}
