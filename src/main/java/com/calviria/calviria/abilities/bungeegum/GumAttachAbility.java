/*
 * Defines a nen combat ability that, once its elastic-aura node is unlocked and the player's
 * technique is elastic aura, spends nen to fire an attach-mode projectile. canUse gates
 * activation, then use charges nen and fires through launch. The cooldown starts only when a
 * projectile is produced; otherwise nen is refunded.
 */
package com.calviria.calviria.abilities.bungeegum;

import com.calviria.calviria.abilities.AbilitySourceType;
import com.calviria.calviria.abilities.SkillTreeCombatAbility;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.entity.ElasticAuraProjectileEntity;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.progression.SkillNode;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class GumAttachAbility extends SkillTreeCombatAbility {
    /**
     * Checked against stamina in canUse and then deducted in use before anything is launched.
     */
    public static final int NEN_COST = 250;
    private static final int COOLDOWN_TICKS = 240;

    public GumAttachAbility() {
        super(
                "gum_attach",
                "Gum Attach",
                "Launches elastic aura that tags a target or surface. Hitting a tagged target with M1 yanks them into the anchor point or binds two tagged enemies together.",
                "textures/gui/abilities/bungee_gum_attach.png",
                SkillNode.MARTIAL_ARTS,
                0,
                AbilitySourceType.NEN,
                AbilitySourceType.BLUNT
        );
    }

    @Override
    public boolean isUnlocked(HunterPlayerData data) {
        return data.hasUnlockedNenTechniqueNode(NenTechniqueSkillNode.ELASTIC_AURA_ATTACH);
    }

    @Override
    public int getMaxCooldownTicks() {
        return COOLDOWN_TICKS;
    }

    @Override
    protected int getBaseStaminaCost(HunterPlayerData data, ServerPlayer player) {
        // With the 240-tick cooldown this is 40 + min(460, 60) = 100; continuous use adds 90, and
        // a nen source then scales it, e.g. round(100 × 0.60) = 60, floored at 45.
        int baseCost = 40 + Math.min(460, Math.round(getMaxCooldownTicks() / 4.0f));
        if (isContinuous()) {
            baseCost += 90;
        }
        if (isNenSource()) {
            baseCost = Math.max(45, Math.round(baseCost * 0.60f));
        }
        return baseCost;
    }

    @Override
    protected boolean requiresWeaponInHand() {
        return false;
    }

    @Override
    protected boolean requiresEmptyMainHand() {
        return false;
    }

    @Override
    public boolean canUse(ServerPlayer player, HunterPlayerData data) {
        // Beyond the base checks, the player's active technique must be exactly elastic_aura and
        // stamina must cover NEN_COST.
        return super.canUse(player, data)
                && "elastic_aura".equals(data.getNenTechniqueId())
                && data.hasStaminaForNenCost(NEN_COST, player);
    }

    @Override
    public void use(ServerPlayer player, HunterPlayerData data, Vec3 direction) {
        // A non-server level or a failed nen deduction exits before launching, so no cooldown
        // starts.
        if (!(player.m_9236_() instanceof ServerLevel) || !data.consumeNen(NEN_COST, player)) {
            return;
        }

        // Read before launching so the projectile can be spawned hidden.
        boolean hidden = ElasticAuraManager.consumeTextureSurprise(player);
        ElasticAuraProjectileEntity projectile = launch(player, direction, hidden);
        if (projectile == null) {
            // Refund the nen spent when nothing could be launched
            data.addNen(data.getReducedNenStaminaCost(NEN_COST));
            return;
        }
        // Starting the cooldown only here leaves the ability ready again after a failed launch.
        startCooldown(data, COOLDOWN_TICKS);
    }

    public ElasticAuraProjectileEntity launch(LivingEntity owner, Vec3 direction, boolean hidden) {
        // Off a server level this returns null, which use treats as a failed launch.
        return owner.m_9236_() instanceof ServerLevel level
                ? ElasticAuraProjectileEntity.launch(level, owner, "attach", hidden, direction, -0.12D, 3.45D)
                : null;
    }
}
