/*
 * Drives Hunter Association voting by sending HunterAssociationActionPacket actions as each
 * member's client would. Replies are read from chat and from the last SyncHunterDataPacket each
 * player received. member marks a player's exam as completed and runs joinassociation. syncedView
 * scans a player's received packets from newest to oldest for his own sync. The tests cover a
 * chairman proposal that needs support before voting opens, a majority election, a kick that also
 * ends a chairmanship, refusals told only to the asker, a split vote that ends with no chairman,
 * and a kicked member's ballot being dropped.
 */
package com.calviria.calviria.faction;

import static com.calviria.calviria.TestHost.lastChat;
import static com.calviria.calviria.TestHost.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.network.packet.HunterAssociationActionPacket;
import com.calviria.calviria.network.packet.SyncHunterDataPacket;
import com.calviria.calviria.util.HunterDataUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** The Association's votes, as members' clients send them, among three licensed Hunters who joined it. */
class AssociationVotesJobTest {
    /**
     * Each test sets this field before calling member, which reads it.
     */
    private MinecraftServer server;

    /** A licensed Hunter who joins the Association through the exam's command. */
    private ServerPlayer member(String name) {
        ServerPlayer player = TestHost.standing(server, name, 0.0D, 0.0D, 20.0F);
        // The exam is marked completed before joinassociation runs, so the player joins as a
        // licensed Hunter.
        HunterDataUtil.get(player).setHunterExamCompleted(true);
        server.runCommand(player, "hunter hunterexam joinassociation");
        return player;
    }

    private static void act(ServerPlayer player, String action, String target) {
        send(player, new HunterAssociationActionPacket(action, target));
    }

    /** The last copy of the player's own data that reached his client. */
    static CompoundTag syncedView(ServerPlayer player) {
        // Scans backwards so the newest matching sync wins. Syncs for other entities are skipped
        // by comparing entityId with the player's own id.
        for (int i = player.f_8906_.received.size() - 1; i >= 0; i--) {
            if (player.f_8906_.received.get(i) instanceof SyncHunterDataPacket sync && sync.entityId() == player.m_19879_()) {
                return sync.data();
            }
        }
        // The test fails outright if the player never received a sync of his own data.
        throw new AssertionError("no sync of " + player.m_6302_());
    }

    @Test
    void membersElectAChairmanAndKickHimOut() {
        server = TestHost.server();
        ServerPlayer gon = member("Gon");
        ServerPlayer killua = member("Killua");
        ServerPlayer kurapika = member("Kurapika");
        ServerPlayer leorio = TestHost.standing(server, "Leorio", 0.0D, 0.0D, 20.0F);

        act(gon, "propose_chairman", "");
        // With three members two supporters are needed, and the proposer counts as the first,
        // which gives 1/2.
        assertEquals("Gon proposed a chairman vote. Support: 1/2.", lastChat(gon));
        assertEquals("[Hunter Association] Gon proposed a chairman vote. Support: 1/2.", lastChat(kurapika));
        // Leorio never joined, so no Association broadcast reaches him.
        assertFalse(lastChat(leorio).contains("chairman"), "outsiders are not told");
        act(killua, "support_chairman", "");
        // The second supporter opens the vote at once, and the status line then counts voters
        // against all three members: 0/3.
        assertEquals("[Hunter Association] Killua supports the proposed chairman vote. "
                + "The chairman vote is now active: vote for a member.", lastChat(gon));
        assertEquals("Chairman vote: 0/3 members voted", syncedView(gon).m_128461_("HunterAssociationStatusLine"));

        act(gon, "vote_chairman", "Kurapika");
        // The (1/2) counts votes for Kurapika against the two needed, so Killua's matching vote
        // makes 2 and elects him.
        assertEquals("[Hunter Association] Gon voted for Kurapika in the active chairman vote (1/2).", lastChat(killua));
        act(killua, "vote_chairman", "Kurapika");
        assertEquals("[Hunter Association] Kurapika is now Hunter Association Chairman.", lastChat(gon));
        assertEquals("Kurapika", syncedView(gon).m_128461_("HunterAssociationChairmanName"));
        assertEquals("No vote under way.", syncedView(kurapika).m_128461_("HunterAssociationStatusLine"));

        // A kick also needs two supporters among three members. The starter counts as one, so
        // Killua's support passes it at once.
        act(gon, "start_kick", "Kurapika");
        assertEquals("[Hunter Association] Kick vote started against Kurapika by Gon. Support: 1/2.", lastChat(kurapika));
        act(killua, "support_kick", "");
        assertEquals("Kick vote against Kurapika: Killua supports it. The kick vote passed: "
                + "Kurapika is no longer a Hunter Association member.", lastChat(killua));
        assertEquals("A kick vote removed you from the Hunter Association.", lastChat(kurapika));
        assertFalse(HunterDataUtil.get(kurapika).isHunterAssociationMember());
        // The removal is checked in every place it shows: the player data, his synced member flag
        // and faction name, and the server's saved member set.
        assertFalse(syncedView(kurapika).m_128471_("HunterAssociationMember"));
        assertEquals("", syncedView(kurapika).m_128461_("FactionName"));
        assertFalse(FactionSavedData.get(server).getHunterAssociationMemberIds().contains(kurapika.m_20148_()));
        assertEquals("", syncedView(gon).m_128461_("HunterAssociationChairmanName"), "the kicked chairman is chairman no more");
        // A removed member is refused every Association action.
        act(kurapika, "propose_chairman", "");
        assertEquals("Only Hunter Association members can use Association voting.", lastChat(kurapika));
    }

