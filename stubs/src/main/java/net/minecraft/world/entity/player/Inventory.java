// Stand-in for Minecraft's Inventory: a player's 41 slots, only what this mod calls. Slots 0 to 35 are the
// hotbar and the pack, 36 to 39 the armour and 40 the offhand; the selected hotbar slot, 0, is the main hand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    static final int SELECTED_SLOT = 0;
    static final int OFFHAND_SLOT = 40;
    private final List<ItemStack> slots = new ArrayList<>(Collections.nCopies(41, ItemStack.f_41583_));

    public int m_6643_() {
        return slots.size();
    }

    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < slots.size() ? slots.get(slot) : ItemStack.f_41583_;
    }

    public void m_6836_(int slot, ItemStack stack) {
        set(slot, stack);
    }

    /** Puts the stack in the first empty slot of the hotbar and the pack; false, and kept, when all are full. */
    public boolean m_150079_(ItemStack stack) {
        for (int slot = 0; slot < 36; slot++) {
            if (slots.get(slot).m_41619_()) {
                slots.set(slot, stack);
                return true;
            }
        }
        return false;
    }

    /** How many of the item the slots hold in all. */
    public int m_18947_(Item item) {
        int count = 0;
        for (ItemStack stack : slots) {
            if (stack.m_41720_() == item) {
                count += stack.m_41613_();
            }
        }
        return count;
    }

    /** Puts the stack in an empty slot; false, and kept, when all are full. */
    public boolean m_36054_(ItemStack stack) {
        return m_150079_(stack);
    }

    void set(int slot, ItemStack stack) {
        slots.set(slot, stack);
    }
}
