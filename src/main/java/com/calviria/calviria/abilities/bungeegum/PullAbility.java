package com.calviria.calviria.abilities.bungeegum;

import com.calviria.calviria.ability.HunterAbility;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.entity.ElasticAuraProjectileEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Elastic Pull: a strand of elastic aura launched in "pull" mode. The NPC whose strand hits reels the
 * target in to its hold point (pullTargetToward each tick) and then flings it.
 */
public class PullAbility extends HunterAbility {
    /** How far ahead of the puller, at half its height, a pulled target is held. */
    private static final double HOLD_DISTANCE = 1.6D;
    /** The share of the remaining way a pulled target covers in a tick, and its top speed. */
    private static final double PULL_SHARE = 0.35D;
    private static final double MAX_PULL_SPEED = 1.2D;

    public PullAbility() {
        super("elastic_pull", "Elastic Pull", "Launch a strand of elastic aura that reels in what it hits.",
                "textures/gui/abilities/elastic_pull.png");
    }

    @Override
    public void use(ServerPlayer player, HunterPlayerData data, Vec3 direction) {
        launch(player, direction, ElasticAuraManager.consumeTextureSurprise(player));
    }

    /** Launched as Gum Attach launches its strand; null off a server level. */
    public ElasticAuraProjectileEntity launch(LivingEntity owner, Vec3 direction, boolean hidden) {
        return owner.m_9236_() instanceof ServerLevel level
                ? ElasticAuraProjectileEntity.launch(level, owner, "pull", hidden, direction, -0.12D, 3.45D)
                : null;
    }

    public static Vec3 getHoldPoint(LivingEntity puller) {
        Vec3 chest = puller.m_20182_().m_82520_(0.0D, puller.m_20206_() * 0.5D, 0.0D);
        Vec3 flat = puller.m_20154_().m_82542_(1.0D, 0.0D, 1.0D);
        // Looking straight up or down there is no ahead, so the target is held at the chest.
        if (flat.m_82556_() < 1.0E-5D) {
            return chest;
        }
        return chest.m_82549_(flat.m_82541_().m_82490_(HOLD_DISTANCE));
    }

    /** Sets the target's motion toward the point; it is sent to the target's client. */
    public static void pullTargetToward(LivingEntity target, Vec3 point) {
        Vec3 motion = point.m_82546_(target.m_20182_()).m_82490_(PULL_SHARE);
        if (motion.m_82553_() > MAX_PULL_SPEED) {
            motion = motion.m_82541_().m_82490_(MAX_PULL_SPEED);
        }
        target.m_20256_(motion);
        target.f_19864_ = true;
        target.f_19789_ = 0.0F;
    }
}
