/*
 * Runs a server-side out-of-body ability in which the player leaves a BODY avatar standing where
 * they were and moves freely, paired with a PROJECTION avatar. begin spawns both avatars, saves
 * the player's silent and flight state in a Session keyed by UUID, and lets the player fly. tick
 * is then called for the player each tick and ends the session through returnToBody when the
 * player or body is gone, the dimensions differ, the tether distance or duration is exceeded, or
 * aura runs out. returnToBody discards both avatars, restores the saved state, moves the player
 * onto the body and applies a cooldown and reason-specific penalties. bodyDied, cleanup and reset
 * handle a killed body, a one-player teardown and a full teardown, all working on the same static
 * map.
 */
package com.calviria.calviria.abilities.astralprojection;

import com.calviria.calviria.HunterConfig;
import com.calviria.calviria.abilities.HunterAbilities;
import com.calviria.calviria.animation.AnimationType;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.effect.HunterMobEffects;
import com.calviria.calviria.entity.AstralAvatarEntity;
import com.calviria.calviria.entity.HunterEntityTypes;
import com.calviria.calviria.util.HunterDataUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class AstralProjectionManager {
    /**
     * One Session per player UUID; a present key is what isProjecting reports and what makes begin
     * refuse. Each ending path removes the key.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();
    /**
     * Set only around the kill in bodyDied, so isBodyDeath can tell a death caused by the body
     * from any other while that death is handled.
     */
    private static final String BODY_DEATH_TAG = "HunterAstralBodyDeath";

    private AstralProjectionManager() {
    }

    /**
     * Only PROJECTION_DEFEATED, RANGE and AURA_DEPLETED change what returnToBody does; the rest
     * get the common return with no message.
     */
    public enum ReturnReason {
        MANUAL,
        DURATION,
        RANGE,
        AURA_DEPLETED,
        PROJECTION_DEFEATED,
        INTERRUPTED
    }

    /**
     * Returns false with nothing changed when the player is not on a server level or already has a
     * session. The body takes the player's maximum and current health, so damage it takes while
     * the player is away carries back on return.
     */
    public static boolean begin(ServerPlayer player, HunterPlayerData data) {
        if (!(player.m_9236_() instanceof ServerLevel level) || SESSIONS.containsKey(player.m_20148_())) {
            return false;
        }
        AstralAvatarEntity body = HunterEntityTypes.ASTRAL_AVATAR.get().m_20615_(level);
        AstralAvatarEntity projection = HunterEntityTypes.ASTRAL_AVATAR.get().m_20615_(level);
        // If either entity cannot be created, nothing has been spawned yet, so returning is
        // enough.
        if (body == null || projection == null) {
            return false;
        }

        body.configure(player, AstralAvatarEntity.Role.BODY);
        body.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        body.m_21051_(Attributes.f_22276_).m_22100_(player.m_21233_());
        body.m_21153_(player.m_21223_());
        copyEquipment(player, body);

        projection.configure(player, AstralAvatarEntity.Role.PROJECTION);
        projection.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        copyEquipment(player, projection);
        // If either spawn fails, both avatars are discarded, so no lone avatar is left in the
        // world.
        if (!level.m_7967_(body) || !level.m_7967_(projection)) {
            body.m_146870_();
            projection.m_146870_();
            return false;
        }

        // The silent and flight state is captured before the lines below overwrite it; swapping these
        // steps would restore the overwritten values.
        SESSIONS.put(player.m_20148_(), new Session(body, projection, player.m_20067_(), player.m_150110_().f_35936_, player.m_150110_().f_35935_));
        player.m_20225_(true);
        player.m_150110_().f_35936_ = true;
        player.m_150110_().f_35935_ = true;
        player.m_6885_();
        player.f_19789_ = 0.0F;
        // Duration is configured in seconds and converted to ticks, e.g. 30 becomes 600.
        data.startActiveAbility("astral_projection", HunterConfig.ASTRAL_PROJECTION_DURATION.get() * 20, Vec3.f_82478_);
        data.triggerAnimation(AnimationType.ASTRAL_FLOAT);
        spawnSeparationBurst(level, player.m_20182_().m_82520_(0.0D, 1.0D, 0.0D));
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_215670_, SoundSource.PLAYERS, 0.75F, 0.72F);
        HunterDataUtil.sync(player);
        return true;
    }

    public static boolean isProjecting(ServerPlayer player) {
        return player != null && SESSIONS.containsKey(player.m_20148_());
    }

    public static boolean isProjecting(UUID playerId) {
        return SESSIONS.containsKey(playerId);
    }

    /**
     * Order matters: liveness and dimension checks run before the counter moves, and the distance
     * check runs before aura is drained, so a removed body ends as INTERRUPTED rather than any
     * other reason.
     */
    public static void tick(ServerPlayer player, HunterPlayerData data) {
        Session session = SESSIONS.get(player.m_20148_());
        if (session == null) {
            return;
        }
        if (!player.m_6084_() || !session.body.m_6084_() || session.body.m_213877_()) {
            returnToBody(player, data, ReturnReason.INTERRUPTED);
            return;
        }
        if (player.m_9236_() != session.body.m_9236_()) {
            returnToBody(player, data, ReturnReason.RANGE);
            return;
        }

        session.ticks++;
        player.f_19789_ = 0.0F;
        // Flight permission is forced back each tick if anything else cleared it during the
        // session.
        if (!player.m_150110_().f_35936_) {
            player.m_150110_().f_35936_ = true;
            player.m_6885_();
        }

        double maxDistance = configuredMaxDistance();
        double distance = player.m_20270_(session.body);
        if (distance > maxDistance) {
            returnToBody(player, data, ReturnReason.RANGE);
            return;
        }
        // Warns in the last 10 blocks, once every 20 player ticks; e.g. max 300 and distance 292.3
        // shows ceil(7.7) = 8 blocks. A maximum below 10 warns from distance 0.
        if (distance >= Math.max(0.0D, maxDistance - 10.0D) && player.f_19797_ % 20 == 0) {
            player.m_5661_(Component.m_237113_("Aura tether weakening: " + Math.max(0, (int) Math.ceil(maxDistance - distance)) + " blocks remain."), true);
        }

        // Aura is drained once per 20 session ticks; a configured drain of zero or less skips
        // consumption entirely.
        if (session.ticks % 20 == 0) {
            int drain = HunterConfig.ASTRAL_PROJECTION_AURA_DRAIN_PER_SECOND.get();
            if (drain > 0 && !data.consumeNen(drain, player)) {
                returnToBody(player, data, ReturnReason.AURA_DEPLETED);
                return;
            }
        }

        // The counter is raised before this check, so with 30 seconds the session ends on its
        // 600th tick.
        if (session.ticks >= HunterConfig.ASTRAL_PROJECTION_DURATION.get() * 20) {
            returnToBody(player, data, ReturnReason.DURATION);
            return;
        }

        if (data.isActiveAbility("astral_projection")) {
            data.tickActiveAbility();
        }
        // Every fourth player tick; the wisp helper's extra particle fires when that tick is also
        // a multiple of 12.
        if ((player.f_19797_ & 3) == 0 && player.m_9236_() instanceof ServerLevel level) {
            spawnProjectionWisps(level, player);
        }
        // Ambient sound every 80 session ticks, timed from begin rather than by the player's own
        // tick count.
        if (session.ticks % 80 == 0) {
            player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_144052_, SoundSource.PLAYERS, 0.22F, 1.85F);
        }
    }

    /**
     * Visual feedback only; it changes no health, aura or session state.
     */
    public static void projectionHit(ServerPlayer player) {
        if (!isProjecting(player) || !(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        DustParticleOptions cyan = new DustParticleOptions(new Vector3f(0.52F, 0.88F, 1.0F), 0.8F);
        level.m_8767_(cyan, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 9, 0.35D, 0.75D, 0.35D, 0.015D);
        level.m_8767_(ParticleTypes.f_123745_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 4, 0.2D, 0.5D, 0.2D, 0.01D);
    }

    /**
     * Ignored when no session exists, so a late defeat after a return does nothing.
     */
    public static void projectionDefeated(ServerPlayer player, HunterPlayerData data) {
        if (!isProjecting(player)) {
            return;
        }
        returnToBody(player, data, ReturnReason.PROJECTION_DEFEATED);
    }

    /**
     * The session is removed first, so later tick or returnToBody calls find nothing. If the
     * session was already gone, the player is made audible and restoreFlight does nothing. The
     * owner is moved to the body's spot, given zero health and passed through the death call with
     * the body's damage source, with the tag set only for that span.
     */
    public static void bodyDied(AstralAvatarEntity body, DamageSource source) {
        UUID ownerId = body.getOwnerUuid();
        if (ownerId == null) {
            return;
        }
        Session session = SESSIONS.remove(ownerId);
        ServerPlayer owner = body.getOwnerPlayer();
        if (session != null) {
            session.projection.m_146870_();
        }
        // A missing or already dead owner still loses the projection, but no teleport or kill
        // happens.
        if (owner == null || !owner.m_6084_()) {
            return;
        }
        owner.m_20225_(session != null && session.wasSilent);
        restoreFlight(owner, session);
        if (body.m_9236_() instanceof ServerLevel bodyLevel) {
            owner.m_8999_(bodyLevel, body.m_20185_(), body.m_20186_(), body.m_20189_(), body.m_146908_(), body.m_146909_());
        }
        owner.getPersistentData().m_128379_(BODY_DEATH_TAG, true);
        owner.m_21153_(0.0F);
        owner.m_6667_(source);
        owner.getPersistentData().m_128473_(BODY_DEATH_TAG);
    }

    public static boolean isBodyDeath(ServerPlayer player) {
        return player.getPersistentData().m_128471_(BODY_DEATH_TAG);
    }

    /**
     * Body health, position and facing are read before the body is discarded, because they are
     * needed after it.
     */
    public static void returnToBody(ServerPlayer player, HunterPlayerData data, ReturnReason reason) {
        Session session = SESSIONS.remove(player.m_20148_());
        if (session == null) {
            return;
        }
        AstralAvatarEntity body = session.body;
        // Floor of 1 keeps a near-dead body from returning the player with zero health; the health set below
        // also caps it at the player's maximum, e.g. 0.4 becomes 1.
        float bodyHealth = Math.max(1.0F, body.m_21223_());
        // Falls back to the player's own server level if the body's level is not one.
        ServerLevel bodyLevel = body.m_9236_() instanceof ServerLevel level ? level : player.m_284548_();
        Vec3 bodyPosition = body.m_20182_();
        float yaw = body.m_146908_();
        float pitch = body.m_146909_();

        // The return stream is only drawn when both are in the same level, since it is a straight
        // line between two points.
        if (player.m_9236_() == bodyLevel && player.m_9236_() instanceof ServerLevel projectionLevel) {
            spawnReturnStream(projectionLevel, player.m_20182_().m_82520_(0.0D, 1.0D, 0.0D), bodyPosition.m_82520_(0.0D, 1.0D, 0.0D));
        }

        session.projection.m_146870_();
        body.m_146870_();
        player.m_20225_(session.wasSilent);
        restoreFlight(player, session);
        player.m_8999_(bodyLevel, bodyPosition.f_82479_, bodyPosition.f_82480_, bodyPosition.f_82481_, yaw, pitch);
        // Velocity is cleared after the teleport, so flight momentum does not carry into the body.
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;
        player.m_21153_(Math.min(bodyHealth, player.m_21233_()));

        // A cooldown is set on every return, whatever the reason, after the active ability is
        // cleared.
        if (data.isActiveAbility("astral_projection")) {
            data.clearActiveAbility();
        }
        // Configured seconds become ticks and then pass through the ability's own modifier.
        data.setAbilityCooldown("astral_projection", HunterAbilitiesHolder.modifiedCooldown(data, HunterConfig.ASTRAL_PROJECTION_COOLDOWN.get() * 20));
        data.triggerAnimation(AnimationType.ASTRAL_RETURN);
        if (reason == ReturnReason.PROJECTION_DEFEATED) {
            // Loses at least 100 aura or a quarter of the maximum, e.g. max 1000 loses 250, max
            // 200 loses 100; current aura never drops below zero.
            int severeDrain = Math.max(100, data.getMaxNen() / 4);
            data.setCurrentNen(Math.max(0, data.getCurrentNen() - severeDrain));
            // Stunned for 50 ticks plus a second effect for 70 ticks at amplifier 1.
            player.m_7292_(new MobEffectInstance(HunterMobEffects.STUNNED.get(), 50, 0, false, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 70, 1, false, true, true));
            player.m_5661_(Component.m_237113_("Your astral form shattered. Consciousness violently returned to your body."), true);
        } else if (reason == ReturnReason.RANGE) {
            player.m_5661_(Component.m_237113_("The aura tether reached its limit and pulled you back."), true);
        } else if (reason == ReturnReason.AURA_DEPLETED) {
            // Aura is set to exactly zero, since the failed drain may have left a remainder.
            data.setCurrentNen(0);
            player.m_5661_(Component.m_237113_("You ran out of aura and returned to your body."), true);
        }
        bodyLevel.m_6263_(null, bodyPosition.f_82479_, bodyPosition.f_82480_, bodyPosition.f_82481_, SoundEvents.f_12513_, SoundSource.PLAYERS, 0.55F, 1.65F);
        HunterDataUtil.sync(player);
    }

    /**
     * With returnToBody and loaded data it does the full return; otherwise it only discards
     * avatars and restores silent and flight state, with no teleport, health change, cooldown or
     * sync.
     */
    public static void cleanup(ServerPlayer player, boolean returnToBody) {
        Session session = SESSIONS.get(player.m_20148_());
        if (session == null) {
            return;
        }
        if (returnToBody) {
            HunterPlayerData data = HunterDataUtil.getOptional(player).orElse(null);
            if (data != null) {
                returnToBody(player, data, ReturnReason.INTERRUPTED);
                return;
            }
        }
        SESSIONS.remove(player.m_20148_());
        session.body.m_146870_();
        session.projection.m_146870_();
        player.m_20225_(session.wasSilent);
        restoreFlight(player, session);
    }

    public static void reset() {
        // Iterates over a copy because returnToBody and the fallback branch both remove keys
        // during the loop.
        for (UUID ownerId : List.copyOf(SESSIONS.keySet())) {
            Session session = SESSIONS.get(ownerId);
            // The owner is found through the body avatar, since the map only holds the UUID.
            ServerPlayer owner = session == null ? null : session.body.getOwnerPlayer();
            HunterPlayerData data = owner == null ? null : HunterDataUtil.getOptional(owner).orElse(null);
            if (owner != null && data != null) {
                returnToBody(owner, data, ReturnReason.INTERRUPTED);
            } else if (session != null) {
                session.body.m_146870_();
                session.projection.m_146870_();
                SESSIONS.remove(ownerId);
            }
        }
    }

    /**
     * Every equipment slot of the avatar gets the result of m_41777_ on the player's stack in the
     * same slot.
     */
    private static void copyEquipment(ServerPlayer player, AstralAvatarEntity avatar) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            avatar.m_8061_(slot, player.m_6844_(slot).m_41777_());
        }
    }

    private static double configuredMaxDistance() {
        // The comparison allows 0.001 of tolerance, so 75.0005 is also replaced.
        double configured = HunterConfig.ASTRAL_PROJECTION_MAX_DISTANCE.get();
        // A configured tether distance of 75 is replaced with 300.
        return Math.abs(configured - 75.0D) < 0.001D ? 300.0D : configured;
    }

    /**
     * Does nothing when either argument is null. Flying is restored only if flight was also
     * permitted, so a player never ends up flying without permission.
     */
    private static void restoreFlight(ServerPlayer player, Session session) {
        if (player == null || session == null) {
            return;
        }
        player.m_150110_().f_35936_ = session.wasMayfly;
        player.m_150110_().f_35935_ = session.wasMayfly && session.wasFlying;
        player.m_6885_();
    }

    /**
     * begin centres this one block above the feet; the third burst sits 0.65 lower with little
     * vertical spread.
     */
    private static void spawnSeparationBurst(ServerLevel level, Vec3 position) {
        DustParticleOptions cyan = new DustParticleOptions(new Vector3f(0.58F, 0.92F, 1.0F), 1.15F);
        level.m_8767_(cyan, position.f_82479_, position.f_82480_, position.f_82481_, 34, 0.48D, 0.85D, 0.48D, 0.025D);
        level.m_8767_(ParticleTypes.f_123810_, position.f_82479_, position.f_82480_, position.f_82481_, 18, 0.4D, 0.72D, 0.4D, 0.032D);
        level.m_8767_(ParticleTypes.f_123796_, position.f_82479_, position.f_82480_ - 0.65D, position.f_82481_, 14, 0.45D, 0.08D, 0.45D, 0.018D);
    }

    private static void spawnProjectionWisps(ServerLevel level, ServerPlayer player) {
        DustParticleOptions cyan = new DustParticleOptions(new Vector3f(0.66F, 0.94F, 1.0F), 0.65F);
        level.m_8767_(cyan, player.m_20185_(), player.m_20186_() + 0.55D, player.m_20189_(), 2, 0.34D, 0.62D, 0.34D, 0.006D);
        if (player.f_19797_ % 12 == 0) {
            level.m_8767_(ParticleTypes.f_123810_, player.m_20185_(), player.m_20186_() + 0.2D, player.m_20189_(), 1, 0.26D, 0.18D, 0.26D, 0.008D);
        }
    }

    /**
     * Steps are twice the distance, rounded up and clamped to 4..80, drawing steps + 1 points with
     * both ends included; e.g. 12.3 blocks gives 25 steps and 26 points, 0.5 blocks gives 4, 100
     * blocks gives 80.
     */
    private static void spawnReturnStream(ServerLevel level, Vec3 from, Vec3 to) {
        Vec3 delta = to.m_82546_(from);
        int steps = Math.max(4, Math.min(80, (int) Math.ceil(delta.m_82553_() * 2.0D)));
        DustParticleOptions cyan = new DustParticleOptions(new Vector3f(0.72F, 0.96F, 1.0F), 0.9F);
        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.m_82549_(delta.m_82490_(i / (double) steps));
            level.m_8767_(cyan, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.035D, 0.035D, 0.035D, 0.0D);
        }
    }

    /**
     * Holds both avatars and the three flags captured in begin before they were overwritten. ticks
     * counts tick calls since begin.
     */
    private static final class Session {
        private final AstralAvatarEntity body;
        private final AstralAvatarEntity projection;
        private final boolean wasSilent;
        private final boolean wasMayfly;
        private final boolean wasFlying;
        private int ticks;

        private Session(AstralAvatarEntity body, AstralAvatarEntity projection, boolean wasSilent, boolean wasMayfly, boolean wasFlying) {
            this.body = body;
            this.projection = projection;
            this.wasSilent = wasSilent;
            this.wasMayfly = wasMayfly;
            this.wasFlying = wasFlying;
        }
    }

    /**
     * Forwards the base cooldown to the astral projection ability so its modifiers apply.
     */
    private static final class HunterAbilitiesHolder {
        private static int modifiedCooldown(HunterPlayerData data, int cooldown) {
            return HunterAbilities.ASTRAL_PROJECTION.getModifiedCooldownTicks(data, cooldown);
        }
    }
}
