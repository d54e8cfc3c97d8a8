// Stand-in for Minecraft's TargetGoal: the base of the goals that choose a mob's target; plain behaviour.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

/** The chosen target is kept while it lives, is no spectator and stays within the mob's follow range; then it is let go. */
public abstract class TargetGoal extends Goal {
    protected final Mob f_26135_;

    protected TargetGoal(Mob mob) {
        this.f_26135_ = mob;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    protected double followDistance() {
        AttributeInstance followRange = f_26135_.m_21051_(Attributes.f_22277_);
        return followRange == null ? 16.0D : followRange.m_22135_();
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = f_26135_.m_5448_();
        return target != null && target.m_6084_() && !target.m_5833_()
                && f_26135_.m_20280_(target) <= followDistance() * followDistance();
    }

    @Override
    public void m_8041_() {
        f_26135_.m_6710_(null);
    }
}
