// Stand-in for Minecraft's Item (with Forge's onDroppedByPlayer): only what this mod calls or overrides.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class Item {
    public Item(Properties properties) {
    }

    /** Called after a hit with this item landed; true when the item counts the hit. */
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }

    /** Forge: asked before a player drops the stack; false keeps it in the player's hand. */
    public boolean onDroppedByPlayer(ItemStack item, Player player) {
        return true;
    }

    public static class Properties {
    }
}
