// Stand-in for Minecraft's Camera: only what this mod calls, with plain behaviour.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** The camera: at the eyes of the entity it follows. */
public class Camera {
    private Vec3 position = Vec3.f_82478_;

    /** Moves the camera to the entity's eyes, as each frame does. */
    public void setup(Entity entity) {
        position = new Vec3(entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.85D, entity.m_20189_());
    }

    public Vec3 m_90583_() {
        return position;
    }
}
