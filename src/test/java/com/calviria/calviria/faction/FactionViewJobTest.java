/*
 * Writes a factions save file into the server's overworld data folder before any player logs in,
 * then checks the faction view carried by each player's last sync. In the saved file, Chrollo and
 * Feitan are in the Spiders, Chrollo owns it, Leorio has a pending invite and Feitan has a stored
 * name. Gon joins the Association instead, and Zushi has neither. id, entry and list build the NBT
 * lists, and names collects the Id of each entry in a synced list.
 */
package com.calviria.calviria.faction;

import static com.calviria.calviria.faction.AssociationVotesJobTest.syncedView;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.util.HunterDataUtil;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** Each player's synced data carries his faction view: a faction kept in the server's saved data, or the Association. */
class FactionViewJobTest {
    private static UUID id(String name) {
        // The id is derived only from the given name, so every call with the same name gives the
        // same UUID.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
    }

    private static CompoundTag entry(String key, UUID player, String... pairs) {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_(key, player);
        // pairs is read two at a time as key and value: ("Faction", "Spiders") sets Faction to
        // Spiders.
        for (int i = 0; i < pairs.length; i += 2) {
            tag.m_128359_(pairs[i], pairs[i + 1]);
        }
        return tag;
    }

    private static ListTag list(CompoundTag... entries) {
        ListTag list = new ListTag();
        list.addAll(List.of(entries));
        return list;
    }

    private static Set<String> names(CompoundTag view, String key) {
        Set<String> names = new HashSet<>();
        // The 10 is NBT's compound tag type, so the list is read as compound entries.
        ListTag list = view.m_128437_(key, 10);
        for (int i = 0; i < list.size(); i++) {
            names.add(list.m_128728_(i).m_128461_("Id"));
        }
        return names;
    }

    @Test
    void theSavedFactionsAndTheAssociationFillEachPlayersView() throws IOException {
        MinecraftServer server = TestHost.server();
        // The factions an earlier run of the server saved: the Spiders of Chrollo and Feitan, who
        // invited Leorio.
        CompoundTag saved = new CompoundTag();
        saved.m_128365_("Members", list(entry("Player", id("Chrollo"), "Faction", "Spiders"),
                entry("Player", id("Feitan"), "Faction", "Spiders")));
        saved.m_128365_("Owners", list(entry("Player", id("Chrollo"), "Faction", "Spiders")));
        saved.m_128365_("Invites", list(entry("Player", id("Leorio"), "Faction", "Spiders", "Inviter", "Chrollo")));
        saved.m_128365_("Names", list(entry("Player", id("Feitan"), "Name", "Feitan")));
        CompoundTag root = new CompoundTag();
        // The faction lists are nested under "data" in the root tag that is written to
        // calviria_factions.dat.
        root.m_128365_("data", saved);
        File folder = new File(server.m_6237_(), "data/minecraft/overworld");
        folder.mkdirs();
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(new File(folder, "calviria_factions.dat").toPath()))) {
            root.write(out);
        }

        ServerPlayer gon = server.login("Gon");
        HunterDataUtil.get(gon).setHunterExamCompleted(true);
        // Gon joins the Association, so he counts as a member elsewhere and cannot be invited to
        // the Spiders.
        server.runCommand(gon, "hunter hunterexam joinassociation");
        ServerPlayer leorio = server.login("Leorio");
        server.login("Zushi");
        // Chrollo logs in last, after Leorio and Zushi, so his view can include them.
        ServerPlayer chrollo = server.login("Chrollo");

        CompoundTag view = syncedView(chrollo);
        assertEquals("Chrollo", view.m_128461_("PlayerDisplayName"));
        assertEquals("Spiders", view.m_128461_("FactionName"));
        assertEquals("Chrollo", view.m_128461_("FactionOwnerName"));
        // Feitan never logs in, so his name can only come from the saved Names list.
        assertEquals(Set.of("Chrollo", "Feitan"), names(view, "FactionMembers"), "the offline member by his saved name");
        // Of the online players, Leorio has the pending invite, Gon is in the Association and
        // Chrollo is a member, which leaves only Zushi.
        assertEquals(Set.of("Zushi"), names(view, "InvitablePlayers"), "not the invited, nor an Association member");
        view = syncedView(leorio);
        assertEquals("", view.m_128461_("FactionName"));
        assertEquals("Spiders", view.m_128461_("PendingFactionInviteName"));
        assertEquals("Chrollo", view.m_128461_("PendingFactionInviterName"));

        view = syncedView(gon);
        assertEquals("Hunter Association", view.m_128461_("FactionName"));
        assertEquals("", view.m_128461_("HunterAssociationChairmanName"));
        assertEquals("No vote under way.", view.m_128461_("HunterAssociationStatusLine"));
        // Gon's Association view lists only himself as a member, and it offers no one to invite.
        assertEquals(Set.of("Gon"), names(view, "FactionMembers"));
        assertEquals(Set.of(), names(view, "InvitablePlayers"));
    }
}
