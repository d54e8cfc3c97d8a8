/*
 * Lets a Skill Hunter pick what to steal from another player. canUse and getUseFailureMessage run
 * the same checks in the same order: the base checks, Bandit's Secret in a hand, a player aimed at
 * within reach, and no earlier theft from him. use then stores that player's UUID as the pending
 * target and sends the picker his name and the ids of his stealable, unlocked combat abilities.
 */
package com.calviria.calviria.abilities.skillhunter;

import com.calviria.calviria.abilities.HunterAbilities;
import com.calviria.calviria.abilities.lightningaura.LightningAuraAbilityUtil;
import com.calviria.calviria.ability.HunterAbility;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.network.HunterNetwork;
import com.calviria.calviria.network.packet.OpenSkillHunterSelectionPacket;
import com.calviria.calviria.network.packet.SelectSkillHunterAbilityPacket;
import com.calviria.calviria.util.HunterDataUtil;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Reads the player the Skill Hunter looks at: he becomes the pending target, and the picker opens with
 * his unlocked abilities that may be stolen.
 */
public class SkillAnalysisAbility extends SkillHunterAbility {
    /**
     * Measured in blocks from the eyes along the look; aimedPoint does not stop at blocks, so a
     * player behind a wall within 3 blocks can still be read.
     */
    private static final double REACH = 3.0;

    public SkillAnalysisAbility() {
        super("skill_analysis", "Skill Analysis", "Read the Hatsu of the player you look at and choose the ability Bandit's Secret steals from him.", "textures/gui/abilities/skill_analysis.png");
    }

    @Override
    protected boolean isNodeUnlocked(HunterPlayerData data) {
        // Holding the skill_hunter technique alone unlocks reading.
        return true;
    }

    @Override
    public int getMaxCooldownTicks() {
        // Reading has no cooldown of its own.
        return 0;
    }

    @Override
    public boolean canUse(ServerPlayer player, HunterPlayerData data) {
        // The target is looked up even when an earlier check fails; the stolen-from check compares
        // his UUID as a string, the same form use stores as the pending target.
        ServerPlayer target = findAimedPlayer(player);
        return super.canUse(player, data) && hasBanditsSecret(player) && target != null
                && !data.hasStolenFrom(target.m_20148_().toString());
    }

    @Override
    public Component getUseFailureMessage(ServerPlayer player, HunterPlayerData data) {
        Component baseMessage = super.getUseFailureMessage(player, data);
        if (baseMessage != null) {
            return baseMessage;
        }
        if (!hasBanditsSecret(player)) {
            return Component.m_237113_("Bandit's Secret must be in your main hand or offhand.");
        }
        ServerPlayer target = findAimedPlayer(player);
        if (target == null) {
            return Component.m_237113_("Look at a player within reach to analyze his skills.");
        }
        if (data.hasStolenFrom(target.m_20148_().toString())) {
            return Component.m_237113_("You already stole from " + target.m_36316_().getName() + ".");
        }
        return null;
    }

    @Override
    public void use(ServerPlayer player, HunterPlayerData data, Vec3 direction) {
        // The target is looked up again rather than kept from canUse, and used without a null
        // check, so this must run right after canUse passed for the same aim.
        ServerPlayer target = findAimedPlayer(player);
        HunterPlayerData targetData = HunterDataUtil.get(target);
        // Only abilities the target has unlocked and the selection packet counts as stealable are
        // offered; an empty list still opens the picker.
        List<String> abilityIds = HunterAbilities.combatAbilities().stream()
                .filter(ability -> SelectSkillHunterAbilityPacket.isStealable(ability) && ability.isUnlocked(targetData))
                .map(HunterAbility::id).toList();
        data.setPendingSkillHunterSelectionTargetUuid(target.m_20148_().toString());
        HunterNetwork.sendToPlayer(player, new OpenSkillHunterSelectionPacket(target.m_36316_().getName(), abilityIds));
    }

    /** The player the eye ray meets first within reach; null when it meets no one, or another entity first. */
    private static ServerPlayer findAimedPlayer(ServerPlayer player) {
        // The player's look vector aims the ray, not the direction passed to use.
        Vec3 point = LightningAuraAbilityUtil.aimedPoint(player, player.m_20154_(), REACH);
        // A box 0.001 around the hit point finds the player whose bounding box the ray entered
        // first; when the ray met no one, the point is the ray's end.
        return player.m_9236_().m_6443_(ServerPlayer.class, new AABB(point, point).m_82400_(1.0E-3),
                target -> target != player).stream().findFirst().orElse(null);
    }
}
