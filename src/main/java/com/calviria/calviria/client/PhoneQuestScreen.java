/*
 * Builds a tabbed phone menu as a flat list of rows and rebuilds that list on every frame and
 * every left click, so drawing and hit-testing always see the same layout. Each row carries a
 * position, a text and an optional action. rows() picks the visible tab, and the per-tab builders
 * read the client-side tracking, bounty and player data. Row actions send request packets through
 * HunterNetwork. The server's answers land in the client state classes and show on the next frame,
 * except the website directory, which is copied into a field only by
 * refreshHunterWebsiteDirectory.
 */
package com.calviria.calviria.client;

import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.network.HunterNetwork;
import com.calviria.calviria.network.packet.BountyActionPacket;
import com.calviria.calviria.network.packet.BuyPhoneShopItemPacket;
import com.calviria.calviria.network.packet.HunterAssociationActionPacket;
import com.calviria.calviria.network.packet.HunterTrackingActionPacket;
import com.calviria.calviria.network.packet.HunterTrackingSnapshotPacket;
import com.calviria.calviria.util.HunterDataUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The Hunter's phone: the Association's Hunter website (online Hunters, paid traces), the bounty board,
 * the phone shop and, for Association members, the Association's votes. Each tab is a column of rows; a
 * row with an action sends its request to the server when clicked.
 */
public class PhoneQuestScreen extends Screen {
    /**
     * The panel is centred horizontally by panelX, and the tab buttons split its width less a
     * 16-pixel margin.
     */
    private static final int PANEL_WIDTH = 400;
    /**
     * ROW_HEIGHT is the drawn and clickable height of a row and ROW_STRIDE the step between rows,
     * which leaves a 2-pixel gap; buttons are BUTTON_WIDTH wide and text rows 0.
     */
    private static final int ROW_HEIGHT = 12;
    private static final int ROW_STRIDE = 14;
    private static final int BUTTON_WIDTH = 120;

    private enum Tab {
        WEBSITE("Hunter Website"),
        BOUNTIES("Bounty Board"),
        SHOP("Phone Shop"),
        ASSOCIATION("Association");

        private final String label;

        Tab(String label) {
            this.label = label;
        }
    }

    /** A line of the open tab; one with an action is a button. */
    private record Row(int x, int y, int width, String text, Runnable action) {
    }

    /**
     * Kept between frames; it can stay ASSOCIATION after membership is lost, in which case rows()
     * shows the website, and the Association tab returns without a click once the player is a
     * member again.
     */
    private Tab tab = Tab.WEBSITE;
    /**
     * Empty until refreshHunterWebsiteDirectory copies the tracking state's online list into it.
     */
    private List<String> directory = List.of();

    public PhoneQuestScreen() {
        super(Component.m_237113_("Phone"));
    }

    /** Opening the phone asks for the website's directory and the bounty board. */
    @Override
    protected void m_7856_() {
        // Shows whatever directory the client already holds, then asks the server for fresh
        // directory and bounty data, which arrive later.
        refreshHunterWebsiteDirectory();
        HunterNetwork.sendToServer(new HunterTrackingActionPacket("directory", ""));
        HunterNetwork.sendToServer(new BountyActionPacket("list", ""));
    }

