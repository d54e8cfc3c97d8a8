// Stand-in for Minecraft's JumpControl: a mob asked to jump jumps on its next tick; only what this mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class JumpControl {
    private final Mob mob;
    private boolean jump;

    public JumpControl(Mob mob) {
        this.mob = mob;
    }

    public void m_24901_() {
        jump = true;
    }

    /** A jump asked for gives the mob an upward motion of 0.42. */
    public void tick() {
        if (jump) {
            mob.m_20334_(mob.m_20184_().f_82479_, 0.42D, mob.m_20184_().f_82481_);
            jump = false;
        }
    }
}
