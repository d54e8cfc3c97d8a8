// Stand-in for Minecraft's FloatGoal: a mob swims up in water; only what this mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    public FloatGoal(Mob mob) {
        m_7021_(EnumSet.of(Flag.JUMP));
    }

    /** The stand-in's levels hold no water or lava, so a mob never has to swim. */
    @Override
    public boolean m_8036_() {
        return false;
    }
}
