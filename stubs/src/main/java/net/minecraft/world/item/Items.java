// Stand-in for Minecraft's Items: the vanilla items this mod hands out, sells or dresses entities in, each its own item.
package net.minecraft.world.item;

/**
 * Each constant is a bare Item with empty properties and is registered nowhere, unlike Minecraft,
 * which registers every item under its id.
 */
public final class Items {
    public static final Item f_42407_ = new Item(new Item.Properties());
    public static final Item f_42408_ = new Item(new Item.Properties());
    public static final Item f_42462_ = new Item(new Item.Properties());
    public static final Item f_42463_ = new Item(new Item.Properties());
    public static final Item f_42411_ = new Item(new Item.Properties());
    public static final Item f_42412_ = new Item(new Item.Properties());
    public static final Item f_42415_ = new Item(new Item.Properties());
    public static final Item f_42416_ = new Item(new Item.Properties());
    public static final Item f_42436_ = new Item(new Item.Properties());
    public static final Item f_42534_ = new Item(new Item.Properties());
    public static final Item f_42580_ = new Item(new Item.Properties());
    public static final Item f_42584_ = new Item(new Item.Properties());
    public static final Item f_42612_ = new Item(new Item.Properties());
    public static final Item f_42717_ = new Item(new Item.Properties());
    public static final Item f_42740_ = new Item(new Item.Properties());

    private Items() {
    }
}
