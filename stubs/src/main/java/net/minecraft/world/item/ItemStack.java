// Stand-in for Minecraft's ItemStack: an item held in a hand or a slot, with its tag; only what this mod and the host call.
package net.minecraft.world.item;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null);
    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41774_(int amount) {
        count -= amount;
    }

    public Item m_41720_() {
        return item;
    }

    /** A new stack of the same item and count with a copy of the tag, so that changing one leaves the other. */
    public ItemStack m_41777_() {
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                tag.write(new DataOutputStream(bytes));
                copy.tag = CompoundTag.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return copy;
    }

    public boolean m_150930_(Item item) {
        return this.item == item;
    }

    /** The stack's own tag, or null while it has none. */
    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    public void m_41640_(LivingEntity target, Player attacker) {
        item.m_7579_(this, target, attacker);
    }

    public boolean onDroppedByPlayer(Player player) {
        return item.onDroppedByPlayer(this, player);
    }
}
