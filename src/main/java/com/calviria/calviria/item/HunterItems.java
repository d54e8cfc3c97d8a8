/*
 * Declares one deferred item register for the "calviria" namespace and a RegistryObject for each
 * item, whose supplier builds the item only when the register runs. Most entries are plain Item or
 * SwordItem instances or item classes that take only properties. The five CrazySlotsWeaponItem
 * entries also take a roll constant from CrazySlotsManager. A RegistryObject holds no item until
 * registration has happened, so other code may read these fields only after that.
 */
package com.calviria.calviria.item;

import com.calviria.calviria.abilities.crazyslots.CrazySlotsManager;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's items, registered on the mod bus from the mod's start. */
public final class HunterItems {
    /**
     * Each name passed to register below becomes an id under this namespace, so "katana" becomes
     * calviria:katana; giving the same name twice to this register is rejected by Forge.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "calviria");

    /**
     * The tier, the 3 and the -2.4F are the same values KATANA gets, so any difference between the
     * knife and the katana comes from BensKnifeItem rather than from these numbers.
     */
    public static final RegistryObject<Item> BENS_KNIFE = ITEMS.register("bens_knife",
            () -> new BensKnifeItem(Tiers.IRON, 3, -2.4F, new Item.Properties()));
    public static final RegistryObject<Item> KATANA = ITEMS.register("katana",
            () -> new SwordItem(Tiers.IRON, 3, -2.4F, new Item.Properties()));
    /**
     * SMOKING_PIPE and HUNTER_CARD are bare Item instances with default properties, so nothing in
     * this class gives them behaviour of their own.
     */
    public static final RegistryObject<Item> SMOKING_PIPE = ITEMS.register("smoking_pipe",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> HUNTER_CARD = ITEMS.register("hunter_card",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> HATSU_SPIN = ITEMS.register("hatsu_spin",
            () -> new HatsuSpinItem(new Item.Properties()));
    public static final RegistryObject<Item> TRAIT_ROLLER = ITEMS.register("trait_roller",
            () -> new TraitRollerItem(new Item.Properties()));
    public static final RegistryObject<Item> CHAIN = ITEMS.register("chain",
            () -> new ChainItem(new Item.Properties()));
    public static final RegistryObject<Item> BANDITS_SECRET = ITEMS.register("bandits_secret",
            () -> new BanditsSecretItem(new Item.Properties()));
    public static final RegistryObject<Item> BLACK_VOICE_PHONE = ITEMS.register("black_voice_phone",
            () -> new BlackVoicePhoneItem(new Item.Properties()));
    // The Crazy Slots weapons, each with the roll that conjures it; their own attacks are the
    // manager's, and as plain weapons they hit like the Katana.
    public static final RegistryObject<Item> CRAZY_SLOTS_SCYTHE = ITEMS.register("crazy_slots_scythe",
            () -> new CrazySlotsWeaponItem(Tiers.IRON, 3, -2.4F, CrazySlotsManager.ROLL_SCYTHE, new Item.Properties()));
    /**
     * The five Crazy Slots entries differ only in their registry name and roll constant, so a new
     * weapon of this kind needs both a new name and its own ROLL_ value.
     */
    public static final RegistryObject<Item> CRAZY_SLOTS_MACE = ITEMS.register("crazy_slots_mace",
            () -> new CrazySlotsWeaponItem(Tiers.IRON, 3, -2.4F, CrazySlotsManager.ROLL_MACE, new Item.Properties()));
    public static final RegistryObject<Item> CRAZY_SLOTS_CARBINE = ITEMS.register("crazy_slots_carbine",
            () -> new CrazySlotsWeaponItem(Tiers.IRON, 3, -2.4F, CrazySlotsManager.ROLL_CARBINE, new Item.Properties()));
    public static final RegistryObject<Item> CRAZY_SLOTS_BATTLE_AXE = ITEMS.register("crazy_slots_battle_axe",
            () -> new CrazySlotsWeaponItem(Tiers.IRON, 3, -2.4F, CrazySlotsManager.ROLL_BATTLE_AXE, new Item.Properties()));
    public static final RegistryObject<Item> CRAZY_SLOTS_WARHAMMER = ITEMS.register("crazy_slots_warhammer",
            () -> new CrazySlotsWeaponItem(Tiers.IRON, 3, -2.4F, CrazySlotsManager.ROLL_WARHAMMER, new Item.Properties()));

    /**
     * The private constructor keeps this class a holder of static fields only.
     */
    private HunterItems() {
    }
}
