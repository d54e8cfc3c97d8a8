// Stand-in for Minecraft's TridentItem: only its type is read by this mod (a grip with it is a weapon grip).
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Properties properties) {
        super(properties);
    }
}
