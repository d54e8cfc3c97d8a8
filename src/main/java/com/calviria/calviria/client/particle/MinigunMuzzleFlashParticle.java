/*
 * MinigunMuzzleFlashParticle is a very short-lived textured particle. Its constructor cuts the
 * incoming velocity to 4% and picks its settings at random, and each m_5989_ step fades f_107230_
 * linearly with f_107224_ / f_107225_, shrinks f_107663_ by a fixed factor and spins f_107231_
 * quickly. Unlike the other particle classes here, it keeps no SpriteSet and calls m_108335_ only
 * once, in the constructor. It also has no early return on f_107220_.
 */
package com.calviria.calviria.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

public class MinigunMuzzleFlashParticle extends TextureSheetParticle {
    protected MinigunMuzzleFlashParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd * 0.04D, yd * 0.04D, zd * 0.04D);
        this.f_172258_ = 0.68F;
        this.f_107226_ = 0.0F;
        this.f_107219_ = false;
        // f_107225_ is only 3 plus a small draw, so progress moves in large jumps. For example,
        // with f_107225_ at 4, f_107224_ = 1 gives progress 0.25.
        this.f_107225_ = 3 + this.f_107223_.m_188503_(2);
        this.f_107663_ = 0.26F + this.f_107223_.m_188501_() * 0.12F;
        this.f_107227_ = 1.0F;
        this.f_107228_ = 0.74F + this.f_107223_.m_188501_() * 0.16F;
        this.f_107229_ = 0.18F;
        this.f_107230_ = 0.96F;
        this.f_107231_ = this.f_107223_.m_188501_() * ((float) Math.PI * 2.0F);
        this.f_107204_ = this.f_107231_;
        this.m_108335_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        float progress = (float) this.f_107224_ / this.f_107225_;
        // Math.max keeps f_107230_ from going negative if f_107224_ passes f_107225_. Progress 0.5
        // gives 0.48.
        this.f_107230_ = Math.max(0.0F, 0.96F * (1.0F - progress));
        // This compounds on every step, so after three steps f_107663_ is about 0.59 of its
        // starting value (0.84 cubed).
        this.f_107663_ *= 0.84F;
        this.f_107204_ = this.f_107231_;
        // f_107204_ is updated first, so it always trails f_107231_ by the 0.42 step.
        this.f_107231_ += 0.42F;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new MinigunMuzzleFlashParticle(level, x, y, z, xd, yd, zd, sprites);
        }
    }
}
