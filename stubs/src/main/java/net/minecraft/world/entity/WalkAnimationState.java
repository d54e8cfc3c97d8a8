// Stand-in for Minecraft's WalkAnimationState: only what this mod calls, with plain behaviour.
package net.minecraft.world.entity;

/** How far a living entity's limbs have swung, and how fast, from how far it moved each tick. */
public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    /** Moves the swing on by a tick in which the entity moved the distance given. */
    public void update(float distance) {
        speedOld = speed;
        speed += (Math.min(distance * 4.0F, 1.0F) - speed) * 0.4F;
        position += speed;
    }

    public float m_267711_(float partialTick) {
        return speedOld + (speed - speedOld) * partialTick;
    }

    public float m_267590_(float partialTick) {
        return position - speed * (1.0F - partialTick);
    }
}
