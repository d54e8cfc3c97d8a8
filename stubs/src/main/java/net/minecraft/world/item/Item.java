// Stand-in for Minecraft's Item (with Forge's onDroppedByPlayer): only what this mod calls or overrides.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Item {
    public Item(Properties properties) {
    }

    /** Called after a hit with this item landed; true when the item counts the hit. */
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }

    /** A right click with the item; the host puts the returned stack back in the hand. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /** Lines added under the stack's name when it is hovered; the level is null off a world. */
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** Forge: asked before a player drops the stack; false keeps it in the player's hand. */
    public boolean onDroppedByPlayer(ItemStack item, Player player) {
        return true;
    }

    public static class Properties {
    }
}
