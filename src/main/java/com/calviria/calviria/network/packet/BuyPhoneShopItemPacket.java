/*
 * Client request to buy one entry from a per-player phone shop. The server handler resolves the id
 * to a ShopEntry and refreshes the player's listings through ensureListings if they are empty or
 * expired. It then rejects the purchase if the entry is not listed, was already bought since the
 * last refresh, or costs more Jenny than the player has. Otherwise it hands over the stack,
 * deducts the price, records the purchase and syncs. Listings come from a seeded shuffle, so
 * visibleEntries shows the same set a refresh would store for the same player and period.
 */
package com.calviria.calviria.network.packet;

import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.item.HunterItems;
import com.calviria.calviria.util.HunterDataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.NetworkEvent;

public class BuyPhoneShopItemPacket {
    private final String itemId;

    public BuyPhoneShopItemPacket(String itemId) {
        // A null id is replaced with an empty string so encode always writes a string.
        this.itemId = itemId == null ? "" : itemId;
    }

    public static void encode(BuyPhoneShopItemPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130070_(packet.itemId);
    }

    public static BuyPhoneShopItemPacket decode(FriendlyByteBuf buffer) {
        return new BuyPhoneShopItemPacket(buffer.m_130277_());
    }

    public static void handle(BuyPhoneShopItemPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer sender = context.getSender();
        if (sender == null) {
            context.setPacketHandled(true);
            return;
        }

        context.enqueueWork(() -> {
            ShopEntry entry = ShopEntry.byId(packet.itemId);
            if (entry == null) {
                // Unknown ids are ignored with no message and no sync.
                return;
            }

            HunterPlayerData data = HunterDataUtil.get(sender);
            // The refresh runs before the checks. A purchase after expiry is therefore tested
            // against the new listings, with the previous purchase marks cleared.
            ShopEntry.ensureListings(sender, data);
            if (!data.getPhoneShopListings().contains(entry.id())) {
                sender.m_213846_(Component.m_237113_(entry.displayName() + " is not in the current phone shop."));
                HunterDataUtil.sync(sender);
                return;
            }

            if (data.hasBoughtPhoneShopItem(entry.id())) {
                sender.m_213846_(Component.m_237113_("You already bought " + entry.displayName() + " from this shop refresh."));
                HunterDataUtil.sync(sender);
                return;
            }

            if (data.getJenny() < entry.price()) {
                sender.m_213846_(Component.m_237113_("You need " + entry.price() + " Jenny for " + entry.displayName() + "."));
                HunterDataUtil.sync(sender);
                return;
            }

            ItemStack bought = new ItemStack(entry.item().get(), entry.count());
            // If the inventory call returns false, the same stack goes through the second player
            // call, so delivery is attempted on both paths before payment.
            if (!sender.m_150109_().m_36054_(bought)) {
                sender.m_36176_(bought, false);
            }

            // Jenny is deducted only after the stack is delivered, and the purchase is recorded so
            // the same entry is refused until the next refresh.
            data.setJenny(data.getJenny() - entry.price());
            data.markPhoneShopItemBought(entry.id());
            sender.m_213846_(Component.m_237113_("Bought " + entry.displayName() + " for " + entry.price() + " Jenny."));
            HunterDataUtil.sync(sender);
        });
        context.setPacketHandled(true);
    }

    /**
     * Catalogue of buyable entries, each with an id, a display name, a Jenny price, an item
     * supplier and a stack count. The supplier is only called at purchase, when the stack is
     * built.
     */
    public enum ShopEntry {
        SMOKING_PIPE("smoking_pipe", "Smoking Pipe", 4500L, HunterItems.SMOKING_PIPE),
        BENS_KNIFE("bens_knife", "Ben's Knife", 9000L, HunterItems.BENS_KNIFE),
        KATANA("katana", "Katana", 12000L, HunterItems.KATANA),
        HATSU_SPIN("hatsu_spin", "Hatsu Spin", 50000L, HunterItems.HATSU_SPIN),
        TRAIT_ROLLER("trait_roller", "Trait Roller", 50000L, HunterItems.TRAIT_ROLLER),
        GOLDEN_APPLE("golden_apple", "Golden Apple", 7500L, () -> Items.f_42436_),
        ENDER_PEARL("ender_pearl", "Ender Pearl", 2500L, () -> Items.f_42584_),
        SHIELD("shield", "Shield", 3500L, () -> Items.f_42740_),
        BOW("bow", "Bow", 4000L, () -> Items.f_42411_),
        CROSSBOW("crossbow", "Crossbow", 5000L, () -> Items.f_42717_),
        ARROWS("arrows", "Arrows", 1200L, () -> Items.f_42412_, 16),
        COOKED_BEEF("cooked_beef", "Cooked Beef", 900L, () -> Items.f_42580_, 12),
        DIAMOND("diamond", "Diamond", 8000L, () -> Items.f_42415_),
        IRON_INGOTS("iron_ingots", "Iron Ingots", 2000L, () -> Items.f_42416_, 8),
        LAPIS("lapis", "Lapis Lazuli", 1800L, () -> Items.f_42534_, 12),
        EXPERIENCE_BOTTLE("experience_bottle", "Bottle o' Enchanting", 6000L, () -> Items.f_42612_, 6);

