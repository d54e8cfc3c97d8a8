/*
 * Drives the bounty board through BountyActionPacket and reads back the BountyListPacket it sends,
 * as well as the chat. One Association member lists the wanted players, accepts one by name and
 * then cancels.
 */
package com.calviria.calviria.util;

import static com.calviria.calviria.TestHost.lastChat;
import static com.calviria.calviria.TestHost.lastReceived;
import static com.calviria.calviria.TestHost.send;
import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.network.packet.BountyActionPacket;
import com.calviria.calviria.network.packet.BountyListPacket;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** The bounty board: an Association member lists the players of bad honor, accepts one and cancels. */
class BountyBoardJobTest {
    /**
     * Places a player at (5, 5) with 20 health and the given honor and bounty reward.
     */
    static ServerPlayer wanted(MinecraftServer server, String name, int honor, int reward) {
        ServerPlayer player = standing(server, name, 5.0D, 5.0D, 20.0F);
        HunterDataUtil.get(player).setHonor(honor);
        HunterDataUtil.get(player).setBountyReward(reward);
        return player;
    }

    /**
     * Sends one action and returns the entries of the last list packet the player received.
     */
    static List<BountyListPacket.Entry> board(ServerPlayer player, String action, String target) {
        send(player, new BountyActionPacket(action, target));
        return lastReceived(player, BountyListPacket.class).entries();
    }

    @Test
    void aMemberAcceptsABountyFromTheListAndCancelsIt() {
        MinecraftServer server = TestHost.server();
        ServerPlayer gon = standing(server, "Gon", 0.0D, 0.0D, 20.0F);
        HunterPlayerData data = HunterDataUtil.get(gon);
        data.setHunterAssociationMember(true);
        // Gon's own honor is negative too and Killua's is 0, yet only Hisoka is listed, so the
        // list leaves out both the caller and a zero honor.
        data.setHonor(-5);
        wanted(server, "Hisoka", -40, 50_000);
        wanted(server, "Killua", 0, 9_000);

        List<BountyListPacket.Entry> expected = List.of(new BountyListPacket.Entry("Hisoka", 50_000, -40));
        assertEquals(expected, board(gon, "list", ""), "online players of bad honor, never himself");
        // The name is given in lower case with spaces around it and still matches Hisoka, and
        // accept answers with the same list.
        assertEquals(expected, board(gon, "accept", " hisoka "));
        assertEquals("Accepted bounty on Hisoka. Their location will update every 10 minutes while they are online.",
                lastChat(gon));
        assertTrue(data.hasActiveBountyQuest());
        // Only the message and the cleared quest are checked after the cancel, not its list.
        board(gon, "cancel", "");
        assertEquals("Canceled your active bounty quest.", lastChat(gon));
        assertFalse(data.hasActiveBountyQuest());
    }
}
