// Stand-in for Minecraft's Player: only what this mod calls, with plain behaviour.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import standin.DataPacks;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory();

    protected Player(Level level, GameProfile profile) {
        super(level);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    public GameProfile m_36316_() {
        return profile;
    }

    /** The name the scoreboard knows him by: his profile's name. */
    public String m_6302_() {
        return profile.getName();
    }

    /** A player's name is his profile's name. */
    @Override
    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    /**
     * A player's equipment is in its inventory: the hands are the selected hotbar slot and the offhand slot,
     * the armour is in slots 36 (feet) to 39 (head).
     */
    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return inventory.m_8020_(inventorySlot(slot));
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        inventory.set(inventorySlot(slot), stack);
    }

    @Override
    public Iterable<ItemStack> m_6168_() {
        return List.of(m_6844_(EquipmentSlot.FEET), m_6844_(EquipmentSlot.LEGS), m_6844_(EquipmentSlot.CHEST),
                m_6844_(EquipmentSlot.HEAD));
    }

    /** The game's default: the main hand is the right one. */
    @Override
    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    /** A player crouches while his sneak key is held and he is not flying. */
    @Override
    public boolean m_6047_() {
        return m_6144_() && !abilities.f_35935_;
    }

    private static int inventorySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> Inventory.SELECTED_SLOT;
            case OFFHAND -> Inventory.OFFHAND_SLOT;
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
        };
    }

    /** Sends the abilities to the player's client; the stand-in has none, and the abilities themselves are kept. */
    public void m_6885_() {
    }

    /**
     * A right click with the item in the hand: Forge's RightClickItem first (canceled, nothing happens),
     * then the item's use, whose returned stack goes back in the hand.
     */
    public InteractionResultHolder<ItemStack> useItem(InteractionHand hand) {
        ItemStack held = m_21120_(hand);
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(this)) || held.m_41619_()) {
            return InteractionResultHolder.m_19098_(held);
        }
        InteractionResultHolder<ItemStack> result = held.m_41720_().m_7203_(m_9236_(), this, hand);
        m_21008_(hand, result.m_19095_());
        return result;
    }

    {
        m_21051_(Attributes.f_22281_).m_22100_(1.0D);
    }

    /** A message for the player, above the hotbar when overlay is set; a server's player keeps it. */
    public void m_5661_(net.minecraft.network.chat.Component message, boolean overlay) {
    }

    /** The attack key aimed at an entity, as the server receives it. */
    public void attack(Entity target) {
        m_5706_(target);
    }

    /**
     * A swing at an entity: Forge's AttackEntityEvent first (canceled, nothing happens), then the player's
     * attack damage plus the held sword's; a hit that lands lets the held item act on the target.
     */
    public void m_5706_(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(
                new AttackEntityEvent(this, target))) {
            return;
        }
        ItemStack weapon = m_21120_(InteractionHand.MAIN_HAND);
        float damage = (float) m_21051_(Attributes.f_22281_).m_22135_()
                + (weapon.m_41720_() instanceof SwordItem sword ? sword.getDamage() : 0.0F);
        if (target.m_6469_(DataPacks.vanillaSource(m_9236_(), "player_attack", this, this), damage)
                && target instanceof LivingEntity living && !weapon.m_41619_()) {
            weapon.m_41640_(living, this);
        }
    }

    /** The drop key: the main-hand stack leaves the hand unless its item refuses, and is thrown; returns what was dropped. */
    public ItemStack dropHeldItem() {
        ItemStack held = m_21120_(InteractionHand.MAIN_HAND);
        if (held.m_41619_() || !held.onDroppedByPlayer(this)) {
            return ItemStack.f_41583_;
        }
        m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        toss(held);
        return held;
    }

    /** A stack thrown out of the inventory screen: it leaves its slot and is thrown, whatever its item says. */
    public void throwFromInventory(int slot) {
        ItemStack stack = inventory.m_8020_(slot);
        if (!stack.m_41619_()) {
            inventory.set(slot, ItemStack.f_41583_);
            toss(stack);
        }
    }

    /** Throws the stack out of the player's reach, as a full inventory does with what it cannot hold. */
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        toss(stack);
        return null;
    }

    /** Food exhaustion the player has built up; the stand-in has no hunger to spend it on. */
    public float foodExhaustion;

    public void m_36399_(float exhaustion) {
        foodExhaustion += exhaustion;
    }

    /** Forge's ItemTossEvent for the thrown stack; canceled, it does not land in the level. */
    private void toss(ItemStack stack) {
        ItemEntity thrown = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 1.32D, m_20189_(), stack);
        if (!MinecraftForge.EVENT_BUS.post(new ItemTossEvent(thrown, this))) {
            m_9236_().m_7967_(thrown);
        }
    }

    /** A dead player drops his whole inventory where he stands. */
    @Override
    protected List<ItemEntity> deathDrops() {
        List<ItemEntity> drops = new ArrayList<>();
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (!stack.m_41619_()) {
                inventory.set(slot, ItemStack.f_41583_);
                drops.add(new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack));
            }
        }
        return drops;
    }
}
