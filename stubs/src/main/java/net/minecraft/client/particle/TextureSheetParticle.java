// Stand-in for Minecraft's TextureSheetParticle: only what this mod calls, with plain behaviour.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/** A camera-facing square of one sprite from its sprite set. */
public abstract class TextureSheetParticle extends Particle {
    /** The quad's half size. */
    protected float f_107663_ = 0.1F * (f_107223_.m_188501_() * 0.5F + 0.5F) * 2.0F;
    protected TextureAtlasSprite f_108321_;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    /** A random sprite from the set. */
    public void m_108335_(SpriteSet sprites) {
        f_108321_ = sprites.m_213979_(f_107223_);
    }

    /** The sprite for how far through its life the particle is. */
    public void m_108339_(SpriteSet sprites) {
        if (!f_107220_) {
            f_108321_ = sprites.m_5819_(f_107224_, f_107225_);
        }
    }
}
