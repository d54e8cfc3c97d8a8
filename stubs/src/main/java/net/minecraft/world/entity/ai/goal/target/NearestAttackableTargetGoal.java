// Stand-in for Minecraft's NearestAttackableTargetGoal: a mob picks the nearest entity of a kind as its target; only what this mod calls.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/**
 * Every 10 ticks a mob with no target looks for the nearest living entity of the kind within its follow range
 * (no spectators, no players in creative mode). The stand-in's entities always see each other.
 */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> targetType;
    private LivingEntity found;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob);
        this.targetType = targetType;
    }

    @Override
    public boolean m_8036_() {
        if (f_26135_.m_5448_() != null || f_26135_.f_19797_ % 10 != 0) {
            return false;
        }
        double range = followDistance();
        found = null;
        double best = range * range;
        for (T candidate : f_26135_.m_9236_().m_6443_(targetType, f_26135_.m_20191_().m_82400_(range),
                candidate -> candidate != f_26135_ && candidate.m_6084_() && !candidate.m_5833_()
                        && !(candidate instanceof Player player && player.m_150110_().f_35937_))) {
            double distance = candidate.m_20280_(f_26135_);
            if (distance <= best) {
                best = distance;
                found = candidate;
            }
        }
        return found != null;
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(found);
    }
}
