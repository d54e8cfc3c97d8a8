// Stand-in for Minecraft's AxeItem: only its type is read by this mod (a grip with it is a weapon grip).
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(Tier tier, float attackDamageModifier, float attackSpeedModifier, Properties properties) {
        super(properties);
    }
}
