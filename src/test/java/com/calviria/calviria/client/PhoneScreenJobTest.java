/*
 * Exercises the phone screen end to end. Each test marks both players as exam graduates, opens the
 * phone by command, then clicks drawn lines through OpenScreen. After a click it ticks the server
 * once so the request is handled and the reply reaches the client state classes. Assertions read
 * those client states, the client's own data copy, the redrawn screen and chat. The after-each
 * hook empties the static client states and stops the server, so no list or status leaks into the
 * next test.
 */
package com.calviria.calviria.client;

import static com.calviria.calviria.TestHost.lastChat;
import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.network.packet.BuyPhoneShopItemPacket.ShopEntry;
import com.calviria.calviria.network.packet.HunterAssociationActionPacket;
import com.calviria.calviria.network.packet.HunterTrackingSnapshotPacket;
import com.calviria.calviria.util.HunterDataUtil;
import java.util.List;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The phone, as a licensed Hunter's client opens it: the Hunter website, the bounty board, the shop and the Association's votes. */
class PhoneScreenJobTest {
    /**
     * Field initializers run in order for each test instance. The server exists before the players
     * are placed, and gon's data and client are taken after he stands in it.
     */
    private final MinecraftServer server = TestHost.server();
    private final ServerPlayer gon = standing(server, "PhoneGon", 0.0D, 0.0D, 20.0F);
    private final ServerPlayer killua = standing(server, "PhoneKillua", 10.0D, 0.0D, 20.0F);
    private final HunterPlayerData data = HunterDataUtil.get(gon);
    private final LocalPlayer client = TestHost.playAs(gon);

    @AfterEach
    void leave() {
        TestHost.leaveClient();
        ClientBountyListState.update(List.of());
        ClientHunterTrackingState.updateDirectory(List.of());
        ClientHunterTrackingState.updateSnapshot("", "none", "", List.of());
        server.stop();
    }

    /** Both passed the exam; he types /hunter phone, and what the phone asks for on opening comes back a tick later. */
    private void openPhone() {
        data.setHunterExamCompleted(true);
        HunterDataUtil.get(killua).setHunterExamCompleted(true);
        server.runCommand(gon, "hunter phone");
        assertInstanceOf(PhoneQuestScreen.class, OpenScreen.get(), "the command opens the phone on his client");
        // This tick lets the requests the phone sends on opening be answered, which is why the
        // directory and bounty list are filled right after openPhone.
        server.runTicks(1);
    }

    /**
     * Reads the data attached to the local client player, so checks see what the sync delivered
     * rather than the server copy.
     */
    private HunterPlayerData clientData() {
        return HunterDataUtil.getOptional(client).orElseThrow();
    }

    @Test
    void theHunterWebsiteTracesTheHunterClickedUntilStopped() {
        // 5000 Jenny covers the 2000 individual trace, leaving 3000. That is not enough for the
        // 10000 team trace tried later.
        data.setJenny(5000L);
        openPhone();
        assertEquals(List.of("PhoneKillua"), ClientHunterTrackingState.onlineHunters());
        assertTrue(OpenScreen.draw().contains("PhoneKillua"), "the directory refreshed the open phone");

        OpenScreen.click("Track PhoneKillua");
        server.runTicks(1);
        assertEquals("Live encrypted telemetry synchronized.", ClientHunterTrackingState.status());
        assertEquals("individual", ClientHunterTrackingState.mode());
        assertEquals(3000L, clientData().getJenny(), "2,000 Jenny paid, as his client's copy shows");
        // Killua moves to x 20 and ten ticks pass, so the refresh should report his new x and full
        // 20 health.
        killua.m_6021_(20.0D, 0.0D, 0.0D);
        server.runTicks(10);
        OpenScreen.click("Refresh");
        server.runTicks(1);
        HunterTrackingSnapshotPacket.Entry entry = ClientHunterTrackingState.entries().get(0);
        assertEquals(List.of("PhoneKillua", 20, 20.0F), List.of(entry.name(), entry.x(), entry.health()));
        assertTrue(OpenScreen.draw().stream().anyMatch(line -> line.startsWith("PhoneKillua (licensed) - minecraft:overworld")));

        // Killua is made an Association member and synced before the team trace. With 3000 Jenny
        // left, the 10000 cost is refused with a status message.
        HunterDataUtil.get(killua).setHunterAssociationMember(true);
        HunterDataUtil.sync(killua);
        OpenScreen.click("Track team of PhoneKillua");
        server.runTicks(1);
        assertEquals("Insufficient Jenny. This trace costs 10000 Jenny.", ClientHunterTrackingState.status());
        // Stopping sets the closed status and also empties the entry list.
        OpenScreen.click("Stop tracking");
        server.runTicks(1);
        assertEquals("Tracking channel closed.", ClientHunterTrackingState.status());
        assertTrue(ClientHunterTrackingState.entries().isEmpty());
    }

