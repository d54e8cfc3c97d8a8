// Stand-in for Minecraft's ParticleOptions: what a level is asked to show as particles; nothing is drawn.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
