/*
 * Each refusal goes through the board helper shared with BountyBoardJobTest and is read back as
 * the last chat line Gon received, so each assertion sees the reply to the call just before it.
 * The order matters: membership is refused first, then Gon is made a member so later replies come
 * from the target and quest checks.
 */
package com.calviria.calviria.util;

import static com.calviria.calviria.TestHost.lastChat;
import static com.calviria.calviria.TestHost.standing;
import static com.calviria.calviria.util.BountyBoardJobTest.board;
import static com.calviria.calviria.util.BountyBoardJobTest.wanted;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calviria.calviria.TestHost;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** The bounty board's refusals: the list is for Association members, and a bounty needs another online player of bad honor. */
class BountyBoardRulesTest {
    @Test
    void outsidersSeeNoBoardAndBadRequestsAreRefused() {
        MinecraftServer server = TestHost.server();
        ServerPlayer gon = standing(server, "Gon", 0.0D, 0.0D, 20.0F);
        wanted(server, "Hisoka", -40, 50_000);
        wanted(server, "Killua", 0, 9_000);

        // Hisoka is already wanted at this point, so the empty list comes from Gon not being a
        // member.
        assertEquals(List.of(), board(gon, "list", ""));
        board(gon, "accept", "Hisoka");
        assertEquals("Only Hunter Association members can accept bounty work.", lastChat(gon));
        HunterDataUtil.get(gon).setHunterAssociationMember(true);
        board(gon, "accept", "Killua");
        assertEquals("Killua does not currently have a Hunter Association bounty.", lastChat(gon));
        // Gon's own name in capitals still gets the self refusal, so that check ignores letter
        // case.
        board(gon, "accept", "GON");
        assertEquals("You cannot take a bounty on yourself.", lastChat(gon));
        board(gon, "accept", "Chrollo");
        assertEquals("That bounty target is not online.", lastChat(gon));
        board(gon, "cancel", "");
        assertEquals("You do not have an active bounty quest.", lastChat(gon));
    }
}