    /** Lists the online Hunters of the directory last received. */
    public void refreshHunterWebsiteDirectory() {
        this.directory = ClientHunterTrackingState.onlineHunters();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Background first, then the panel from y 4 down to 4 pixels above the bottom edge, then
        // the rows over it.
        this.m_280273_(graphics);
        HunterHudStyle.panel(graphics, panelX(), 4, PANEL_WIDTH, this.f_96544_ - 8);
        for (Row row : rows()) {
            // Only rows with an action get the recessed box and a hover colour: plain text is
            // 0xC8D7E6, a hovered button white, other buttons 0xD3D8DE.
            boolean hovered = row.action() != null && isInside(mouseX, mouseY, row);
            if (row.action() != null) {
                HunterHudStyle.recessedPanel(graphics, row.x(), row.y(), row.width(), ROW_HEIGHT);
            }
            graphics.m_280056_(this.f_96547_, row.text(), row.x() + 4, row.y() + 2,
                    row.action() == null ? 0xC8D7E6 : hovered ? 0xFFFFFF : 0xD3D8DE, false);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only the left button triggers rows; the first row in list order under the cursor wins
        // and the click is consumed, otherwise it falls through to the default handling.
        if (button == 0) {
            for (Row row : rows()) {
                if (row.action() != null && isInside(mouseX, mouseY, row)) {
                    row.action().run();
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Returning false keeps the game running while the phone is open.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }

    /** The tab buttons, then the open tab's rows; the Association tab only for its members. */
    private List<Row> rows() {
        List<Row> rows = new ArrayList<>();
        // data is null when there is no local player or it has no Hunter data; member is then
        // false, and the shop shows 0 Jenny.
        HunterPlayerData data = this.f_96541_.f_91074_ == null
                ? null : HunterDataUtil.getOptional(this.f_96541_.f_91074_).orElse(null);
        boolean member = data != null && data.isHunterAssociationMember();
        int left = panelX() + 8;
        // With four tabs, (400 - 16) / 4 = 96, so tab n starts at left + 96n and is 92 wide; a
        // hidden Association tab leaves its slot empty rather than moving the others.
        int tabWidth = (PANEL_WIDTH - 16) / Tab.values().length;
        for (Tab each : Tab.values()) {
            if (each != Tab.ASSOCIATION || member) {
                rows.add(new Row(left + each.ordinal() * tabWidth, 10, tabWidth - 4, each.label, () -> this.tab = each));
            }
        }
        // A player who is no longer a member is shown the website instead.
        Tab shown = tab == Tab.ASSOCIATION && !member ? Tab.WEBSITE : tab;
        // Content starts one stride below the tab row plus 6 pixels, at y 30.
        int y = 10 + ROW_STRIDE + 6;
        switch (shown) {
            case WEBSITE -> website(rows, left, y);
            case BOUNTIES -> bounties(rows, left, y);
            case SHOP -> shop(rows, left, y, data);
            // Reached only when member is true, which guarantees that data is not null inside
            // association.
            case ASSOCIATION -> association(rows, left, y, data);
        }
        return rows;
    }

    private void website(List<Row> rows, int left, int y) {
        rows.add(text(left, y, ClientHunterTrackingState.status()));
        y += ROW_STRIDE;
        // The team suffix appears only when a team name is set.
        String team = ClientHunterTrackingState.teamName().isEmpty() ? "" : " - " + ClientHunterTrackingState.teamName();
        rows.add(text(left, y, "Trace: " + ClientHunterTrackingState.mode() + team));
        y += ROW_STRIDE;
        for (String hunter : directory) {
            rows.add(text(left, y, hunter));
            // The buttons sit at x offsets 110 and 110 + 124 = 234 from left, so a hunter's name
            // has about 110 pixels before it meets the first button.
            rows.add(button(left + 110, y, "Track " + hunter, () -> track("track_single", hunter)));
            rows.add(button(left + 110 + BUTTON_WIDTH + 4, y, "Track team of " + hunter, () -> track("track_team", hunter)));
            y += ROW_STRIDE;
        }
        rows.add(button(left, y, "Refresh", () -> track("refresh", "")));
        rows.add(button(left + BUTTON_WIDTH + 4, y, "Stop tracking", () -> track("stop", "")));
        y += ROW_STRIDE;
        // Each tracked entry takes two rows: its location, then its stats with health rounded to
        // whole numbers.
        for (HunterTrackingSnapshotPacket.Entry entry : ClientHunterTrackingState.entries()) {
            rows.add(text(left, y, entry.name() + (entry.licensed() ? " (licensed)" : "") + " - " + entry.dimension()
                    + ", " + entry.biome() + " at " + entry.x() + " " + entry.y() + " " + entry.z()));
            y += ROW_STRIDE;
            rows.add(text(left + 8, y, "Health " + Math.round(entry.health()) + "/" + Math.round(entry.maxHealth())
                    + ", aura " + entry.currentAura() + "/" + entry.maxAura() + ", heading " + entry.movementDirection()
                    + ", missions " + entry.activeMissions()));
            y += ROW_STRIDE;
        }
    }

    private void bounties(List<Row> rows, int left, int y) {
        List<ClientBountyListState.Entry> entries = ClientBountyListState.entries();
        // An empty board still shifts the cancel button one row down, below the notice.
        if (entries.isEmpty()) {
            rows.add(text(left, y, "No bounties posted."));
            y += ROW_STRIDE;
        }
        for (ClientBountyListState.Entry entry : entries) {
            rows.add(text(left, y, entry.name() + " - " + entry.reward() + " Jenny, honor " + entry.honor()));
            rows.add(button(left + 240, y, "Accept bounty on " + entry.name(),
                    () -> HunterNetwork.sendToServer(new BountyActionPacket("accept", entry.name()))));
            y += ROW_STRIDE;
        }
        rows.add(button(left, y, "Cancel my bounty", () -> HunterNetwork.sendToServer(new BountyActionPacket("cancel", ""))));
    }

    private void shop(List<Row> rows, int left, int y, HunterPlayerData data) {
        rows.add(text(left, y, "Jenny: " + (data == null ? 0L : data.getJenny())));
        y += ROW_STRIDE;
        // World game time, or 0 without a level, is passed to visibleEntries along with the
        // player's UUID, or null without a player.
        long now = this.f_96541_.f_91073_ == null ? 0L : this.f_96541_.f_91073_.m_46467_();
        for (BuyPhoneShopItemPacket.ShopEntry entry
                : BuyPhoneShopItemPacket.ShopEntry.visibleEntries(data, now, this.f_96541_.f_91074_ == null ? null : this.f_96541_.f_91074_.m_20148_())) {
            // A count of 1 or less shows no suffix; a count of 3 gives " x3".
            String count = entry.count() > 1 ? " x" + entry.count() : "";
            // Items already bought become plain text, so they cannot be clicked again from here.
            if (data != null && data.hasBoughtPhoneShopItem(entry.id())) {
                rows.add(text(left, y, entry.displayName() + count + " - bought"));
            } else {
                rows.add(button(left, y, entry.displayName() + count + " - " + entry.price() + " Jenny",
                        () -> HunterNetwork.sendToServer(new BuyPhoneShopItemPacket(entry.id()))));
            }
            y += ROW_STRIDE;
        }
    }

    private void association(List<Row> rows, int left, int y, HunterPlayerData data) {
        String chairman = data.getHunterAssociationChairmanName();
        rows.add(text(left, y, "Chairman: " + (chairman.isEmpty() ? "none" : chairman)));
        y += ROW_STRIDE;
        rows.add(text(left, y, data.getHunterAssociationStatusLine()));
        y += ROW_STRIDE;
        rows.add(button(left, y, "Propose a chairman vote", () -> vote("propose_chairman", "")));
        rows.add(button(left + BUTTON_WIDTH + 4, y, "Support the chairman vote", () -> vote("support_chairman", "")));
        y += ROW_STRIDE;
        // One row per faction member, with vote and kick-vote buttons laid out like the website's
        // hunter rows.
        for (String name : data.getFactionMembers()) {
            rows.add(text(left, y, name));
            rows.add(button(left + 110, y, "Vote " + name, () -> vote("vote_chairman", name)));
            rows.add(button(left + 110 + BUTTON_WIDTH + 4, y, "Kick vote on " + name, () -> vote("start_kick", name)));
            y += ROW_STRIDE;
        }
        rows.add(button(left, y, "Support the kick vote", () -> vote("support_kick", "")));
    }

    /**
     * Both helpers send a fixed action string with a target name, which is empty for actions
     * without a target.
     */
    private static void track(String action, String targetName) {
        HunterNetwork.sendToServer(new HunterTrackingActionPacket(action, targetName));
    }

    private static void vote(String action, String targetName) {
        HunterNetwork.sendToServer(new HunterAssociationActionPacket(action, targetName));
    }

    /**
     * Zero width and no action make a text row unclickable, since isInside can never be true for
     * it.
     */
    private static Row text(int x, int y, String text) {
        return new Row(x, y, 0, text, null);
    }

    private static Row button(int x, int y, String text, Runnable action) {
        return new Row(x, y, BUTTON_WIDTH, text, action);
    }

    /**
     * Centres the panel; a screen 480 wide gives (480 - 400) / 2 = 40.
     */
    private int panelX() {
        return (this.f_96543_ - PANEL_WIDTH) / 2;
    }

    /**
     * Half-open bounds exclude the row's right and bottom edges, so rows stacked at the 14-pixel
     * stride never overlap.
     */
    private static boolean isInside(double mouseX, double mouseY, Row row) {
        return mouseX >= row.x() && mouseX < row.x() + row.width() && mouseY >= row.y() && mouseY < row.y() + ROW_HEIGHT;
    }
}
