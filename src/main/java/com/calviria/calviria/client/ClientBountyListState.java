/*
 * Holds the client's latest bounty list as static state. update replaces it wholesale, and entries
 * hands out an immutable copy.
 */
package com.calviria.calviria.client;

import java.util.ArrayList;
import java.util.List;

public final class ClientBountyListState {
    private static final List<Entry> ENTRIES = new ArrayList<>();

    private ClientBountyListState() {
    }

    public static void update(List<Entry> entries) {
        ENTRIES.clear();
        ENTRIES.addAll(entries);
    }

    public static List<Entry> entries() {
        // A copy, so callers cannot alter the stored list and do not see later updates.
        return List.copyOf(ENTRIES);
    }

    public record Entry(String name, int reward, int honor) {
    }
}
