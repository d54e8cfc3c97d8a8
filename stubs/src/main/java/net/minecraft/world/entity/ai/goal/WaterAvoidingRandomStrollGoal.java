// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal: an idle mob now and then walks somewhere near; only what this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;

/**
 * A mob with no target starts, on one tick in 120, to walk to a random point up to 10 blocks away, and goes
 * on until it gets there. There is no water in the stand-in's levels to keep away from.
 */
public class WaterAvoidingRandomStrollGoal extends Goal {
    private final PathfinderMob mob;
    private final double speedModifier;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        return mob.m_5448_() == null && mob.m_21573_().m_26571_() && mob.m_217043_().m_188503_(120) == 0;
    }

    @Override
    public boolean m_8045_() {
        return !mob.m_21573_().m_26571_();
    }

    @Override
    public void m_8056_() {
        double x = mob.m_20185_() + mob.m_217043_().m_188501_() * 20.0F - 10.0D;
        double z = mob.m_20189_() + mob.m_217043_().m_188501_() * 20.0F - 10.0D;
        mob.m_21573_().m_26519_(x, mob.m_20186_(), z, speedModifier);
    }

    @Override
    public void m_8041_() {
        mob.m_21573_().m_26573_();
    }
}