    @Test
    void theBountyBoardAndTheShopTakeTheEntryClicked() {
        data.setHunterAssociationMember(true);
        data.setJenny(20000L);
        // Negative honor plus a reward puts killua on the board as one entry carrying both values.
        HunterDataUtil.get(killua).setHonor(-5);
        HunterDataUtil.get(killua).setBountyReward(1500);
        openPhone();
        assertEquals(List.of(new ClientBountyListState.Entry("PhoneKillua", 1500, -5)), ClientBountyListState.entries());

        OpenScreen.click("Bounty Board");
        OpenScreen.click("Accept bounty on PhoneKillua");
        server.runTicks(1);
        assertTrue(lastChat(gon).startsWith("Accepted bounty on PhoneKillua."));
        assertTrue(clientData().hasActiveBountyQuest());
        OpenScreen.click("Cancel my bounty");
        server.runTicks(1);
        assertEquals("Canceled your active bounty quest.", lastChat(gon));

        OpenScreen.click("Phone Shop");
        // Picks the first shop entry priced at or below his 20000 Jenny. It comes from the visible
        // list for this game time and player, so the test does not rest on a fixed item.
        ShopEntry entry = ShopEntry.visibleEntries(data, server.m_129783_().m_46467_(), gon.m_20148_()).stream()
                .filter(shown -> shown.price() <= 20000L).findFirst().orElseThrow();
        // The line adds " x" and the count only for stacks above one, so a count of 3 is drawn as
        // "name x3 - price Jenny".
        String item = entry.displayName() + (entry.count() > 1 ? " x" + entry.count() : "");
        OpenScreen.click(item + " - " + entry.price() + " Jenny");
        server.runTicks(1);
        assertEquals("Bought " + entry.displayName() + " for " + entry.price() + " Jenny.", lastChat(gon));
        // After the purchase the balance line shows 20000 minus the price, and that entry's line
        // ends in "- bought".
        assertTrue(OpenScreen.draw().containsAll(List.of("Jenny: " + (20000L - entry.price()), item + " - bought")));
    }

    @Test
    void anAssociationMemberProposesVotesAndKicksOnHisPhone() {
        openPhone();
        // Checked before either joins. Both then join by command while the phone stays open.
        assertFalse(OpenScreen.draw().contains("Association"), "only for its members");
        server.runCommand(gon, "hunter hunterexam joinassociation");
        server.runCommand(killua, "hunter hunterexam joinassociation");
        OpenScreen.click("Association");
        assertTrue(OpenScreen.draw().containsAll(List.of("Chairman: none", "No vote under way.")));

        OpenScreen.click("Propose a chairman vote");
        server.runTicks(1);
        // With two members, gon's own proposal counts as 1 of 2 supporters and is announced in
        // killua's chat.
        assertEquals("[Hunter Association] PhoneGon proposed a chairman vote. Support: 1/2.", lastChat(killua));
        OpenScreen.click("Support the chairman vote");
        server.runTicks(1);
        assertEquals("You already support the chairman proposal.", lastChat(gon));
        // Only gon's client has a screen, so killua's support and vote are sent as action packets
        // from his side.
        TestHost.send(killua, new HunterAssociationActionPacket("support_chairman", ""));
        OpenScreen.click("Vote PhoneGon");
        server.runTicks(1);
        TestHost.send(killua, new HunterAssociationActionPacket("vote_chairman", "PhoneGon"));
        // Only after both votes is gon shown as chairman, and the redraw shows it without
        // reopening the phone.
        assertTrue(OpenScreen.draw().contains("Chairman: PhoneGon"), "every member's client is synced");

        OpenScreen.click("Kick vote on PhoneKillua");
        server.runTicks(1);
        // With two members, gon's kick vote alone removes killua, so the later support click finds
        // no kick to support.
        assertEquals("A kick vote removed you from the Hunter Association.", lastChat(killua));
        assertFalse(OpenScreen.draw().contains("PhoneKillua"));
        OpenScreen.click("Support the kick vote");
        server.runTicks(1);
        assertEquals("There is no kick to support.", lastChat(gon));
    }
}
