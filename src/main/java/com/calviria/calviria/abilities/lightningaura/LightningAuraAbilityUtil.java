package com.calviria.calviria.abilities.lightningaura;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Aiming shared by the lightning aura abilities. */
public final class LightningAuraAbilityUtil {
    private LightningAuraAbilityUtil() {
    }

    /** The direction as a unit vector; a near-zero direction falls back to the player's look. */
    public static Vec3 forward(ServerPlayer player, Vec3 direction) {
        return direction.m_82556_() > 1.0E-4 ? direction.m_82541_() : player.m_20154_().m_82541_();
    }

    /**
     * The point aimed at along the ray from the player's eyes: where it first enters a living
     * entity other than the player within range, else the end of the ray. Blocks do not stop the
     * ray: the level offers no block ray to test against.
     */
    public static Vec3 aimedPoint(ServerPlayer player, Vec3 forward, double range) {
        Vec3 eye = player.m_146892_();
        Vec3 end = eye.m_82549_(forward.m_82490_(range));
        AABB searchBox = new AABB(eye, end).m_82400_(1.0);
        Vec3 closest = end;
        double closestDistance = range * range;
        for (LivingEntity target : player.m_9236_().m_6443_(LivingEntity.class, searchBox,
                entity -> entity != player && entity.m_6084_() && !entity.m_5833_())) {
            Vec3 hit = target.m_20191_().m_82371_(eye, end).orElse(null);
            if (hit == null) {
                continue;
            }
            double distance = eye.m_82557_(hit);
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = hit;
            }
        }
        return closest;
    }
}
