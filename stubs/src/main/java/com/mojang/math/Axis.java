// Stand-in for Minecraft's Axis: only what this mod calls, with plain behaviour (JOML does the maths).
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis: the X, Y and Z axes, each turning counter-clockwise when looked along from its positive end. */
@FunctionalInterface
public interface Axis {
    Axis f_252529_ = angle -> new Quaternionf().rotationX(angle);
    Axis f_252436_ = angle -> new Quaternionf().rotationY(angle);
    Axis f_252403_ = angle -> new Quaternionf().rotationZ(angle);

    /** The rotation by the angle in radians. */
    Quaternionf m_252961_(float radians);

    default Quaternionf m_252977_(float degrees) {
        return m_252961_(degrees * ((float) Math.PI / 180.0F));
    }
}
