/*
 * Dragon Dive is a one-shot attack. It is allowed only while dragon_ride is active and the player
 * is at least REQUIRED_HEIGHT blocks above the first block below with a collision shape. canUse
 * and getUseFailureMessage apply the same two checks after the base checks, so the message
 * explains the refusal. On use, aura is spent first. A horizontal forward axis and a right axis
 * are then built from the aim and handed to DragonAuraEntity.spawnDiveBarrage. Fall distance is
 * then reset, fall protection is enabled, the cooldown starts and the player data is synced.
 */
package com.calviria.calviria.abilities.dragonemission;

import com.calviria.calviria.abilities.AbilitySourceType;
import com.calviria.calviria.animation.AnimationType;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.entity.DragonAuraEntity;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.util.HunterDataUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Aerial strike used while Dragon Ride is active high above the ground: rains a barrage of
 * dragon aura bombs onto the area below.
 */
public class DragonDiveAbility extends DragonEmissionAbilityBase {

    /**
     * The gap is counted in blocks from the player's block down to the first block with a
     * collision shape, and getHeightAboveGround caps its scan at 96.
     */
    private static final int REQUIRED_HEIGHT = 50;
    /**
     * These are the projectile count and the tick spacing between shots, both passed straight to
     * DragonAuraEntity.spawnDiveBarrage.
     */
    private static final int PROJECTILES = 42;
    private static final int SHOT_INTERVAL_TICKS = 3;

    public DragonDiveAbility() {
        // 220 is the aura each use costs through spendAura, and the base class puts BLUNT after
        // NEN in the source types.
        super("dragon_dive", "Dragon Dive",
                "Requires Dragon Ride from high above. Rain many dragon aura bombs onto the ground below.",
                "textures/gui/abilities/dragon_dive.png", NenTechniqueSkillNode.DRAGON_EMISSION_DIVE, 220, AbilitySourceType.BLUNT);
    }

    @Override
    public int getMaxCooldownTicks() {
        return 360;
    }

    @Override
    public boolean canUse(ServerPlayer player, HunterPlayerData data) {
        // The height scan runs last, only after the cheaper checks have passed.
        return super.canUse(player, data) && data.isActiveAbility("dragon_ride")
                && getHeightAboveGround(player) >= REQUIRED_HEIGHT;
    }

    @Override
    public Component getUseFailureMessage(ServerPlayer player, HunterPlayerData data) {
        // Any base failure message is returned first, and null from every check means the ability
        // can be used.
        Component permission = super.getUseFailureMessage(player, data);
        if (permission != null) {
            return permission;
        }
        if (!data.isActiveAbility("dragon_ride")) {
            return Component.m_237113_("Dragon Dive requires Dragon Ride to be active.");
        }
        if (getHeightAboveGround(player) < REQUIRED_HEIGHT) {
            return Component.m_237113_("Dragon Dive requires at least " + REQUIRED_HEIGHT + " blocks of height.");
        }
        return null;
    }

    @Override
    public void use(ServerPlayer player, HunterPlayerData data, Vec3 direction) {
        // If spending fails, spendAura has already warned the player, and nothing else happens,
        // not even the cooldown.
        if (!spendAura(player, data)) {
            return;
        }
        // When the given direction has a squared length of 0.0001 or less, the look direction is
        // used instead.
        Vec3 forward = direction.m_82556_() > 0.0001 ? direction.m_82541_() : player.m_20154_().m_82541_();
        // Dropping the vertical part keeps the barrage axes horizontal. Looking straight down
        // leaves a near-zero vector, so the heading is rebuilt from yaw alone.
        Vec3 flatForward = new Vec3(forward.f_82479_, 0.0, forward.f_82481_);
        if (flatForward.m_82556_() < 0.0001) {
            flatForward = Vec3.m_82498_(0.0F, player.m_146908_());
        }
        flatForward = flatForward.m_82541_();
        // Crossing the flat forward with world up gives a horizontal perpendicular. For forward
        // (0,0,1) it is (-1,0,0).
        Vec3 right = flatForward.m_82537_(new Vec3(0.0, 1.0, 0.0)).m_82541_();
        if (player.m_9236_() instanceof ServerLevel level) {
            DragonAuraEntity.spawnDiveBarrage(level, player, flatForward, right, PROJECTILES,
                    SHOT_INTERVAL_TICKS, 28.0F, 2.8F, 1.45);
        }
        data.triggerAnimation(AnimationType.HATSU_THROW);
        // Clearing the accumulated fall distance and enabling air-launch fall protection together
        // keep the height already fallen from counting toward fall damage.
        player.f_19789_ = 0.0F;
        data.setAirLaunchFallProtection(true);
        playGroundSmashReleaseSound(player, 0.52F);
        startCooldown(data, getMaxCooldownTicks());
        HunterDataUtil.sync(player);
    }

    /**
     * The scan steps straight down one block at a time from the player's block (offset 0). It
     * returns the first offset whose block state has a non-empty collision shape. Standing on a
     * floor returns 1. If nothing is found within 96 blocks, the result is 96.
     */
    private static int getHeightAboveGround(ServerPlayer player) {
        BlockPos.MutableBlockPos pos = player.m_20183_().m_122032_();
        for (int distance = 0; distance <= 96; distance++) {
            pos.m_122178_(player.m_20183_().m_123341_(), player.m_20183_().m_123342_() - distance, player.m_20183_().m_123343_());
            if (!player.m_9236_().m_8055_(pos).m_60812_(player.m_9236_(), pos).m_83281_()) {
                return distance;
            }
        }
        return 96;
    }
}
