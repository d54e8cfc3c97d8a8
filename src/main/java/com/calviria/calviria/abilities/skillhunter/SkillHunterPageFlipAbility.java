/*
 * Page Flip asks the player's data to turn to its next stolen ability page and prepares that
 * page's ability on Bandit's Secret; with no pages, the player only gets a message.
 */
package com.calviria.calviria.abilities.skillhunter;

import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.item.BanditsSecretItem;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** Turns Bandit's Secret to the next stolen ability, back to the first after the last. */
public class SkillHunterPageFlipAbility extends SkillHunterAbility {
    public SkillHunterPageFlipAbility() {
        super("skill_hunter_page_flip", "Page Flip", "Turn Bandit's Secret to the next stolen ability.", "textures/gui/abilities/skill_hunter_page_flip.png");
    }

    @Override
    protected boolean isNodeUnlocked(HunterPlayerData data) {
        return true;
    }

    @Override
    public int getMaxCooldownTicks() {
        // No cooldown, so pages can be flipped one after another.
        return 0;
    }

    @Override
    public void use(ServerPlayer player, HunterPlayerData data, Vec3 direction) {
        HunterPlayerData.SkillHunterStolenAbility page = data.turnSkillHunterPage();
        // Null means nothing was stolen yet; the book is left as it is.
        if (page == null) {
            player.m_213846_(Component.m_237113_("Bandit's Secret has no stolen ability pages."));
            return;
        }
        // The book's prepared ability follows the page just turned, passed by its id.
        BanditsSecretItem.setPreparedAbility(player, page.abilityId());
    }
}
