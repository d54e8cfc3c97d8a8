/*
 * MinigunSteamParticle is a grey textured particle that starts fully transparent. It fades in and
 * then out as f_107224_ / f_107225_ rises, and widens from a stored baseSize to 3.2 times that
 * size. The constructor cuts the incoming velocity to 18%, adds an offset on y, and picks one tone
 * for all three colour channels. Each m_5989_ step also adds a fixed 0.0009 to f_107216_ and
 * passes the SpriteSet that Provider supplied to m_108339_.
 */
package com.calviria.calviria.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

public class MinigunSteamParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float baseSize;

    protected MinigunSteamParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        // For example, a yd of 0.1 becomes 0.1 × 0.18 + 0.018 = 0.036.
        super(level, x, y, z, xd * 0.18D, yd * 0.18D + 0.018D, zd * 0.18D);
        this.sprites = sprites;
        this.f_172258_ = 0.86F;
        this.f_107226_ = -0.001F;
        this.f_107219_ = false;
        this.f_107225_ = 24 + this.f_107223_.m_188503_(12);
        this.baseSize = 0.14F + this.f_107223_.m_188501_() * 0.08F;
        this.f_107663_ = this.baseSize;
        // One tone is written to f_107227_, f_107228_ and f_107229_ so that the three stay equal.
        float tone = 0.76F + this.f_107223_.m_188501_() * 0.16F;
        this.f_107227_ = tone;
        this.f_107228_ = tone;
        this.f_107229_ = tone;
        // f_107230_ starts at 0 and is raised only by the fade-in in m_5989_.
        this.f_107230_ = 0.0F;
        this.f_107231_ = this.f_107223_.m_188501_() * ((float) Math.PI * 2.0F);
        this.f_107204_ = this.f_107231_;
        this.m_108335_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        if (this.f_107220_) {
            return;
        }

        float progress = (float) this.f_107224_ / this.f_107225_;
        // fadeIn reaches 1 at progress 0.22, and fadeOut stays at 1 until progress 0.28 and then
        // falls to 0 at progress 1. At progress 0.11, for example, the product is 0.5, so
        // f_107230_ is 0.29.
        float fadeIn = Mth.m_14036_(progress / 0.22F, 0.0F, 1.0F);
        float fadeOut = Mth.m_14036_((1.0F - progress) / 0.72F, 0.0F, 1.0F);
        this.f_107230_ = 0.58F * fadeIn * fadeOut;
        // At progress 1, f_107663_ is 3.2 times baseSize, and at progress 0.5 it is 2.1 times.
        this.f_107663_ = this.baseSize * (1.0F + progress * 2.2F);
        // This is added after the superclass step has run, on every step that gets past the
        // f_107220_ check.
        this.f_107216_ += 0.0009D;
        this.f_107204_ = this.f_107231_;
        this.f_107231_ += 0.018F;
        this.m_108339_(sprites);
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
            return new MinigunSteamParticle(level, x, y, z, xd, yd, zd, sprites);
        }
    }
}
