// Stand-in for Minecraft's ParticleType: a kind of particle, registered by name; nothing is drawn.
package net.minecraft.core.particles;

public class ParticleType<T> {
    protected ParticleType(boolean overrideLimiter) {
    }
}
