/*
 * ClaymoreSporeParticle is a textured particle that picks its settings at random once, in the
 * constructor. After that, each m_5989_ step fades f_107230_, grows f_107663_ from the stored
 * baseSize, and sways f_107215_ and f_107217_, all driven by the ratio of f_107224_ to f_107225_.
 * The nested Provider holds one SpriteSet and gives it to every particle it builds, and each
 * particle keeps it so it can pass it to m_108339_ on every step.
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

public class ClaymoreSporeParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float baseSize;

    protected ClaymoreSporeParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        // 0.018 is added to yd before the superclass gets it, so even a zero yd starts from that
        // value.
        super(level, x, y, z, xd, yd + 0.018D, zd);
        this.sprites = sprites;
        this.f_172258_ = 0.92F;
        this.f_107226_ = -0.002F;
        this.f_107219_ = false;
        // f_107225_ is the divisor of progress in m_5989_, so a larger draw here stretches every
        // age-based curve below.
        this.f_107225_ = 42 + this.f_107223_.m_188503_(30);
        // baseSize is kept apart because m_5989_ rescales f_107663_ from it on every step instead
        // of compounding.
        this.baseSize = 0.07F + this.f_107223_.m_188501_() * 0.08F;
        this.f_107663_ = this.baseSize;
        this.f_107227_ = 1.0F;
        this.f_107228_ = 0.78F + this.f_107223_.m_188501_() * 0.20F;
        this.f_107229_ = 0.08F + this.f_107223_.m_188501_() * 0.08F;
        this.f_107230_ = 0.95F;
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

        // The float cast avoids integer division, which would give 0 until f_107224_ reached
        // f_107225_.
        float progress = (float) this.f_107224_ / this.f_107225_;
        // f_107230_ stays at 0.95 up to progress 0.64, then falls linearly to 0 at progress 1. For
        // example, progress 0.82 gives 0.18 / 0.36 = 0.5, so f_107230_ is 0.475.
        this.f_107230_ = 0.95F * Mth.m_14036_((1.0F - progress) / 0.36F, 0.0F, 1.0F);
        // With baseSize 0.1 and progress 0.5, f_107663_ is 0.1 × 1.4 = 0.14.
        this.f_107663_ = this.baseSize * (1.0F + progress * 0.8F);
        // Mixing f_107212_ here, and f_107214_ on the next line, into the phase puts particles at
        // different positions out of step. Each nudge is at most 0.0008.
        this.f_107215_ += Math.sin((this.f_107224_ + this.f_107212_ * 3.0D) * 0.18D) * 0.0008D;
        this.f_107217_ += Math.cos((this.f_107224_ + this.f_107214_ * 3.0D) * 0.18D) * 0.0008D;
        // f_107204_ takes the old f_107231_ before the 0.025 is added, so the two hold consecutive
        // values.
        this.f_107204_ = this.f_107231_;
        this.f_107231_ += 0.025F;
        this.m_108339_(sprites);
    }

    @Override
    public int m_6355_(float partialTick) {
        return 240;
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
            return new ClaymoreSporeParticle(level, x, y, z, xd, yd, zd, sprites);
        }
    }
}
