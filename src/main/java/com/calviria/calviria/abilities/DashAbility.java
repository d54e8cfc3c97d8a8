package com.calviria.calviria.abilities;

import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.progression.SkillNode;
import com.calviria.calviria.sound.HunterSoundEvents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * The basic dash: a flat burst along the direction, as fast as Burst Step's base dash. Bosses and exam
 * candidates use it to close in (useMob); no skill node unlocks it for players yet, so a player never uses it.
 */
public class DashAbility extends SkillTreeCombatAbility {
    /** The candidate's own dash waits the same 70 ticks. */
    private static final int COOLDOWN_TICKS = 70;
    private static final double SPEED = 1.65D;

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
        Vec3 motion = flat.m_82541_().m_82490_(SPEED);
        user.m_20334_(motion.f_82479_, 0.1D, motion.f_82481_);
        user.f_19864_ = true;
        user.m_5496_(HunterSoundEvents.DASH.get(), 1.0F, 1.0F);
    }
}
