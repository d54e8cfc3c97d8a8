/*
 * Item that, when used on the server, rolls a random trait into the player's hunter data. It syncs
 * that data and sends the client a spin-result packet carrying the fixed option ids and the chosen
 * one. One item is used up unless a flag on the player's abilities is set.
 */
package com.calviria.calviria.item;

import com.calviria.calviria.data.TraitType;
import com.calviria.calviria.network.HunterNetwork;
import com.calviria.calviria.network.packet.TraitSpinResultPacket;
import com.calviria.calviria.util.HunterDataUtil;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Rolls a random trait for the player and sends the result to the client's reveal wheel.
 */
public class TraitRollerItem extends Item {
    public TraitRollerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand usedHand) {
        ItemStack stack = player.m_21120_(usedHand);

        // Only a server player rolls; on the client the stack comes back unchanged with the same
        // result call.
        if (player instanceof ServerPlayer sp) {
            HunterDataUtil.getOptional(sp).ifPresent(data -> {
                // The thresholds split the roll into three 5% bands and a remainder: 0.07 fails
                // the 0.05 check, passes 0.10 and gives SPECIALIST, while anything from 0.15 up
                // gives NONE.
                float roll = sp.m_217043_().m_188501_();
                TraitType result;
                if (roll < 0.05f) {
                    result = TraitType.SCARLET_EYES;
                } else if (roll < 0.10f) {
                    result = TraitType.SPECIALIST;
                } else if (roll < 0.15f) {
                    result = TraitType.ZOLDYCK_CLAN;
                } else {
                    result = TraitType.NONE;
                }
                // The trait is stored and synced before the packet is sent, so the saved value
                // never depends on the client's wheel.
                data.setTrait(result);
                HunterDataUtil.sync(sp);
                HunterNetwork.sendToPlayer(sp, new TraitSpinResultPacket(
                        List.of("none", "scarlet_eyes", "specialist", "zoldyck_clan"),
                        result.id()));
            });

            // This sits outside ifPresent, so the item is consumed even when the player has no
            // hunter data and nothing was rolled.
            if (!sp.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }

            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }

        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }
}
