/*
 * A stationary trap mob that, on the server, looks every third tick for a live non-spectator
 * player inside its bounding box grown by 2.75 blocks. The first such player sets it off: a burst
 * of spore particles and a sound, and 100 ticks of sleep for every live creature within 5 blocks
 * except mushrooms. It then stays 8 ticks and removes itself. The triggered flag and the count are
 * saved, so a reloaded trap neither bursts twice nor stays forever.
 */
package com.calviria.calviria.entity;

import com.calviria.calviria.effect.HunterMobEffects;
import com.calviria.calviria.particle.HunterParticles;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class ClaymoreMushroomEntity extends PathfinderMob {
    /**
     * Growth of the bounding box, in blocks, for the trigger search; this is a box, not a sphere.
     */
    private static final double TRIGGER_RADIUS = 2.75D;
    /**
     * Grows the search box and is also a true distance limit inside burstSpores.
     */
    private static final double SPORE_RADIUS = 5.0D;
    private static final int SLEEP_DURATION_TICKS = 100;
    private static final int BURST_LINGER_TICKS = 8;

    private boolean triggered;
    private int discardTicks;

    public ClaymoreMushroomEntity(EntityType<? extends ClaymoreMushroomEntity> entityType, Level level) {
        super(entityType, level);
        this.m_21530_();
    }

    /**
     * Four health and zero movement speed; the tick also clears horizontal motion.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 4.0D)
                .m_22268_(Attributes.f_22279_, 0.0D)
                .m_22268_(Attributes.f_22277_, 5.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    public static boolean canSpawn(EntityType<ClaymoreMushroomEntity> entityType, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        return Mob.m_217057_(entityType, level, spawnType, pos, random);
    }

    /**
     * No goals, so it never moves or picks targets by itself.
     */
    @Override
    protected void m_8099_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Horizontal motion is cleared every tick on both sides, while vertical motion is kept so
        // it can still fall.
        this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);

        if (this.m_9236_().m_5776_()) {
            return;
        }

        // Once burst it only counts ticks and is removed on the eighth; a second burst is not
        // possible.
        if (this.triggered) {
            this.discardTicks++;
            if (this.discardTicks >= BURST_LINGER_TICKS) {
                this.m_146870_();
            }
            return;
        }

        // Searches only on ticks divisible by 3.
        if (this.f_19797_ % 3 != 0) {
            return;
        }

        List<LivingEntity> candidates = this.m_9236_().m_6443_(
                LivingEntity.class,
                this.m_20191_().m_82400_(TRIGGER_RADIUS),
                this::canTrigger
        );
        if (!candidates.isEmpty()) {
            this.burstSpores();
        }
    }

    private boolean canTrigger(LivingEntity entity) {
        return entity instanceof Player && entity.m_6084_() && !entity.m_5833_();
    }

    /**
     * Any live non-spectator creature is affected, players and other mobs alike, but never another
     * mushroom.
     */
    private boolean canBeAffected(LivingEntity entity) {
        return entity != this
                && !(entity instanceof ClaymoreMushroomEntity)
                && entity.m_6084_()
                && !entity.m_5833_();
    }

    private void burstSpores() {
        // Set first, so the tick stops searching from then on and starts counting down to removal.
        this.triggered = true;
        this.discardTicks = 0;

        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            // Spores start at 70% of the entity's height.
            double sporeY = this.m_20186_() + (double) this.m_20206_() * 0.7D;
            serverLevel.m_8767_(
                    HunterParticles.CLAYMORE_SPORE.get(),
                    this.m_20185_(),
                    sporeY,
                    this.m_20189_(),
                    130,
                    1.4D,
                    0.75D,
                    1.4D,
                    0.12D
            );
            serverLevel.m_5594_(
                    null,
                    this.m_20183_(),
                    SoundEvents.f_12291_,
                    SoundSource.HOSTILE,
                    1.15F,
                    0.72F
            );

            for (LivingEntity affected : serverLevel.m_6443_(
                    LivingEntity.class,
                    this.m_20191_().m_82400_(SPORE_RADIUS),
                    this::canBeAffected
            )) {
                // The box results are cut to a 5-block radius between positions, so a creature in
                // a box corner beyond 5 blocks is skipped.
                if (affected.m_20280_(this) <= SPORE_RADIUS * SPORE_RADIUS) {
                    affected.m_7292_(new MobEffectInstance(HunterMobEffects.SLEEPING.get(), SLEEP_DURATION_TICKS, 0, false, false, true));
                }
            }
        }
    }

    /**
     * Cannot be pushed, and the push-on-contact override below does nothing, so it stays put.
     */
    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected void m_7324_(Entity entity) {
    }

    /**
     * Saving the burst state lets a trap reloaded mid-count finish its countdown instead of
     * bursting again.
     */
    @Override
    public void m_7380_(CompoundTag compound) {
        super.m_7380_(compound);
        compound.m_128379_("Triggered", this.triggered);
        compound.m_128405_("DiscardTicks", this.discardTicks);
    }

    @Override
    public void m_7378_(CompoundTag compound) {
        super.m_7378_(compound);
        this.triggered = compound.m_128471_("Triggered");
        this.discardTicks = compound.m_128451_("DiscardTicks");
    }

    @Override
    protected SoundEvent m_7515_() {
        return null;
    }
}
