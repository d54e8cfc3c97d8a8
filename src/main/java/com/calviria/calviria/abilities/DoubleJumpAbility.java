package com.calviria.calviria.abilities;

import com.calviria.calviria.animation.AnimationType;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.progression.SkillNode;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * The basic double jump: a leap up with a push toward the direction. Bosses use it to reach targets above
 * them and to escape when stuck (useMob); no skill node unlocks it for players yet.
 */
public class DoubleJumpAbility extends SkillTreeCombatAbility {
    private static final int COOLDOWN_TICKS = 60;
    private static final double UPWARD = 0.85D;
    private static final double FORWARD = 0.5D;

    public DoubleJumpAbility() {
        super("double_jump", "Double Jump", "Leap again in mid-air.", "textures/gui/abilities/double_jump.png",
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
        jump(player, direction);
        data.triggerAnimation(AnimationType.DOUBLE_JUMP);
        startCooldown(data, COOLDOWN_TICKS);
    }

    public void useMob(Mob mob, Vec3 direction) {
        jump(mob, direction);
    }

    private static void jump(LivingEntity user, Vec3 direction) {
        Vec3 flat = direction.m_82542_(1.0D, 0.0D, 1.0D);
        // With no flat part (a target straight above) the leap goes straight up.
        Vec3 push = flat.m_82556_() < 1.0E-5D ? Vec3.f_82478_ : flat.m_82541_().m_82490_(FORWARD);
        user.m_20334_(push.f_82479_, UPWARD, push.f_82481_);
        user.f_19864_ = true;
        user.f_19789_ = 0.0F;
    }
}
