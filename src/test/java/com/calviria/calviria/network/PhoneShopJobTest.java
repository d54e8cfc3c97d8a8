/*
 * Buys from the phone shop by sending BuyPhoneShopItemPacket and checks each reply, the inventory
 * and the Jenny balance. The test works out the day's entries itself with
 * ShopEntry.visibleEntries, then buys, buys again, runs short and asks for an absent entry against
 * that list.
 */
package com.calviria.calviria.network;

import static com.calviria.calviria.TestHost.lastChat;
import static com.calviria.calviria.TestHost.send;
import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.network.packet.BuyPhoneShopItemPacket;
import com.calviria.calviria.network.packet.BuyPhoneShopItemPacket.ShopEntry;
import com.calviria.calviria.util.HunterDataUtil;
import java.util.Arrays;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** The phone shop: the day's 8 entries, each bought once for Jenny. */
class PhoneShopJobTest {
    @Test
    void anEntryOfTheDayIsBoughtOnceForItsPrice() {
        MinecraftServer server = TestHost.server();
        ServerPlayer leorio = standing(server, "Leorio", 0.0D, 0.0D, 20.0F);
        HunterPlayerData data = HunterDataUtil.get(leorio);
        // 60,000 Jenny is the starting balance from which the purchase price is subtracted.
        data.setJenny(60_000L);
        List<ShopEntry> day = ShopEntry.visibleEntries(data, leorio.m_9236_().m_46467_(), leorio.m_20148_());
        // Eight entries with no duplicates.
        assertEquals(8, day.stream().distinct().count());

        ShopEntry first = day.get(0);
        send(leorio, new BuyPhoneShopItemPacket(first.id()));
        assertEquals("Bought " + first.displayName() + " for " + first.price() + " Jenny.", lastChat(leorio));
        // The first purchase adds the entry's count of its item and takes exactly its price.
        assertEquals(first.count(), leorio.m_150109_().m_18947_(first.item().get()));
        assertEquals(60_000L - first.price(), data.getJenny());
        // The listing ids saved in the data match the computed day, in the same order.
        assertEquals(day.stream().map(ShopEntry::id).toList(), data.getPhoneShopListings(), "the day's list is kept");

        // A second purchase of the same entry is refused within the same refresh.
        send(leorio, new BuyPhoneShopItemPacket(first.id()));
        assertEquals("You already bought " + first.displayName() + " from this shop refresh.", lastChat(leorio));
        ShopEntry second = day.get(1);
        // One Jenny short: the purchase is refused, nothing is added and the balance stays at
        // price − 1.
        data.setJenny(second.price() - 1);
        send(leorio, new BuyPhoneShopItemPacket(second.id()));
        assertEquals("You need " + second.price() + " Jenny for " + second.displayName() + ".", lastChat(leorio));
        assertEquals(0, leorio.m_150109_().m_18947_(second.item().get()));
        assertEquals(second.price() - 1, data.getJenny());
        // Any entry outside the day's eight is refused by name.
        ShopEntry absent = Arrays.stream(ShopEntry.values()).filter(entry -> !day.contains(entry)).findFirst().orElseThrow();
        send(leorio, new BuyPhoneShopItemPacket(absent.id()));
        assertEquals(absent.displayName() + " is not in the current phone shop.", lastChat(leorio));
    }
}
