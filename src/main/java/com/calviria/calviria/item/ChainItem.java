/*
 * A plain item whose drop hook returns true, so the player can drop it, unlike the other items
 * shown here.
 */
package com.calviria.calviria.item;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ChainItem extends Item {
    public ChainItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean onDroppedByPlayer(ItemStack item, Player player) {
        return true;
    }
}
