/*
 * An undroppable item: using it while sneaking cycles the player's mode through BlackVoiceControl
 * and reports the new mode name, any other use returns m_19098_ with the stack, and the tooltip
 * describes the two modes.
 */
package com.calviria.calviria.item;

import com.calviria.calviria.util.BlackVoiceControl;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class BlackVoicePhoneItem extends Item {
    public BlackVoicePhoneItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean onDroppedByPlayer(ItemStack item, Player player) {
        // Returning false keeps the player from dropping the phone.
        return false;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only a use with m_6144_ true cycles the mode.
        if (player.m_6144_()) {
            // The cycle and message run only when f_46443_ is false, so each use changes the mode
            // once; both sides still return the same holder, with f_46443_ as its flag.
            if (!level.f_46443_) {
                int mode = BlackVoiceControl.cycleMode(player);
                player.m_5661_(Component.m_237113_("Black Voice mode: " + BlackVoiceControl.modeName(mode)), true);
            }
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Shift right-click to swap control mode.").m_130940_(ChatFormatting.DARK_PURPLE));
        tooltip.add(Component.m_237113_("Defend keeps puppets close. Attack sends them after enemies.")
                .m_130940_(ChatFormatting.GRAY));
    }
}
