// Stand-in for Minecraft's Particle: only what this mod calls, with plain behaviour.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

/** A particle that moves each tick, slowed by friction and pulled by gravity, until its lifetime ends. */
public abstract class Particle {
    protected final ClientLevel level;
    protected double xo;
    protected double yo;
    protected double zo;
    protected double f_107212_;
    protected double f_107213_;
    protected double f_107214_;
    protected double f_107215_;
    protected double f_107216_;
    protected double f_107217_;
    protected boolean f_107219_ = true;
    protected boolean f_107220_;
    protected final RandomSource f_107223_ = RandomSource.m_216327_();
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107226_;
    protected float f_107227_ = 1.0F;
    protected float f_107228_ = 1.0F;
    protected float f_107229_ = 1.0F;
    protected float f_107230_ = 1.0F;
    protected float f_107231_;
    protected float f_107204_;
    protected float f_172258_ = 0.98F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        this.f_107212_ = this.xo = x;
        this.f_107213_ = this.yo = y;
        this.f_107214_ = this.zo = z;
        this.f_107225_ = (int) (4.0F / (f_107223_.m_188501_() * 0.9F + 0.1F));
    }

    /** Starts with the speed given, a little scattered. */
    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        this.f_107215_ = xd + (f_107223_.m_188501_() * 2.0F - 1.0F) * 0.4F * 0.1D;
        this.f_107216_ = yd + (f_107223_.m_188501_() * 2.0F - 1.0F) * 0.4F * 0.1D;
        this.f_107217_ = zd + (f_107223_.m_188501_() * 2.0F - 1.0F) * 0.4F * 0.1D;
    }

    public void m_5989_() {
        xo = f_107212_;
        yo = f_107213_;
        zo = f_107214_;
        if (f_107224_++ >= f_107225_) {
            f_107220_ = true;
            return;
        }
        f_107216_ -= 0.04D * f_107226_;
        f_107212_ += f_107215_;
        f_107213_ += f_107216_;
        f_107214_ += f_107217_;
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
    }

    public abstract ParticleRenderType m_7556_();

    /** The packed light the particle is drawn with: the light at its place, which in the stand-in is full day. */
    public int m_6355_(float partialTick) {
        return 15 << 20 | 15 << 4;
    }

    /** Whether the particle is still alive; the engine drops it once it is not. */
    public boolean isAlive() {
        return !f_107220_;
    }
}
