/*
 * Checks the blacklist file in the server's directory. A listed UUID is disconnected at login with
 * the file's reason while another player joins. A UUID listed alone counts as blacklisted with an
 * empty reason. An entry line holds a UUID, a space, then the reason, and the leading blank line
 * is passed over.
 */
package com.calviria.calviria.api.blacklist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

class BlacklistKickTest {
    @Test
    void blacklistedPlayerIsKickedAtLoginWithTheReason() throws IOException {
        MinecraftServer server = TestHost.server();
        // Derives the UUID from the name the way offline servers do, so the entry matches the
        // player that login("Cheater") creates.
        UUID banned = UUID.nameUUIDFromBytes("OfflinePlayer:Cheater".getBytes());
        Files.writeString(server.m_6237_().toPath().resolve(HunterBlacklistManager.FILE_NAME),
                "\n" + banned + " griefing the arena\n");
        ServerPlayer cheater = server.login("Cheater");
        ServerPlayer guest = server.login("Guest");
        assertEquals("§c[calviria] You have been kicked from this server.\n§cReason: griefing the arena",
                cheater.f_8906_.disconnectReason.getString());
        // The kicked player must be gone from the server's player list while the guest remains on
        // it.
        assertFalse(server.m_6846_().m_11314_().contains(cheater));
        assertNull(guest.f_8906_.disconnectReason);
        assertTrue(server.m_6846_().m_11314_().contains(guest));
    }

    @Test
    void noFileBlacklistsNobodyAndAnEntryWithoutReasonGivesBlank() throws IOException {
        MinecraftServer server = TestHost.server();
        UUID id = UUID.randomUUID();
        // Asked before any file is written, so a missing file blacklists nobody.
        assertFalse(HunterBlacklistManager.isBlacklisted(id));
        // A bare UUID, with no newline and no reason, still counts as an entry.
        Files.writeString(server.m_6237_().toPath().resolve(HunterBlacklistManager.FILE_NAME), id.toString());
        assertTrue(HunterBlacklistManager.isBlacklisted(id));
        assertEquals("", HunterBlacklistManager.getBlacklistReason(id));
    }
}