        private final String id;
        private final String name;
        private final long price;
        private final Supplier<Item> item;
        private final int count;

        ShopEntry(String id, String name, long price, Supplier<Item> item) {
            this(id, name, price, item, 1);
        }

        ShopEntry(String id, String name, long price, Supplier<Item> item, int count) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.item = item;
            // Counts below 1 are raised to 1, so a purchase never creates an empty stack.
            this.count = Math.max(1, count);
        }

        public String id() {
            return id;
        }

        public String displayName() {
            return name;
        }

        public long price() {
            return price;
        }

        public Supplier<Item> item() {
            return item;
        }

        public int count() {
            return count;
        }

        /**
         * Linear scan by id; returns null when no entry matches, and callers check for that.
         */
        public static ShopEntry byId(String id) {
            for (ShopEntry entry : values()) {
                if (entry.id.equals(id)) {
                    return entry;
                }
            }
            return null;
        }

        public static boolean ensureListings(ServerPlayer player, HunterPlayerData data) {
            long now = player.m_9236_().m_46467_();
            // Existing listings are kept while they are non-empty and their refresh time is still
            // ahead. For example, a refresh at game time 1000 keeps its listings until time 37000.
            if (!data.getPhoneShopListings().isEmpty() && data.getPhoneShopRefreshGameTime() > now) {
                return false;
            }

            // Returns true only on this path, when the listings were regenerated and the purchase
            // marks reset.
            data.setPhoneShopListings(generateListingIds(now, player.m_20148_()));
            data.clearPhoneShopPurchases();
            data.setPhoneShopRefreshGameTime(now + 36000L);
            return true;
        }

        public static List<ShopEntry> visibleEntries(HunterPlayerData data, long now, UUID playerId) {
            // Saved listings are shown while they are valid, and ids that no longer match an entry
            // are skipped. Otherwise a preview is generated without changing the player data.
            if (data != null && !data.getPhoneShopListings().isEmpty() && data.getPhoneShopRefreshGameTime() > now) {
                List<ShopEntry> saved = new ArrayList<>();
                for (String id : data.getPhoneShopListings()) {
                    ShopEntry entry = byId(id);
                    if (entry != null) {
                        saved.add(entry);
                    }
                }
                return saved;
            }

            List<ShopEntry> preview = new ArrayList<>();
            for (String id : generateListingIds(now, playerId)) {
                ShopEntry entry = byId(id);
                if (entry != null) {
                    preview.add(entry);
                }
            }
            return preview;
        }

        private static List<String> generateListingIds(long now, UUID playerId) {
            // The period index buckets game time into 36000-tick periods; for example, time 80000
            // gives index 2. Negative times are treated as period 0.
            long refreshIndex = Math.max(0L, now / 36000L);
            // Both halves of the UUID are folded by XOR, so each player gets a different shuffle;
            // a null id uses 0.
            long playerBits = playerId == null ? 0L : playerId.getMostSignificantBits() ^ playerId.getLeastSignificantBits();
            List<ShopEntry> pool = new ArrayList<>(Arrays.asList(values()));
            // The seed depends only on the constant, the period index and the player bits. The
            // same player in the same period therefore always gets the same order.
            Collections.shuffle(pool, new Random(0x51A7BEEFL ^ refreshIndex ^ playerBits));

            List<String> selected = new ArrayList<>();
            // Takes the first 8 of the 16 shuffled entries, so each refresh lists half of the
            // catalogue.
            int limit = Math.min(8, pool.size());
            for (int i = 0; i < limit; i++) {
                selected.add(pool.get(i).id());
            }
            return selected;
        }
    }
}