    @Test
    void refusalsAreToldOnlyToTheAskerAndASplitVoteEnds() {
        server = TestHost.server();
        ServerPlayer gon = member("Gon");
        ServerPlayer killua = member("Killua");
        ServerPlayer kurapika = member("Kurapika");
        TestHost.standing(server, "Leorio", 0.0D, 0.0D, 20.0F);
        // Each row holds an action, a target and the expected reply. Gon sends them all while no
        // vote is under way. Hisoka never logs in, which gives the online-target refusal, and
        // "dissolve" is no known action.
        String[][] refused = {
            {"support_chairman", "", "There is no chairman proposal to support."},
            {"vote_chairman", "Killua", "There is no chairman vote open."},
            {"support_kick", "", "There is no kick to support."},
            {"start_kick", "Gon", "You cannot vote to kick yourself."},
            {"start_kick", "Leorio", "Leorio is not a Hunter Association member."},
            {"start_kick", "Hisoka", "That kick target must be online."},
            {"dissolve", "", "Unknown Hunter Association action."},
        };
        for (String[] request : refused) {
            act(gon, request[0], request[1]);
            assertEquals(request[2], lastChat(gon));
        }
        // Killua's last line is still his join message, which shows none of the refusals was
        // broadcast.
        assertEquals("You joined the Hunter Association.", lastChat(killua), "no refusal reaches the others");

        act(gon, "propose_chairman", "");
        act(killua, "propose_chairman", "");
        assertEquals("A chairman vote is already under way.", lastChat(killua));
        act(gon, "support_chairman", "");
        assertEquals("You already support the chairman proposal.", lastChat(gon));
        act(kurapika, "support_chairman", "");
        act(killua, "support_chairman", "");
        assertEquals("The chairman vote is already open: vote for a member.", lastChat(killua));
        // A vote for a non-member does not use up Gon's vote, so his next vote, for himself,
        // counts and the one after is refused.
        act(gon, "vote_chairman", "Leorio");
        assertEquals("Leorio is not a Hunter Association member.", lastChat(gon));
        act(gon, "vote_chairman", "Gon");
        act(gon, "vote_chairman", "Killua");
        assertEquals("You already voted for chairman.", lastChat(gon));
        // The three members vote for three different members, so no one reaches two. Once every
        // member has voted, the vote ends with no chairman.
        act(killua, "vote_chairman", "Killua");
        act(kurapika, "vote_chairman", "Kurapika");
        assertEquals("[Hunter Association] Every member voted and no one passed a majority: the chairman vote is over.",
                lastChat(gon));
        assertEquals("", FactionSavedData.get(server).getHunterAssociationChairmanName(server));

        // Gon's kick against Killua stays open, and the refusals show three rules. Only one kick
        // runs at a time. The target cannot support it. The starter cannot support it twice, so it
        // stays at 1 of 2.
        act(gon, "start_kick", "Killua");
        act(kurapika, "start_kick", "Gon");
        assertEquals("Another kick is already under way.", lastChat(kurapika));
        act(killua, "support_kick", "");
        assertEquals("You cannot support your own kick.", lastChat(killua));
        act(gon, "support_kick", "");
        assertEquals("You already support this kick.", lastChat(gon));
        assertTrue(HunterDataUtil.get(killua).isHunterAssociationMember(), "one supporter of two is no majority");
    }

    @Test
    void aKickedMembersChairmanVoteNoLongerCounts() {
        server = TestHost.server();
        ServerPlayer gon = member("Gon");
        ServerPlayer killua = member("Killua");
        ServerPlayer kurapika = member("Kurapika");
        ServerPlayer leorio = member("Leorio");
        act(gon, "propose_chairman", "");
        act(killua, "support_chairman", "");
        act(leorio, "support_chairman", "");
        // Kurapika votes for Gon before he is kicked. Removing him drops that ballot, so Leorio's
        // vote shows 1/2 rather than 2, and with three members left no chairman is chosen.
        act(kurapika, "vote_chairman", "Gon");
        act(gon, "start_kick", "Kurapika");
        act(killua, "support_kick", "");
        assertEquals("A kick vote removed you from the Hunter Association.", lastChat(kurapika));

        act(leorio, "vote_chairman", "Gon");
        assertEquals("[Hunter Association] Leorio voted for Gon in the active chairman vote (1/2).", lastChat(gon));
        assertEquals("", FactionSavedData.get(server).getHunterAssociationChairmanName(server));
    }
}
