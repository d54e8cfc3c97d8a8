/*
 * Sells and serves Jenny-priced player traces for the Association network, keeping one tracking
 * session per viewer in static maps keyed by UUID. handleAction first checks the viewer's exam
 * flag, then dispatches to purchase, refresh, the directory listing or closing the channel.
 * purchase validates the target and team, charges the price, stores a session and calls refresh.
 * refresh rebuilds the tracked list from players currently found online and sends it as a snapshot
 * packet. Both the directory and the refreshes are throttled per viewer by the same ten-tick
 * interval, and handleLogout or reset must be called to drop the stored state.
 */
package com.calviria.calviria.association;

import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.faction.FactionSavedData;
import com.calviria.calviria.network.HunterNetwork;
import com.calviria.calviria.network.packet.HunterTrackingDirectoryPacket;
import com.calviria.calviria.network.packet.HunterTrackingSnapshotPacket;
import com.calviria.calviria.util.HunterDataUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Server authority for the purchased Hunter-to-Hunter tracking service exposed through the Association network.
 *
 * <p>Every trace is an explicit purchase paid from the requesting player's Jenny balance. A trace reports summary
 * facts about the tracked players: health, current Aura, dimension, biome, coordinates, coarse movement direction,
 * active mission count and license status. Session anchors are stable player identifiers, while tracked entries are
 * refreshed from the live server so offline players drop out of the snapshot.</p>
 */
public final class HunterAssociationTrackingManager {
    public static final long SINGLE_TRACK_PRICE = 2_000L;
    public static final long TEAM_TRACK_PRICE = 10_000L;
    /**
     * Shared throttle for directory requests, repeat purchases and refreshes, compared against
     * differences of the int tick values read from the server.
     */
    private static final int MINIMUM_REQUEST_INTERVAL_TICKS = 10;

    /**
     * One session per viewer UUID, so a new purchase replaces any earlier trace; entries are
     * removed on a failed license check, a "stop" request, a vanished team, logout or reset.
     */
    private static final Map<UUID, TrackingSession> SESSIONS = new HashMap<>();
    /**
     * Tick of each viewer's last directory send, used only to throttle the "directory" action.
     */
    private static final Map<UUID, Integer> LAST_DIRECTORY_TICKS = new HashMap<>();

    private HunterAssociationTrackingManager() {
    }

    /** Handles an Association network {@code (action, target)} request. */
    public static void handleAction(ServerPlayer viewer, String action, String targetName) {
        HunterPlayerData viewerData = HunterDataUtil.getOptional(viewer).orElse(null);
        // A viewer who lost or never had the exam flag also loses any paid session here, so later
        // refreshes report no active trace.
        if (viewerData == null || !viewerData.hasHunterExamCompleted()) {
            SESSIONS.remove(viewer.m_20148_());
            sendSnapshot(viewer, "Hunter License verification failed. Access denied.", "none", "", List.of());
            return;
        }

        switch (action) {
            case "directory" -> {
                int tick = viewer.f_8924_.m_129921_();
                // A missing entry defaults to tick minus 10, so the first request passes: tick -
                // (tick - 10) = 10, which meets the threshold.
                int lastTick = LAST_DIRECTORY_TICKS.getOrDefault(viewer.m_20148_(), tick - MINIMUM_REQUEST_INTERVAL_TICKS);
                if (tick - lastTick >= MINIMUM_REQUEST_INTERVAL_TICKS) {
                    LAST_DIRECTORY_TICKS.put(viewer.m_20148_(), tick);
                    sendDirectory(viewer);
                }
                // Refresh runs even when the directory send was throttled, though refresh applies
                // its own ten-tick limit and may send nothing.
                refresh(viewer);
            }
            case "track_single" -> purchase(viewer, viewerData, targetName, false);
            case "track_team" -> purchase(viewer, viewerData, targetName, true);
            case "stop" -> {
                SESSIONS.remove(viewer.m_20148_());
                sendSnapshot(viewer, "Tracking channel closed.", "none", "", List.of());
            }
            case "refresh" -> refresh(viewer);
            default -> sendSnapshot(viewer, "Unknown Association network request.", "none", "", List.of());
        }
    }

