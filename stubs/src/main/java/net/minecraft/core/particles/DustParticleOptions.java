// Stand-in for Minecraft's DustParticleOptions: coloured dust of a size, as the mod asks for it.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    public DustParticleOptions(Vector3f color, float scale) {
    }
}
