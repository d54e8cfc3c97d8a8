package com.calviria.calviria.abilities.bungeegum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Elastic aura state kept on the player between uses of its abilities. */
public final class ElasticAuraManager {
    /** Set in the player's persistent data while the next strand is armed to launch hidden. */
    private static final String TEXTURE_SURPRISE_TAG = "CalviriaElasticTextureSurprise";
    /** A player's Gum Attach: the last two targets his strands tagged, and the anchor point one left on a surface. */
    private static final String TAGGED_TAG = "CalviriaElasticTagged";
    private static final String EARLIER_TAGGED_TAG = "CalviriaElasticTaggedEarlier";
    private static final String ANCHOR_TAG = "CalviriaElasticAnchor";
    private static final DustParticleOptions GUM_PINK = new DustParticleOptions(new Vector3f(1.0F, 0.31F, 0.86F), 0.7F);
    /** The gum strings NPCs hold to what they pull, each with the ticks it has left. */
    private static final List<NpcString> NPC_STRINGS = new ArrayList<>();

    private static final class NpcString {
        private final ServerLevel level;
        private final UUID ownerUuid;
        private final UUID targetUuid;
        private final boolean hidden;
        private int ticksLeft;

        private NpcString(ServerLevel level, UUID ownerUuid, UUID targetUuid, boolean hidden, int ticksLeft) {
            this.level = level;
            this.ownerUuid = ownerUuid;
            this.targetUuid = targetUuid;
            this.hidden = hidden;
            this.ticksLeft = ticksLeft;
        }
    }

    private ElasticAuraManager() {
    }

    /**
     * A one-shot flag: true once after Texture Surprise was armed, which also disarms it, then
     * false until it is armed again. Nothing in the mod arms it yet, so while the tag is unset this
     * is false.
     */
    public static boolean consumeTextureSurprise(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128471_(TEXTURE_SURPRISE_TAG)) {
            return false;
        }
        data.m_128473_(TEXTURE_SURPRISE_TAG);
        return true;
    }

    /**
     * A player's strand ended: in "attach" mode (Gum Attach) a target it met is tagged to him, and a surface
     * it met (no target) holds his anchor at the point.
     */
    public static void onElasticAuraProjectileHit(ServerPlayer player, String mode, LivingEntity target, Vec3 point) {
        if (!"attach".equals(mode)) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        if (target == null) {
            CompoundTag anchor = new CompoundTag();
            anchor.m_128347_("X", point.f_82479_);
            anchor.m_128347_("Y", point.f_82480_);
            anchor.m_128347_("Z", point.f_82481_);
            data.m_128365_(ANCHOR_TAG, anchor);
            return;
        }
        if (data.m_128403_(TAGGED_TAG) && !data.m_128342_(TAGGED_TAG).equals(target.m_20148_())) {
            data.m_128362_(EARLIER_TAGGED_TAG, data.m_128342_(TAGGED_TAG));
        }
        data.m_128362_(TAGGED_TAG, target.m_20148_());
    }

    /**
     * A player's melee hit on a target he tagged: with his other tagged target there too, the two are pulled
     * together; else the target is yanked toward his anchor point, if he has one.
     */
    public static void onMeleeHit(ServerPlayer player, Entity target) {
        CompoundTag data = player.getPersistentData();
        UUID latest = data.m_128403_(TAGGED_TAG) ? data.m_128342_(TAGGED_TAG) : null;
        UUID earlier = data.m_128403_(EARLIER_TAGGED_TAG) ? data.m_128342_(EARLIER_TAGGED_TAG) : null;
        if (!(target instanceof LivingEntity living) || !living.m_20148_().equals(latest) && !living.m_20148_().equals(earlier)) {
            return;
        }
        UUID otherId = living.m_20148_().equals(latest) ? earlier : latest;
        if (otherId != null && player.m_284548_().m_8791_(otherId) instanceof LivingEntity other
                && other.m_6084_()) {
            PullAbility.pullTargetToward(living, other.m_20182_());
            PullAbility.pullTargetToward(other, living.m_20182_());
        } else if (data.m_128441_(ANCHOR_TAG)) {
            CompoundTag anchor = data.m_128469_(ANCHOR_TAG);
            PullAbility.pullTargetToward(living, new Vec3(anchor.m_128459_("X"), anchor.m_128459_("Y"), anchor.m_128459_("Z")));
        }
    }

    /**
     * An NPC's gum string from its hand to the target, kept for the ticks given. The kind names the
     * string ("pull_string", the only one). A hidden string (the texture surprise) is not drawn.
     */
    public static void spawnNpcString(ServerLevel level, LivingEntity owner, LivingEntity target, String kind,
                                      boolean hidden, int ticks) {
        NPC_STRINGS.add(new NpcString(level, owner.m_20148_(), target.m_20148_(), hidden, ticks));
    }

    /** Every server tick: draws each string as gum-pink dust; a string ends when its time runs out or an end is gone. */
    public static void tickNpcStrings() {
        for (Iterator<NpcString> it = NPC_STRINGS.iterator(); it.hasNext(); ) {
            NpcString string = it.next();
            Entity owner = string.level.m_8791_(string.ownerUuid);
            Entity target = string.level.m_8791_(string.targetUuid);
            if (--string.ticksLeft < 0 || owner == null || !owner.m_6084_() || target == null || !target.m_6084_()) {
                it.remove();
                continue;
            }
            if (string.hidden) {
                continue;
            }
            Vec3 from = owner.m_20182_().m_82520_(0.0D, owner.m_20206_() * 0.6D, 0.0D);
            Vec3 to = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            // One mote every half block along the string.
            int motes = Math.max(1, (int) (from.m_82554_(to) * 2.0D));
            for (int i = 0; i <= motes; i++) {
                Vec3 point = from.m_82549_(to.m_82546_(from).m_82490_(i / (double) motes));
                string.level.m_8767_(GUM_PINK, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            }
        }
    }
}
