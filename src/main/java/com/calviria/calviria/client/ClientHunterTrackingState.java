/*
 * Client-side store for hunter tracking data. updateDirectory replaces the online hunter names,
 * updateSnapshot replaces status, mode, team name and entries, and the getters return whatever was
 * last stored. Lists are kept as immutable copies, so a list already handed out is not changed by
 * a later update.
 */
package com.calviria.calviria.client;

import com.calviria.calviria.network.packet.HunterTrackingSnapshotPacket;

import java.util.List;

public final class ClientHunterTrackingState {
    private static List<String> onlineHunters = List.of();
    private static List<HunterTrackingSnapshotPacket.Entry> entries = List.of();
    /**
     * Shown only until the first snapshot arrives; a later null status becomes an empty string,
     * not this text.
     */
    private static String status = "Connecting to the Hunter Association intelligence network...";
    private static String mode = "none";
    private static String teamName = "";

    private ClientHunterTrackingState() {
    }

    public static void updateDirectory(List<String> newOnlineHunters) {
        onlineHunters = List.copyOf(newOnlineHunters);
    }

    public static void updateSnapshot(
            String newStatus,
            String newMode,
            String newTeamName,
            List<HunterTrackingSnapshotPacket.Entry> newEntries
    ) {
        // Null strings map to defaults, but the entry list must not be null, since List.copyOf
        // rejects a null list and null elements.
        status = newStatus == null ? "" : newStatus;
        mode = newMode == null ? "none" : newMode;
        teamName = newTeamName == null ? "" : newTeamName;
        entries = List.copyOf(newEntries);
    }

    public static List<String> onlineHunters() {
        return onlineHunters;
    }

    public static List<HunterTrackingSnapshotPacket.Entry> entries() {
        return entries;
    }

    public static String status() {
        return status;
    }

    public static String mode() {
        return mode;
    }

    public static String teamName() {
        return teamName;
    }
}
