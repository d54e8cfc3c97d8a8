// Stand-in for Minecraft's ParticleRenderType: only what this mod calls, with plain behaviour.
package net.minecraft.client.particle;

/** How a particle's sprite is drawn. */
public interface ParticleRenderType {
    ParticleRenderType f_107430_ = new ParticleRenderType() {
        @Override
        public String toString() {
            return "PARTICLE_SHEET_OPAQUE";
        }
    };
    ParticleRenderType f_107431_ = new ParticleRenderType() {
        @Override
        public String toString() {
            return "PARTICLE_SHEET_TRANSLUCENT";
        }
    };
}
