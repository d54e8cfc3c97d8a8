// Stand-in for Minecraft's Items: the vanilla items this mod hands out or dresses entities in, each its own item.
package net.minecraft.world.item;

public final class Items {
    public static final Item f_42407_ = new Item(new Item.Properties());
    public static final Item f_42408_ = new Item(new Item.Properties());
    public static final Item f_42462_ = new Item(new Item.Properties());
    public static final Item f_42463_ = new Item(new Item.Properties());

    private Items() {
    }
}
