/*
 * Holds what the remote punch abilities share: the aim-ray target search, lookup of a stored
 * target by UUID, the geometry for portals at the target and in front of the player, the
 * charge-portal effects and a stamina cost derived from the cooldown. Subclasses call findTarget
 * in use(), store the UUID and call resolveTarget on each tick. targetDirection feeds
 * portalPosition and portalLookAtTarget to place and orient each effect. Every subclass registers
 * under the MARTIAL_ARTS node with NEN and BLUNT sources.
 */
package com.calviria.calviria.abilities.remotepunch;

import com.calviria.calviria.abilities.AbilitySourceType;
import com.calviria.calviria.abilities.SkillTreeCombatAbility;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.entity.RemotePunchEffectEntity;
import com.calviria.calviria.progression.SkillNode;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class RemotePunchBaseAbility extends SkillTreeCombatAbility {
    /**
     * RANGE is both the length of the aim ray and the distance cap for a target; CHARGE_TICKS is
     * the wind-up length that every subclass shares.
     */
    protected static final double RANGE = 30.0;
    protected static final int CHARGE_TICKS = 10;

    protected RemotePunchBaseAbility(String id, String displayName, String description, String iconPath) {
        super(id, displayName, description, iconPath, SkillNode.MARTIAL_ARTS, 0, AbilitySourceType.NEN, AbilitySourceType.BLUNT);
    }

    @Override
    public int getChargeTicks(HunterPlayerData data) {
        // This is the elapsed charge time, for example 10 − 7 = 3, and 0 when no charge is
        // running.
        return data.isChargingAbility(this.id()) ? CHARGE_TICKS - data.getChargeTicksRemaining() : 0;
    }

    @Override
    protected int getBaseStaminaCost(HunterPlayerData data, ServerPlayer player) {
        // The cost is 40 plus a quarter of the cooldown, with that quarter capped at 460; 90 is
        // added for continuous abilities, the total is scaled by 0.6 and the result is at least
        // 45. A 120 cooldown gives 70 × 0.6 = 42, raised to 45. A continuous 260 gives 195 × 0.6 =
        // 117, and a continuous 220 gives 185 × 0.6 = 111.
        int baseCost = 40 + Math.min(460, Math.round(this.getMaxCooldownTicks() / 4.0f));
        if (this.isContinuous()) {
            baseCost += 90;
        }
        return Math.max(45, Math.round(baseCost * 0.6f));
    }

    protected LivingEntity findTarget(ServerPlayer player, Vec3 direction) {
        // A zero aim vector falls back to the player's look.
        Vec3 forward = direction.m_82556_() > 1.0E-4 ? direction.m_82541_() : player.m_20154_().m_82541_();
        Vec3 eye = player.m_146892_();
        Vec3 end = eye.m_82549_(forward.m_82490_(RANGE));
        // The box is the player's box stretched along the ray and grown by 2 blocks. It is only a
        // coarse filter; the exact ray test happens per entity below.
        AABB searchBox = player.m_20191_().m_82369_(forward.m_82490_(RANGE)).m_82400_(2.0);
        LivingEntity closest = null;
        // Distances are compared squared, so starting at RANGE² accepts only hits within 30 blocks
        // of the eyes.
        double closestDistance = RANGE * RANGE;
        for (LivingEntity target : player.m_9236_().m_6443_(LivingEntity.class, searchBox, entity -> entity != player && entity.m_6084_())) {
            // Each box is grown by 0.55 to forgive a slightly off aim, and clip gives the point
            // where the ray enters the box.
            Vec3 hit = target.m_20191_().m_82400_(0.55).m_82371_(eye, end).orElse(null);
            // A target is skipped if the ray misses it or the player has no line of sight to it.
            if (hit == null || !player.m_142582_(target)) {
                continue;
            }
            double distance = eye.m_82557_(hit);
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = target;
            }
        }
        return closest;
    }

    protected Vec3 targetDirection(ServerPlayer player, LivingEntity target, Vec3 fallback) {
        // The direction runs from eye to eye. If the eyes coincide, it falls back to the given
        // fallback and then to the player's look.
        Vec3 direction = target.m_146892_().m_82546_(player.m_146892_());
        if (direction.m_82556_() < 1.0E-4) {
            direction = fallback.m_82556_() > 1.0E-4 ? fallback : player.m_20154_();
        }
        return direction.m_82541_();
    }

    protected Vec3 portalPosition(LivingEntity target, Vec3 direction) {
        // Only the horizontal part is used, so the portal sits level beside the target on the
        // player's side. A straight up or down aim uses +Z instead.
        Vec3 horizontal = new Vec3(direction.f_82479_, 0.0, direction.f_82481_);
        if (horizontal.m_82556_() < 1.0E-4) {
            horizontal = new Vec3(0.0, 0.0, 1.0);
        }
        horizontal = horizontal.m_82541_();
        // The offset is max(0.85, 0.9 × width), at 55% of the target's height. A 0.6-wide,
        // 1.8-tall target gives 0.85 back and 0.99 up.
        return target.m_20182_()
                .m_82546_(horizontal.m_82490_(Math.max(0.85, target.m_20205_() * 0.9)))
                .m_82520_(0.0, target.m_20206_() * 0.55, 0.0);
    }

    protected Vec3 portalLookAtTarget(Vec3 portal, LivingEntity target, Vec3 fallback) {
        // Aiming at the same 55%-height point makes the look from portalPosition purely
        // horizontal. The fallback only matters when the portal sits at that point.
        Vec3 targetCenter = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.55, 0.0);
        Vec3 look = targetCenter.m_82546_(portal);
        if (look.m_82556_() < 1.0E-4) {
            look = fallback.m_82556_() > 1.0E-4 ? fallback : new Vec3(0.0, 0.0, 1.0);
        }
        return look.m_82541_();
    }

    protected Vec3 sourcePortalPosition(ServerPlayer player, Vec3 direction) {
        Vec3 forward = direction.m_82556_() > 1.0E-4 ? direction.m_82541_() : player.m_20154_().m_82541_();
        // The player-side portal sits 0.72 ahead of the eyes and 0.32 below them.
        return player.m_146892_().m_82549_(forward.m_82490_(0.72)).m_82520_(0.0, -0.32, 0.0);
    }

    protected void spawnChargePortals(ServerPlayer player, LivingEntity target, Vec3 fallbackDirection, float scale) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        Vec3 forward = this.targetDirection(player, target, fallbackDirection);
        Vec3 portal = this.portalPosition(target, forward);
        Vec3 targetLook = this.portalLookAtTarget(portal, target, forward);
        // The player-side portal is drawn at 0.74 of the target portal's scale. Both live 8 ticks,
        // so the every-third-tick refresh keeps them overlapping.
        RemotePunchEffectEntity.spawn(level, player, this.sourcePortalPosition(player, forward), forward, 4, scale * 0.74f, 8);
        RemotePunchEffectEntity.spawn(level, player, portal, targetLook, 4, scale, 8);
    }

    protected LivingEntity resolveTarget(ServerPlayer player, String uuidString) {
        // A null or blank UUID, or a level that is not a server level, yields null. A malformed
        // UUID string is caught below and also yields null.
        if (uuidString == null || uuidString.isBlank() || !(player.m_9236_() instanceof ServerLevel level)) {
            return null;
        }
        try {
            return level.m_8791_(UUID.fromString(uuidString)) instanceof LivingEntity living ? living : null;
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }
}
