package com.calviria.calviria.abilities;

import com.calviria.calviria.animation.AnimationType;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.network.HunterNetwork;
import com.calviria.calviria.network.packet.AfterImagePacket;
import com.calviria.calviria.progression.SkillNode;
import com.calviria.calviria.sound.HunterSoundEvents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

/**
 * The basic dash: a flat burst along the direction, as fast as Burst Step's base dash. Bosses and exam
 * candidates use it to close in (useMob); no skill node unlocks it for players yet. A player's dash leaves a
 * fading after-image where it began, for the players who see him.
 */
public class DashAbility extends SkillTreeCombatAbility {
    /** The candidate's own dash waits the same 70 ticks. */
    private static final int COOLDOWN_TICKS = 70;
    private static final double SPEED = 1.65D;
    /** How long the ghost left where a player's dash began lasts. */
    private static final int AFTER_IMAGE_TICKS = 10;

    public DashAbility() {
        super("dash", "Dash", "Burst forward along the ground.", "textures/gui/abilities/dash.png",
                SkillNode.MARTIAL_ARTS, 0);
    }

    @Override
    public boolean isUnlocked(HunterPlayerData data) {
        return false;
    }

    @Override
    public int getMaxCooldownTicks() {
        return COOLDOWN_TICKS;
    }

    @Override
    public void use(ServerPlayer player, HunterPlayerData data, Vec3 direction) {
        dash(player, direction);
        data.triggerAnimation(AnimationType.DASH);
        startCooldown(data, COOLDOWN_TICKS);
    }

    public void useMob(Mob mob, Vec3 direction) {
        dash(mob, direction);
    }

    private static void dash(LivingEntity user, Vec3 direction) {
        Vec3 flat = direction.m_82542_(1.0D, 0.0D, 1.0D);
        // Straight up or down has no flat part, so the dash goes where the user faces.
        if (flat.m_82556_() < 1.0E-5D) {
            flat = user.m_20154_().m_82542_(1.0D, 0.0D, 1.0D);
        }
        if (flat.m_82556_() < 1.0E-5D) {
            return;
        }
        if (user instanceof ServerPlayer player) {
            HunterNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                    new AfterImagePacket(player.m_20148_(), player.m_20185_(), player.m_20186_(), player.m_20189_(),
                            player.m_146908_(), player.m_146909_(), AFTER_IMAGE_TICKS));
        }
        Vec3 motion = flat.m_82541_().m_82490_(SPEED);
        user.m_20334_(motion.f_82479_, 0.1D, motion.f_82481_);
        user.f_19864_ = true;
        user.m_5496_(HunterSoundEvents.DASH.get(), 1.0F, 1.0F);
    }
}
