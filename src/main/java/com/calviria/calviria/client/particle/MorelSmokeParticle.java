/*
 * MorelSmokeParticle is a large grey smoke particle. Its constructor replaces the incoming
 * velocity with a scaled, jittered version and starts fully transparent. Each m_5989_ step then
 * computes progress as f_107224_ / f_107225_ and uses it to fade f_107230_ in and out and to grow
 * f_107663_ from baseQuadSize. It also nudges f_107215_ and f_107217_ with sine and cosine terms
 * and adds a constant to f_107216_. A per-particle curlSpeed is used both as a fixed phase offset
 * for those terms and as the spin rate of f_107231_.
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

public class MorelSmokeParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float baseQuadSize;
    private final float curlSpeed;

    protected MorelSmokeParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd, SpriteSet sprites) {
        // The superclass receives the raw velocity, but the next three lines overwrite it.
        super(level, x, y, z, xd, yd, zd);
        this.sprites = sprites;
        this.f_172258_ = 0.91F;
        this.f_107226_ = -0.0025F;
        // The x and z parts keep 35% of the input plus a centred random jitter scaled by 0.018.
        // The y part keeps 30% plus 0.012 plus a random amount scaled by 0.018.
        this.f_107215_ = xd * 0.35D + (this.f_107223_.m_188500_() - 0.5D) * 0.018D;
        this.f_107216_ = yd * 0.30D + 0.012D + this.f_107223_.m_188500_() * 0.018D;
        this.f_107217_ = zd * 0.35D + (this.f_107223_.m_188500_() - 0.5D) * 0.018D;
        this.baseQuadSize = 0.38F + this.f_107223_.m_188501_() * 0.28F;
        this.f_107663_ = this.baseQuadSize;
        this.f_107225_ = 52 + this.f_107223_.m_188503_(34);
        this.f_107219_ = false;
        // curlSpeed is fixed for the particle's life. It is used as the per-step increment of
        // f_107231_ and, multiplied by 80 and 60, as a constant phase shift in curl and cross.
        this.curlSpeed = 0.012F + this.f_107223_.m_188501_() * 0.014F;
        float tone = 0.88F + this.f_107223_.m_188501_() * 0.10F;
        this.f_107227_ = tone;
        this.f_107228_ = tone;
        this.f_107229_ = tone;
        // f_107230_ starts at 0 and becomes visible only through fadeIn.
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

        float ageProgress = (float) this.f_107224_ / this.f_107225_;
        // fadeIn reaches 1 at progress 0.18, and fadeOut begins falling after progress 0.38. At
        // progress 0.09, for example, f_107230_ is 0.92 × 0.5 = 0.46.
        float fadeIn = Mth.m_14036_(ageProgress / 0.18F, 0.0F, 1.0F);
        float fadeOut = Mth.m_14036_((1.0F - ageProgress) / 0.62F, 0.0F, 1.0F);
        this.f_107230_ = 0.92F * fadeIn * fadeOut;
        // At progress 1, the size reaches 2.7 times baseQuadSize.
        this.f_107663_ = this.baseQuadSize * (1.0F + ageProgress * 1.7F);

        // The two rates, 0.32 and 0.27, differ, so the x and z nudges drift out of step. Each
        // nudge is at most 0.0018 per step.
        double curl = Math.sin(this.f_107224_ * 0.32D + this.curlSpeed * 80.0F) * 0.0018D;
        double cross = Math.cos(this.f_107224_ * 0.27D + this.curlSpeed * 60.0F) * 0.0018D;
        this.f_107215_ += curl;
        this.f_107217_ += cross;
        this.f_107216_ += 0.00045D;
        this.f_107204_ = this.f_107231_;
        this.f_107231_ += this.curlSpeed;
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
            return new MorelSmokeParticle(level, x, y, z, xd, yd, zd, sprites);
        }
    }
}