    private static void purchase(ServerPlayer viewer, HunterPlayerData viewerData, String targetName, boolean team) {
        TrackingSession existing = SESSIONS.get(viewer.m_20148_());
        int tick = viewer.f_8924_.m_129921_();
        // A repeat purchase within ten ticks of the current session's purchase tick is dropped
        // with no reply, e.g. bought at tick 100 and asked again at 105 gives 5 < 10.
        if (existing != null && tick - existing.purchaseTick < MINIMUM_REQUEST_INTERVAL_TICKS) {
            return;
        }

        ServerPlayer target = findOnlinePlayer(viewer.f_8924_, targetName);
        // Self-tracking is rejected the same way as an unknown or blank name.
        if (target == null || target.m_20148_().equals(viewer.m_20148_())) {
            sendSnapshot(viewer, "Select another online Hunter before purchasing a trace.", "none", "", List.of());
            return;
        }
        if (!hasCompletedHunterExam(target)) {
            sendSnapshot(viewer, "That player has not completed the Hunter Exam or is offline.", "none", "", List.of());
            return;
        }

        // The team is resolved only for team purchases, and an empty member set counts as no team,
        // so the viewer is not charged for nothing.
        TeamDescriptor teamDescriptor = team ? resolveTeam(viewer.f_8924_, target.m_20148_()) : null;
        if (team && (teamDescriptor == null || teamDescriptor.memberIds().isEmpty())) {
            sendSnapshot(viewer, "That Hunter does not currently belong to a trackable team or faction.", "none", "", List.of());
            return;
        }

        long price = team ? TEAM_TRACK_PRICE : SINGLE_TRACK_PRICE;
        // Every rejection above returns before this balance check, so Jenny is only deducted once
        // all checks have passed.
        if (viewerData.getJenny() < price) {
            sendSnapshot(viewer, "Insufficient Jenny. This trace costs " + price + " Jenny.", "none", "", List.of());
            return;
        }

        viewerData.setJenny(viewerData.getJenny() - price);
        TrackingSession session = new TrackingSession(team ? TrackingMode.TEAM : TrackingMode.INDIVIDUAL,
                target.m_20148_(), tick);
        SESSIONS.put(viewer.m_20148_(), session);
        // Syncs the viewer's changed Jenny balance before refresh sends the first snapshot.
        HunterDataUtil.sync(viewer);
        refresh(viewer);
    }

    public static void refresh(ServerPlayer viewer) {
        TrackingSession session = SESSIONS.get(viewer.m_20148_());
        if (session == null) {
            sendSnapshot(viewer, "No active trace. Select an online Hunter to begin.", "none", "", List.of());
            return;
        }
        int tick = viewer.f_8924_.m_129921_();
        // Throttled refreshes return silently with no packet; a new session starts with
        // lastRefreshTick ten ticks back, so the refresh right after purchase always goes through.
        if (tick - session.lastRefreshTick < MINIMUM_REQUEST_INTERVAL_TICKS) {
            return;
        }
        session.lastRefreshTick = tick;

        List<ServerPlayer> trackedPlayers = new ArrayList<>();
        String teamName = "";
        if (session.mode() == TrackingMode.INDIVIDUAL) {
            ServerPlayer target = viewer.f_8924_.m_6846_().m_11259_(session.anchorId());
            if (target != null) {
                trackedPlayers.add(target);
            }
        } else {
            // Team membership is resolved again on each refresh, so members who joined or left
            // since the purchase are reflected; a null result ends the session.
            TeamDescriptor descriptor = resolveTeam(viewer.f_8924_, session.anchorId());
            if (descriptor == null) {
                SESSIONS.remove(viewer.m_20148_());
                sendSnapshot(viewer, "The tracked team no longer exists.", "none", "", List.of());
                return;
            }
            teamName = descriptor.name();
            for (UUID memberId : descriptor.memberIds()) {
                // Members not found online are skipped rather than reported, which is how offline
                // players drop out of the snapshot.
                ServerPlayer member = viewer.f_8924_.m_6846_().m_11259_(memberId);
                if (member != null) {
                    trackedPlayers.add(member);
                }
            }
        }
        // Entries are ordered by profile name ignoring case and capped at 512 to bound the packet
        // size.
        trackedPlayers.sort(Comparator.comparing(player -> player.m_36316_().getName(), String.CASE_INSENSITIVE_ORDER));
        List<HunterTrackingSnapshotPacket.Entry> entries = trackedPlayers.stream()
                .limit(512)
                .map(HunterAssociationTrackingManager::snapshot)
                .toList();
        String status = entries.isEmpty()
                ? "Trace active, but no tracked players are currently online."
                : "Live encrypted telemetry synchronized.";
        sendSnapshot(viewer, status, session.mode() == TrackingMode.TEAM ? "team" : "individual",
                teamName, entries);
    }

    /**
     * Builds one telemetry entry; when the target has no stored data, its license is false and its
     * aura and mission counts are 0, and aura is also 0 for targets without Nen.
     */
    private static HunterTrackingSnapshotPacket.Entry snapshot(ServerPlayer target) {
        HunterPlayerData data = HunterDataUtil.getOptional(target).orElse(null);
        String biome = target.m_284548_().m_204166_(target.m_20183_()).m_203543_()
                .map(key -> key.m_135782_().toString())
                .orElse("unknown");
        String dimension = target.m_9236_().m_46472_().m_135782_().toString();
        Vec3 movement = target.m_20184_();
        // Motion below the 0.0025 threshold is reported as "Stationary"; otherwise the motion
        // vector's components are passed to Direction.m_122372_ and the result is prettified.
        String movementDirection = movement.m_82556_() < 0.0025D
                ? "Stationary"
                : prettyDirection(Direction.m_122372_((float) movement.f_82479_, (float) movement.f_82480_,
                        (float) movement.f_82481_));
        boolean licensed = data != null && data.hasHunterExamCompleted();
        int currentAura = data != null && data.hasNen() ? data.getCurrentNen() : 0;
        int maxAura = data != null && data.hasNen() ? data.getMaxNen() : 0;
        int activeMissions = data == null ? 0 : data.getActiveQuests().size();
        return new HunterTrackingSnapshotPacket.Entry(target.m_36316_().getName(), dimension, biome,
                target.m_20183_().m_123341_(), target.m_20183_().m_123342_(), target.m_20183_().m_123343_(),
                target.m_21223_(), target.m_21233_(), currentAura, maxAura, movementDirection,
                activeMissions, licensed);
    }

