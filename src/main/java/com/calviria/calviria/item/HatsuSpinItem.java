/*
 * A consumable item that, on the server, picks a random technique for the player's Nen type,
 * weighted by tier, from the options that SpecialistHatsuLimitUtil still allows. The pick replaces
 * the player's stored technique id and moves the limit claim in HatsuTechniqueLimitSavedData from
 * the old technique to the new one. It then syncs the player data and sends the candidate ids and
 * the result to the client in a HatsuSpinResultPacket. Each failure path messages the player and
 * leaves the stack untouched.
 */
package com.calviria.calviria.item;

import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.network.HunterNetwork;
import com.calviria.calviria.network.packet.HatsuSpinResultPacket;
import com.calviria.calviria.util.HatsuTechniqueLimitSavedData;
import com.calviria.calviria.util.HatsuTechniqueTierUtil;
import com.calviria.calviria.util.HunterDataUtil;
import com.calviria.calviria.util.SpecialistHatsuLimitUtil;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class HatsuSpinItem extends Item {
    public HatsuSpinItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand usedHand) {
        ItemStack stack = player.m_21120_(usedHand);
        if (!(player instanceof ServerPlayer serverPlayer)) {
            // When the player is not a ServerPlayer, nothing is rolled and the stack is returned
            // unchanged.
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }

        HunterPlayerData data = HunterDataUtil.getOptional(serverPlayer).orElse(null);
        if (data == null || data.getNenType() == null) {
            serverPlayer.m_213846_(Component.m_237113_("You need a Hatsu type before using a Hatsu Spin."));
            return InteractionResultHolder.m_19100_(stack);
        }

        // Filtering before the roll gives locked techniques no weight; options keeps the filtered
        // ids in the same order for the packet.
        List<HatsuTechniqueTierUtil.Option> weightedOptions = HatsuTechniqueTierUtil.optionsFor(data.getNenType()).stream()
                .filter(option -> SpecialistHatsuLimitUtil.canAssign(serverPlayer, option.id()))
                .toList();
        List<String> options = weightedOptions.stream().map(HatsuTechniqueTierUtil.Option::id).toList();
        if (options.isEmpty()) {
            serverPlayer.m_213846_(Component.m_237113_("No Hatsu techniques are available for your category right now."));
            return InteractionResultHolder.m_19100_(stack);
        }

        String result = rollWeighted(serverPlayer, weightedOptions);
        // canAssign is checked again on the rolled id, and a failure returns before any data
        // changes or the item is used up.
        if (!SpecialistHatsuLimitUtil.canAssign(serverPlayer, result)) {
            serverPlayer.m_213846_(Component.m_237113_("That Hatsu technique is currently locked by the server limits."));
            return InteractionResultHolder.m_19100_(stack);
        }
        String oldTechnique = data.getNenTechniqueId();
        // The old claim is released only when the technique changes; rolling the same id skips the
        // release, and claim is still called for it.
        if (!oldTechnique.equals(result)) {
            HatsuTechniqueLimitSavedData.get(serverPlayer.f_8924_).release(serverPlayer, oldTechnique);
        }
        data.setNenTechniqueId(result);
        HatsuTechniqueLimitSavedData.get(serverPlayer.f_8924_).claim(serverPlayer, result);
        HunterDataUtil.sync(serverPlayer);
        HunterNetwork.sendToPlayer(serverPlayer, new HatsuSpinResultPacket(options, result));

        // The stack shrinks by one through m_41774_ unless f_35937_ on m_150110_ is set.
        if (!serverPlayer.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    /**
     * Walks cumulative weights: with weights 5, 3, 2 the total is 10, and a roll of 6 drops to 1
     * after the first option and to -2 after the second, so the second is picked.
     */
    private static String rollWeighted(ServerPlayer player, List<HatsuTechniqueTierUtil.Option> options) {
        int totalWeight = options.stream().mapToInt(option -> option.tier().rollWeight()).sum();
        // Math.max keeps the bound at least 1; if every weight is 0, roll is 0, never goes below
        // zero, and the fallback below picks the last option.
        int roll = player.m_217043_().m_188503_(Math.max(1, totalWeight));
        for (HatsuTechniqueTierUtil.Option option : options) {
            roll -= option.tier().rollWeight();
            if (roll < 0) {
                return option.id();
            }
        }
        // Reached only when no option brings roll below zero; returns the last option, or an empty
        // string for an empty list.
        return options.isEmpty() ? "" : options.get(options.size() - 1).id();
    }
}
