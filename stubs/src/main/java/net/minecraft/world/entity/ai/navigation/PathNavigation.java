// Stand-in for Minecraft's PathNavigation: a mob walking to a point; only what this mod calls, plain movement with no paths.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Each tick the mob walks straight toward the point, on its own level, by its movement speed times the speed
 * modifier, facing where it goes; it is done when it gets there or is stopped. The stand-in's levels have no
 * blocks in the way, so every point can be reached.
 */
public class PathNavigation {
    protected final Mob f_26494_;
    private Vec3 destination;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.f_26494_ = mob;
    }

    /** Walks to where the entity stands now. */
    public boolean m_5624_(Entity entity, double speedModifier) {
        return m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speedModifier);
    }

    public boolean m_26519_(double x, double y, double z, double speedModifier) {
        this.destination = new Vec3(x, f_26494_.m_20186_(), z);
        this.speedModifier = speedModifier;
        return true;
    }

    public void m_26573_() {
        destination = null;
    }

    public boolean m_26571_() {
        return destination == null;
    }

    /** One step toward the point. */
    public void tick() {
        if (destination == null) {
            return;
        }
        AttributeInstance speed = f_26494_.m_21051_(Attributes.f_22279_);
        double step = speedModifier * (speed == null ? 0.0D : speed.m_22135_());
        Vec3 offset = new Vec3(destination.f_82479_ - f_26494_.m_20185_(), 0.0D, destination.f_82481_ - f_26494_.m_20189_());
        double distance = offset.m_82553_();
        if (distance <= step) {
            f_26494_.m_6034_(destination.f_82479_, f_26494_.m_20186_(), destination.f_82481_);
            destination = null;
            return;
        }
        Vec3 move = offset.m_82490_(step / distance);
        f_26494_.m_6034_(f_26494_.m_20185_() + move.f_82479_, f_26494_.m_20186_(), f_26494_.m_20189_() + move.f_82481_);
        f_26494_.m_146922_((float) Math.toDegrees(Math.atan2(offset.f_82481_, offset.f_82479_)) - 90.0F);
    }
}