    /**
     * Capitalises only the first character of the name m_122433_ returns, e.g. "up" becomes "Up".
     */
    private static String prettyDirection(Direction direction) {
        String name = direction.m_122433_();
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * Lists every other online player whose exam flag is set, sorted by name ignoring case, for
     * the client's target picker.
     */
    private static void sendDirectory(ServerPlayer viewer) {
        List<String> names = viewer.f_8924_.m_6846_().m_11314_().stream()
                .filter(player -> !player.m_20148_().equals(viewer.m_20148_()))
                .filter(HunterAssociationTrackingManager::hasCompletedHunterExam)
                .map(player -> player.m_36316_().getName())
                .sorted(String.CASE_INSENSITIVE_ORDER)
                .toList();
        HunterNetwork.sendToPlayer(viewer, new HunterTrackingDirectoryPacket(names));
    }

    private static void sendSnapshot(ServerPlayer viewer, String status, String mode, String teamName,
                                     List<HunterTrackingSnapshotPacket.Entry> entries) {
        HunterNetwork.sendToPlayer(viewer, new HunterTrackingSnapshotPacket(status, mode, teamName, entries));
    }

    /**
     * Matches the trimmed name ignoring case against online profile names and returns the first
     * match, or null for a null, blank or unknown name.
     */
    private static ServerPlayer findOnlinePlayer(MinecraftServer server, String name) {
        if (name == null || name.isBlank()) {
            return null;
        }
        return server.m_6846_().m_11314_().stream()
                .filter(player -> player.m_36316_().getName().equalsIgnoreCase(name.trim()))
                .findFirst()
                .orElse(null);
    }

    /**
     * The anchor's faction wins when it has members and a non-blank name; otherwise the whole
     * Hunter Association member set is used if the anchor is in it, and null means there is
     * nothing to track.
     */
    private static TeamDescriptor resolveTeam(MinecraftServer server, UUID anchorId) {
        FactionSavedData factions = FactionSavedData.get(server);
        Set<UUID> factionMembers = factions.getFactionMemberIds(anchorId);
        String factionName = factions.getFactionName(anchorId);
        if (!factionMembers.isEmpty() && !factionName.isBlank()) {
            return new TeamDescriptor(factionName, factionMembers);
        }
        Set<UUID> associationMembers = factions.getHunterAssociationMemberIds();
        return associationMembers.contains(anchorId)
                ? new TeamDescriptor("Hunter Association", associationMembers)
                : null;
    }

    /**
     * Missing player data counts as not having completed the exam.
     */
    private static boolean hasCompletedHunterExam(ServerPlayer player) {
        return player != null && HunterDataUtil.getOptional(player)
                .map(HunterPlayerData::hasHunterExamCompleted)
                .orElse(false);
    }

    /**
     * Removes both the player's session and their directory throttle entry when they log out.
     */
    public static void handleLogout(ServerPlayer player) {
        SESSIONS.remove(player.m_20148_());
        LAST_DIRECTORY_TICKS.remove(player.m_20148_());
    }

    /**
     * Clears every viewer's session and throttle entry at once.
     */
    public static void reset() {
        SESSIONS.clear();
        LAST_DIRECTORY_TICKS.clear();
    }

    private enum TrackingMode {
        INDIVIDUAL,
        TEAM
    }

    /**
     * A display name plus the member UUIDs a team trace covers.
     */
    private record TeamDescriptor(String name, Set<UUID> memberIds) {
    }

    /**
     * Mode, anchor and purchase tick are fixed at purchase; only lastRefreshTick changes, and
     * refresh updates it each time a snapshot is built.
     */
    private static final class TrackingSession {
        private final TrackingMode mode;
        private final UUID anchorId;
        private final int purchaseTick;
        private int lastRefreshTick;

        private TrackingSession(TrackingMode mode, UUID anchorId, int purchaseTick) {
            this.mode = mode;
            this.anchorId = anchorId;
            this.purchaseTick = purchaseTick;
            // Starting ten ticks before the purchase makes the first refresh pass the throttle at
            // once.
            this.lastRefreshTick = purchaseTick - MINIMUM_REQUEST_INTERVAL_TICKS;
        }

        private TrackingMode mode() {
            return mode;
        }

        private UUID anchorId() {
            return anchorId;
        }
    }
}
