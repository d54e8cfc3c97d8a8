/*
 * SmokyChainSmokeParticle is a small, long-lived grey smoke particle built like the morel smoke
 * particle but with gentler values. The constructor keeps 20% of the horizontal input and 14% of
 * the vertical input, adds a small jitter and lift, and picks a size, f_107225_, a tone and a
 * curlSpeed at random. On each m_5989_ step, f_107230_ follows a boosted fade curve clamped to 1,
 * f_107663_ grows to 1.72 times baseQuadSize, and f_107215_ and f_107217_ receive small sine and
 * cosine nudges. The step also adds a constant to f_107216_, spins f_107231_ by curlSpeed, and
 * passes the Provider's SpriteSet to m_108339_.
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

public class SmokyChainSmokeParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float baseQuadSize;
    private final float curlSpeed;

    protected SmokyChainSmokeParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);
        this.sprites = sprites;
        this.f_172258_ = 0.86F;
        this.f_107226_ = -0.0012F;
        // The jitter is scaled by 0.008, and the lift on y is 0.004 plus up to 0.007 times a draw,
        // smaller than in the morel smoke.
        this.f_107215_ = xd * 0.20D + (this.f_107223_.m_188500_() - 0.5D) * 0.008D;
        this.f_107216_ = yd * 0.14D + 0.004D + this.f_107223_.m_188500_() * 0.007D;
        this.f_107217_ = zd * 0.20D + (this.f_107223_.m_188500_() - 0.5D) * 0.008D;
        this.baseQuadSize = 0.195F + this.f_107223_.m_188501_() * 0.12F;
        this.f_107663_ = this.baseQuadSize;
        // f_107225_ is 68 plus a draw, which makes this particle longer-lived than the morel
        // smoke's 52.
        this.f_107225_ = 68 + this.f_107223_.m_188503_(28);
        this.f_107219_ = false;
        this.curlSpeed = 0.008F + this.f_107223_.m_188501_() * 0.010F;
        float tone = 0.84F + this.f_107223_.m_188501_() * 0.13F;
        this.f_107227_ = tone;
        this.f_107228_ = tone;
        this.f_107229_ = tone;
        // The value 1.0 holds only until m_5989_ first overwrites it with the fade curve.
        this.f_107230_ = 1.0F;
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

        float ageProgress = (float) this.f_107224_ / this.f_107225_;
        // fadeIn is full at progress 0.07, and fadeOut starts falling after progress 0.72.
        float fadeIn = Mth.m_14036_(ageProgress / 0.07F, 0.0F, 1.0F);
        float fadeOut = Mth.m_14036_((1.0F - ageProgress) / 0.28F, 0.0F, 1.0F);
        // The 1.25 boost, clamped to 1, keeps f_107230_ at full between progress 0.056 and 0.776,
        // where fadeIn × fadeOut is at least 0.8. At progress 0.028, for example, it is 1.25 × 0.4
        // = 0.5.
        this.f_107230_ = Mth.m_14036_(1.25F * fadeIn * fadeOut, 0.0F, 1.0F);
        // At progress 1, the size reaches 1.72 times baseQuadSize.
        this.f_107663_ = this.baseQuadSize * (1.0F + ageProgress * 0.72F);

        // Each nudge is at most 0.0009, half the morel smoke's value, and the two rates, 0.24 and
        // 0.21, differ so the x and z nudges drift apart.
        double curl = Math.sin(this.f_107224_ * 0.24D + this.curlSpeed * 80.0F) * 0.0009D;
        double cross = Math.cos(this.f_107224_ * 0.21D + this.curlSpeed * 60.0F) * 0.0009D;
        this.f_107215_ += curl;
        this.f_107217_ += cross;
        // This lift is applied every step and is smaller than the morel smoke's 0.00045.
        this.f_107216_ += 0.00016D;
        this.f_107204_ = this.f_107231_;
        this.f_107231_ += this.curlSpeed;
        this.m_108339_(sprites);
    }

    @Override
    public ParticleRenderType m_7556_() {
        // This class uses f_107431_, as the spore, minigun and morel particles do.
        return ParticleRenderType.f_107431_;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
            return new SmokyChainSmokeParticle(level, x, y, z, xd, yd, zd, sprites);
        }
    }
}
