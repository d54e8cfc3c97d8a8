package com.calviria.calviria.api.blacklist;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The blacklist is the file calviria_blacklist.txt in the server's folder, one "uuid reason" a line.
 * It is read on each look-up, so an edit applies to the next login.
 */
public final class HunterBlacklistManager {
    public static final String FILE_NAME = "calviria_blacklist.txt";

    private HunterBlacklistManager() {
    }

    public static boolean isBlacklisted(UUID playerId) {
        return entry(playerId) != null;
    }

    /** The reason written after the uuid, "" when none is given, or null when not blacklisted. */
    public static String getBlacklistReason(UUID playerId) {
        return entry(playerId);
    }

    private static String entry(UUID playerId) {
        Path file = ServerLifecycleHooks.getCurrentServer().m_6237_().toPath().resolve(FILE_NAME);
        if (!Files.isRegularFile(file)) {
            return null;
        }
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                String[] parts = line.trim().split("\\s+", 2);
                if (parts[0].equalsIgnoreCase(playerId.toString())) {
                    return parts.length > 1 ? parts[1] : "";
                }
            }
            return null;
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
