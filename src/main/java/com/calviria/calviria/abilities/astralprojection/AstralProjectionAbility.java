package com.calviria.calviria.abilities.astralprojection;

import com.calviria.calviria.HunterConfig;
import com.calviria.calviria.abilities.AbilitySourceType;
import com.calviria.calviria.abilities.SkillTreeCombatAbility;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.progression.SkillNode;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Leaves the body behind as an astral projection (AstralProjectionManager); used again while projecting,
 * it returns the player to his body. The cooldown starts on the return, whatever ends the projection.
 */
public class AstralProjectionAbility extends SkillTreeCombatAbility {
    public AstralProjectionAbility() {
        super("astral_projection", "Astral Projection",
                "Leave your body behind and fly as a projection of your aura, tethered to it. Use again to return.",
                "textures/gui/abilities/astral_projection.png", SkillNode.MARTIAL_ARTS, 0, AbilitySourceType.NEN);
    }

    /** The Hatsu technique of the same id, which Hatsu Spin rolls for Transmutation. */
    @Override
    public boolean isUnlocked(HunterPlayerData data) {
        return id().equals(data.getNenTechniqueId());
    }

    @Override
    public int getMaxCooldownTicks() {
        return HunterConfig.ASTRAL_PROJECTION_COOLDOWN.get() * 20;
    }

    /** Stamina is charged to leave the body; the return is free. */
    @Override
    public int getStaminaCost(HunterPlayerData data, ServerPlayer player) {
        return AstralProjectionManager.isProjecting(player) ? 0 : super.getStaminaCost(data, player);
    }

    @Override
    public boolean isContinuous() {
        return true;
    }

    @Override
    protected boolean requiresEmptyMainHand() {
        return false;
    }

    @Override
    public void use(ServerPlayer player, HunterPlayerData data, Vec3 direction) {
        if (AstralProjectionManager.isProjecting(player)) {
            AstralProjectionManager.returnToBody(player, data, AstralProjectionManager.ReturnReason.MANUAL);
        } else {
            AstralProjectionManager.begin(player, data);
        }
    }

    /** Another ability used while projecting ends the projection. */
    @Override
    public void stop(ServerPlayer player, HunterPlayerData data) {
        AstralProjectionManager.returnToBody(player, data, AstralProjectionManager.ReturnReason.INTERRUPTED);
    }
}
