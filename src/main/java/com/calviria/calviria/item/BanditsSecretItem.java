/*
 * A book item that stores a prepared ability in its tag under four keys and that the player cannot
 * drop. writePreparedAbility fills the keys from HunterAbilities.byId, clearPreparedAbility
 * removes them, and the static getters read them back, returning an empty string when the stack
 * has no tag. The ServerPlayer overloads apply the same change to every matching stack in the
 * inventory. The tooltip shows the stored name and owner once the id key is present.
 */
package com.calviria.calviria.item;

import com.calviria.calviria.abilities.HunterAbilities;
import com.calviria.calviria.ability.HunterAbility;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class BanditsSecretItem extends Item {
    /**
     * The tooltip treats the presence of the id key as the sign that a page is prepared.
     */
    private static final String PREPARED_ABILITY_ID = "SkillHunterPreparedAbilityId";
    private static final String PREPARED_ABILITY_NAME = "SkillHunterPreparedAbilityName";
    private static final String PREPARED_ABILITY_ICON = "SkillHunterPreparedAbilityIcon";
    private static final String PREPARED_OWNER_NAME = "SkillHunterPreparedOwnerName";

    public BanditsSecretItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean onDroppedByPlayer(ItemStack item, Player player) {
        // Returning false from this hook keeps the player from dropping the book.
        return false;
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_(PREPARED_ABILITY_ID)) {
            String abilityName = tag.m_128461_(PREPARED_ABILITY_NAME);
            String ownerName = tag.m_128461_(PREPARED_OWNER_NAME);
            // A blank stored name, as written when byId finds no ability, is shown as Unknown; the
            // owner line has no fallback and prints just its prefix when empty.
            tooltip.add(Component.m_237113_("Ability: " + (abilityName.isBlank() ? "Unknown" : abilityName))
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
            tooltip.add(Component.m_237113_("Player: " + ownerName).m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237113_("No prepared Skill Hunter page.").m_130940_(ChatFormatting.DARK_GRAY));
        }
    }

    public static void setPreparedAbility(ServerPlayer player, String abilityId) {
        // Every matching stack is rewritten, so several books in one inventory all end up with the
        // same ability.
        forEachBook(player, stack -> writePreparedAbility(stack, abilityId));
    }

    public static void writePreparedAbility(ItemStack stack, String abilityId) {
        // When byId returns null, name and icon are stored as empty strings but the id key is
        // still written, so the tooltip still treats the stack as prepared.
        HunterAbility ability = HunterAbilities.byId(abilityId);
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_(PREPARED_ABILITY_ID, abilityId == null ? "" : abilityId);
        tag.m_128359_(PREPARED_ABILITY_NAME, ability == null ? "" : ability.displayName());
        tag.m_128359_(PREPARED_ABILITY_ICON, ability == null ? "" : ability.iconPath());
        // The owner name is reset to empty on every write, so it never carries over from an
        // earlier preparation.
        tag.m_128359_(PREPARED_OWNER_NAME, "");
    }

    public static void clearPreparedAbility(ServerPlayer player) {
        forEachBook(player, BanditsSecretItem::clearPreparedAbility);
    }

    /**
     * Removes only these four keys and leaves the rest of the tag; a stack without a tag is left
     * as it is.
     */
    public static void clearPreparedAbility(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null) {
            tag.m_128473_(PREPARED_ABILITY_ID);
            tag.m_128473_(PREPARED_ABILITY_NAME);
            tag.m_128473_(PREPARED_ABILITY_ICON);
            tag.m_128473_(PREPARED_OWNER_NAME);
        }
    }

    public static String getPreparedAbilityId(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? "" : tag.m_128461_(PREPARED_ABILITY_ID);
    }

    public static String getPreparedAbilityName(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? "" : tag.m_128461_(PREPARED_ABILITY_NAME);
    }

    public static String getPreparedAbilityIcon(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? "" : tag.m_128461_(PREPARED_ABILITY_ICON);
    }

    public static String getPreparedOwnerName(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag == null ? "" : tag.m_128461_(PREPARED_OWNER_NAME);
    }

    private static void forEachBook(ServerPlayer player, Consumer<ItemStack> consumer) {
        // Walks every slot index of the m_150109_ container; only stacks that m_150930_ matches
        // against the BANDITS_SECRET item reach the consumer.
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(HunterItems.BANDITS_SECRET.get())) {
                consumer.accept(stack);
            }
        }
    }
}
