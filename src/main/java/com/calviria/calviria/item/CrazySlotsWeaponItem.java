/*
 * A sword that carries a fixed roll number set at construction and that the player cannot drop. It
 * adds two tooltip lines only when CrazySlotsManager recognises the stack as a conjured weapon.
 */
package com.calviria.calviria.item;

import com.calviria.calviria.abilities.crazyslots.CrazySlotsManager;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class CrazySlotsWeaponItem extends SwordItem {
    /**
     * Fixed for the item's lifetime and exposed read-only through roll().
     */
    private final int roll;

    public CrazySlotsWeaponItem(Tier tier, int damage, float speed, int roll, Properties properties) {
        super(tier, damage, speed, properties);
        this.roll = roll;
    }

    public int roll() {
        return roll;
    }

    @Override
    public boolean onDroppedByPlayer(ItemStack item, Player player) {
        return false;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        // The check is made on the stack, so a stack of this item that CrazySlotsManager does not
        // mark shows no extra lines.
        if (CrazySlotsManager.isCrazySlotsWeapon(stack)) {
            tooltip.add(Component.m_237113_("Conjured by Crazy Slots.").m_130940_(ChatFormatting.LIGHT_PURPLE));
            tooltip.add(Component.m_237113_("Cannot be dropped. Fades after one minute.").m_130940_(ChatFormatting.DARK_GRAY));
        }
    }
}
