/*
 * Runs short-lived visual and damage effects for the Crazy Slots abilities, picking its behaviour
 * from a synced style number. Static spawn helpers build each entity through create, which fills
 * the synced fields, and then pass it to the level with m_7967_. Each tick, m_8119_ runs
 * tickServer on the server, which dispatches to a per-style tick method by style, and then counts
 * LIFE_TICKS down until the entity ends. Direction, scale, lifetime, damage and owner UUID live in
 * synced data so both sides can read them. grantedWeapon, impactApplied and hitTargets are
 * server-side guards that stop one-time actions from repeating, and m_7380_/m_7378_ save and
 * restore the whole state.
 */
package com.calviria.calviria.entity;

import com.calviria.calviria.abilities.crazyslots.CrazySlotsManager;
import com.calviria.calviria.damage.HunterDamageSources;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.effect.HunterMobEffects;
import com.calviria.calviria.util.HunterDataUtil;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class CrazySlotsEffectEntity extends Entity {

    /**
     * Style ids are stored in the synced STYLE field and compared in tickServer and in the
     * is...VisualFor checks, so each value must stay distinct.
     */
    public static final int STYLE_SLOT = 0;
    public static final int STYLE_WEAPON_CONJURE = 1;
    public static final int STYLE_SILENT_WALTZ = 2;
    public static final int STYLE_WIND_FOLLOW = 3;
    public static final int STYLE_RED_HOLD = 4;
    public static final int STYLE_WIND_BURST = 5;
    public static final int STYLE_WIND_STORM = 6;
    public static final int STYLE_SLOT_NINE_STRIKE = 7;
    public static final int STYLE_BLUE_HOLD = 8;
    public static final int STYLE_BLUE_BEAM = 9;
    public static final int STYLE_BLUE_BEAM_OVERDRIVE = 10;
    public static final int STYLE_ELECTRIC_ORB = 11;
    public static final int STYLE_BIG_BANG_BEAM = 12;

    /**
     * Each synced accessor is registered once for this class and given its default in m_8097_; the
     * generic types give integers for style, roll and lifetimes, floats for scale, direction and
     * damage, and an optional UUID for the owner.
     */
    private static final EntityDataAccessor<Integer> STYLE = SynchedEntityData.m_135353_(CrazySlotsEffectEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> ROLL = SynchedEntityData.m_135353_(CrazySlotsEffectEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> SCALE = SynchedEntityData.m_135353_(CrazySlotsEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> LIFE_TICKS = SynchedEntityData.m_135353_(CrazySlotsEffectEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> MAX_LIFE_TICKS = SynchedEntityData.m_135353_(CrazySlotsEffectEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DIR_X = SynchedEntityData.m_135353_(CrazySlotsEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Y = SynchedEntityData.m_135353_(CrazySlotsEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DIR_Z = SynchedEntityData.m_135353_(CrazySlotsEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DAMAGE = SynchedEntityData.m_135353_(CrazySlotsEffectEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Optional<UUID>> OWNER_ID = SynchedEntityData.m_135353_(CrazySlotsEffectEntity.class, EntityDataSerializers.f_135041_);

    /**
     * Set once the slot style has handed out its weapon at tick 20, and saved as GrantedWeapon so
     * a reloaded slot does not grant again.
     */
    private boolean grantedWeapon;
    /**
     * Set when the slot-nine strike applies its area hit, so the hit happens once; m_7378_ also
     * forces it true on reload.
     */
    private boolean impactApplied;
    /**
     * UUIDs already damaged by this wind burst; Set.add returning false skips a target, so each
     * entity is hit at most once per burst. It is not written to the tag, so it starts empty after
     * a reload.
     */
    private final Set<UUID> hitTargets = new HashSet<>();

    public CrazySlotsEffectEntity(EntityType<? extends CrazySlotsEffectEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.f_19811_ = true;
        this.m_20242_(true);
    }

    /**
     * Lives 30 ticks with the rolled number as ROLL; tickServer grants the weapon at tick 20, so
     * this lifetime must stay above 20 or the grant never happens.
     */
    public static void spawnSlot(ServerLevel level, ServerPlayer owner, Vec3 position, Vec3 direction, int rolledSlotNumber) {
        CrazySlotsEffectEntity entity = create(level, owner, position, direction, STYLE_SLOT, rolledSlotNumber, 1.0F, 30);
        if (entity != null) {
            level.m_7967_(entity);
        }
    }

    /**
     * Has no branch in tickServer, so it stays where it was spawned and only counts down its 28
     * ticks.
     */
    public static void spawnWeaponConjure(ServerLevel level, ServerPlayer owner, Vec3 position, Vec3 direction, int rolledSlotNumber) {
        CrazySlotsEffectEntity entity = create(level, owner, position, direction, STYLE_WEAPON_CONJURE, rolledSlotNumber, 1.0F, 28);
        if (entity != null) {
            level.m_7967_(entity);
        }
    }

    /**
     * ROLL is fixed at 2 here; tickServer keeps the entity at the owner's feet for as long as an
     * owner entity is found.
     */
    public static void spawnWaltz(ServerLevel level, ServerPlayer owner, Vec3 position, Vec3 direction, float scale, int lifeTicks) {
        CrazySlotsEffectEntity entity = create(level, owner, position, direction, STYLE_SILENT_WALTZ, 2, scale, lifeTicks);
        if (entity != null) {
            level.m_7967_(entity);
        }
    }

    /**
     * Position and facing come from the owner, with roll 1 and a 1200-tick lifetime;
     * tickAttachedRollVisual ends it earlier as soon as the owner's current roll is no longer 1.
     */
    public static void spawnWindFollow(ServerLevel level, ServerPlayer owner, Vec3 direction) {
        CrazySlotsEffectEntity entity = create(level, owner, owner.m_20182_(), horizontalFacing(owner), STYLE_WIND_FOLLOW, 1, 1.0F, 20 * 60);
        if (entity != null) {
            level.m_7967_(entity);
        }
    }

    /**
     * Same pattern as the wind-follow visual, but bound to roll 8, so it ends once
     * CrazySlotsManager reports another roll.
     */
    public static void spawnRedHold(ServerLevel level, ServerPlayer owner, Vec3 direction) {
        CrazySlotsEffectEntity entity = create(level, owner, owner.m_20182_(), horizontalFacing(owner), STYLE_RED_HOLD, 8, 1.0F, 20 * 60);
        if (entity != null) {
            level.m_7967_(entity);
        }
    }

    /**
     * Bound to roll 7 with a 600-tick limit; it ends earlier when the owner's roll changes.
     */
    public static void spawnBlueHold(ServerLevel level, ServerPlayer owner, Vec3 direction) {
        CrazySlotsEffectEntity entity = create(level, owner, owner.m_20182_(), horizontalFacing(owner), STYLE_BLUE_HOLD, 7, 1.0F, 20 * 30);
        if (entity != null) {
            level.m_7967_(entity);
        }
    }

    /**
     * Damage is written after create, and the velocity is the normalized direction times 1.45;
     * tickWindBurst adds that velocity to the position each tick, so the burst travels 1.45 blocks
     * per tick. Scale 1.35 widens its hitbox.
     */
    public static void spawnWindBurst(ServerLevel level, ServerPlayer owner, Vec3 position, Vec3 direction, float damage, int lifeTicks) {
        CrazySlotsEffectEntity entity = create(level, owner, position, direction, STYLE_WIND_BURST, 1, 1.35F, lifeTicks);
        if (entity != null) {
            entity.f_19804_.m_135381_(DAMAGE, damage);
            entity.m_20256_(entity.getVisualDirection().m_82490_(1.45));
            level.m_7967_(entity);
        }
    }

    /**
     * Scale 2.0 is only stored; tickWindStorm moves the entity above the player every tick
     * regardless of the spawn position.
     */
    public static void spawnWindStorm(ServerLevel level, ServerPlayer owner, Vec3 direction, int lifeTicks) {
        CrazySlotsEffectEntity entity = create(level, owner, owner.m_20182_(), direction, STYLE_WIND_STORM, 1, 2.0F, lifeTicks);
        if (entity != null) {
            level.m_7967_(entity);
        }
    }

    /**
     * The impact happens once progress reaches 0.46 of lifeTicks: for lifeTicks 50 that is tick
     * 23.
     */
    public static void spawnSlotNineStrike(ServerLevel level, ServerPlayer owner, Vec3 center, Vec3 direction, float damage, int lifeTicks) {
        CrazySlotsEffectEntity entity = create(level, owner, center, direction, STYLE_SLOT_NINE_STRIKE, 8, 1.0F, lifeTicks);
        if (entity != null) {
            entity.f_19804_.m_135381_(DAMAGE, damage);
            level.m_7967_(entity);
        }
    }

    /**
     * The spawn position is only a start, because tickBlueBeam moves the beam to the player's
     * held-roll position every tick.
     */
    public static void spawnBlueBeam(ServerLevel level, ServerPlayer owner, Vec3 direction, float damage, int lifeTicks) {
        CrazySlotsEffectEntity entity = create(level, owner, owner.m_146892_(), direction, STYLE_BLUE_BEAM, 7, 1.0F, lifeTicks);
        if (entity != null) {
            entity.f_19804_.m_135381_(DAMAGE, damage);
            level.m_7967_(entity);
        }
    }

    /**
     * Same setup as the blue beam, but tickBlueBeam skips the roll check for it and switches to
     * the wide beam from tick 20.
     */
    public static void spawnBlueBeamOverdrive(ServerLevel level, ServerPlayer owner, Vec3 direction, float damage, int lifeTicks) {
        CrazySlotsEffectEntity entity = create(level, owner, owner.m_146892_(), direction, STYLE_BLUE_BEAM_OVERDRIVE, 7, 1.0F, lifeTicks);
        if (entity != null) {
            entity.f_19804_.m_135381_(DAMAGE, damage);
            level.m_7967_(entity);
        }
    }

    /**
     * Has no tickServer branch, so it stays at origin and lasts only its lifeTicks.
     */
    public static void spawnBigBangBeam(ServerLevel level, ServerPlayer owner, Vec3 origin, Vec3 direction, int lifeTicks) {
        CrazySlotsEffectEntity entity = create(level, owner, origin, direction, STYLE_BIG_BANG_BEAM, 0, 1.0F, lifeTicks);
        if (entity != null) {
            level.m_7967_(entity);
        }
    }

    /**
     * Fires five electric orbs in a flat fan around direction, building a side vector and an up
     * vector so each shot can be offset from the centre line.
     */
    public static void spawnElectricOrbBurst(ServerLevel level, ServerPlayer owner, Vec3 direction, float damage) {
        Vec3 base = direction.m_82556_() > 1.0E-5 ? direction.m_82541_() : owner.m_20154_().m_82541_();
        // Turns base by a right angle in the horizontal plane, e.g. base (0,0,1) gives side
        // (-1,0,0); a straight-up or straight-down base gives a zero vector, so the x axis is used
        // instead.
        Vec3 side = new Vec3(-base.f_82481_, 0.0, base.f_82479_);
        if (side.m_82556_() < 1.0E-5) {
            side = new Vec3(1.0, 0.0, 0.0);
        }
        side = side.m_82541_();
        // Cross product of side and base; with side (-1,0,0) and base (0,0,1) it gives (0,1,0). It
        // falls back to world up if it comes out near zero.
        Vec3 up = side.m_82537_(base);
        if (up.m_82556_() < 1.0E-5) {
            up = new Vec3(0.0, 1.0, 0.0);
        } else {
            up = up.m_82541_();
        }
        Vec3 origin = heldRollPosition(owner, 1.18, 1.30);
        // For i = 0..4, sideOffset is -0.22, -0.11, 0, 0.11, 0.22, and upOffset alternates -0.03,
        // +0.03, so the fan zigzags slightly in height.
        for (int i = 0; i < 5; i++) {
            double sideOffset = (i - 2) * 0.11;
            double upOffset = ((i % 2) - 0.5) * 0.06;
            Vec3 shot = base.m_82549_(side.m_82490_(sideOffset)).m_82549_(up.m_82490_(upOffset)).m_82541_();
            // Each orb starts 0.55 ahead of the held position along its own shot vector, lives 48
            // ticks and moves 1.35 blocks per tick.
            Vec3 start = origin.m_82549_(shot.m_82490_(0.55));
            CrazySlotsEffectEntity entity = create(level, owner, start, shot, STYLE_ELECTRIC_ORB, 8, 1.0F, 48);
            if (entity != null) {
                entity.f_19804_.m_135381_(DAMAGE, damage);
                entity.m_20256_(shot.m_82490_(1.35));
                level.m_7967_(entity);
            }
        }
    }

    /**
     * Returns null when the entity type factory gives none; every spawn helper checks for that
     * before adding the entity.
     */
    private static CrazySlotsEffectEntity create(
            ServerLevel level,
            ServerPlayer owner,
            Vec3 position,
            Vec3 direction,
            int style,
            int rolledSlotNumber,
            float scale,
            int lifeTicks
    ) {
        CrazySlotsEffectEntity entity = HunterEntityTypes.CRAZY_SLOTS_EFFECT.get().m_20615_(level);
        if (entity == null) {
            return null;
        }

        // A near-zero direction falls back to the owner's m_20154_ vector so yaw, pitch and the
        // synced direction are never computed from a zero vector.
        Vec3 safeDirection = direction.m_82556_() > 1.0E-5 ? direction.m_82541_() : owner.m_20154_().m_82541_();
        // Yaw is atan2(x, z) in degrees and pitch is the negated elevation: (1,0,0) gives yaw 90
        // and pitch 0, and (0,1,0) gives pitch -90.
        float yaw = (float) Math.toDegrees(Math.atan2(safeDirection.f_82479_, safeDirection.f_82481_));
        float pitch = (float) -Math.toDegrees(Math.atan2(
                safeDirection.f_82480_,
                Math.sqrt(safeDirection.f_82479_ * safeDirection.f_82479_ + safeDirection.f_82481_ * safeDirection.f_82481_)));

        entity.m_7678_(position.f_82479_, position.f_82480_, position.f_82481_, yaw, pitch);
        entity.setDirection(safeDirection);
        entity.f_19804_.m_135381_(STYLE, style);
        entity.f_19804_.m_135381_(ROLL, rolledSlotNumber);
        // Scale is kept at 0.1 or more and lifetimes at 1 or more, so the countdown in m_8119_
        // ends the entity after at least one tick and getProgress/getFade never divide by zero.
        entity.f_19804_.m_135381_(SCALE, Math.max(0.1F, scale));
        entity.f_19804_.m_135381_(LIFE_TICKS, Math.max(1, lifeTicks));
        entity.f_19804_.m_135381_(MAX_LIFE_TICKS, Math.max(1, lifeTicks));
        entity.f_19804_.m_135381_(OWNER_ID, Optional.of(owner.m_20148_()));
        return entity;
    }

    /**
     * Defaults for all ten synced fields; the direction default (0,0,1) matches the fallback
     * facing used in getVisualDirection and setDirection.
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(STYLE, STYLE_SLOT);
        this.f_19804_.m_135372_(ROLL, 0);
        this.f_19804_.m_135372_(SCALE, 1.0F);
        this.f_19804_.m_135372_(LIFE_TICKS, 20);
        this.f_19804_.m_135372_(MAX_LIFE_TICKS, 20);
        this.f_19804_.m_135372_(DIR_X, 0.0F);
        this.f_19804_.m_135372_(DIR_Y, 0.0F);
        this.f_19804_.m_135372_(DIR_Z, 1.0F);
        this.f_19804_.m_135372_(DAMAGE, 0.0F);
        this.f_19804_.m_135372_(OWNER_ID, Optional.empty());
    }

    /**
     * The server-side work runs before the countdown, so on its final tick an effect still acts
     * before life reaches zero.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        // On the client, a slot-nine strike is ended once f_19797_ passes its max life by 2, in
        // case the synced countdown lags behind.
        if (this.m_9236_().f_46443_ && this.getStyle() == STYLE_SLOT_NINE_STRIKE && this.f_19797_ > this.getMaxLifeTicks() + 2) {
            this.m_146870_();
            return;
        }
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            this.tickServer(serverLevel);
        }
        // The countdown runs on both sides with no side check, and the server's written value is
        // what gets synced. For example, lifeTicks 30 ends the entity on the 30th tick.
        int life = this.getLifeTicks() - 1;
        this.f_19804_.m_135381_(LIFE_TICKS, life);
        if (life <= 0) {
            this.m_146870_();
        }
    }

    /**
     * Looks the owner up by UUID every tick. Most branches require a ServerPlayer owner, while the
     * orb, burst and strike branches also run with a null owner and then use this entity as the
     * damage owner.
     */
    private void tickServer(ServerLevel level) {
        Entity ownerEntity = this.getOwner(level);
        if (ownerEntity instanceof ServerPlayer player && this.getStyle() == STYLE_SLOT) {
            Vec3 look = player.m_20154_().m_82541_();
            // The slot hovers 1.35 blocks along the full look vector and 1.35 blocks above the
            // player's position.
            Vec3 slotPos = player.m_20182_().m_82549_(look.m_82490_(1.35)).m_82520_(0.0, 1.35, 0.0);
            this.m_6034_(slotPos.f_82479_, slotPos.f_82480_, slotPos.f_82481_);
            this.setDirection(look);

            if (this.f_19797_ % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123778_, this.m_20185_(), this.m_20186_() - 0.25, this.m_20189_(), 5, 0.16, 0.10, 0.16, 0.012);
                level.m_8767_(ParticleTypes.f_123771_, this.m_20185_(), this.m_20186_() + 0.10, this.m_20189_(), 3, 0.18, 0.18, 0.18, 0.01);
            }

            // The flag is set before the data lookup, so a player without data or without the
            // technique is not checked again on later ticks.
            if (!this.grantedWeapon && this.f_19797_ >= 20) {
                this.grantedWeapon = true;
                HunterPlayerData data = HunterDataUtil.getOptional(player).orElse(null);
                if (data != null && data.hasCrazySlotsTechnique()) {
                    CrazySlotsManager.giveWeapon(player, data, this.getRoll());
                    // Rolls 2 through 6 also get a conjure visual 0.35 blocks further along the
                    // look vector.
                    if (this.getRoll() == 2 || this.getRoll() == 3 || this.getRoll() == 4 || this.getRoll() == 5 || this.getRoll() == 6) {
                        spawnWeaponConjure(level, player, slotPos.m_82549_(look.m_82490_(0.35)), look, this.getRoll());
                    }
                }
            }
        } else if (ownerEntity instanceof ServerPlayer player && this.getStyle() == STYLE_WIND_FOLLOW) {
            this.tickAttachedRollVisual(level, player, 1, -1.24, 1.42);
        } else if (ownerEntity instanceof ServerPlayer player && this.getStyle() == STYLE_RED_HOLD) {
            this.tickAttachedRollVisual(level, player, 8, 1.18, 1.28);
        } else if (ownerEntity instanceof ServerPlayer player && this.getStyle() == STYLE_BLUE_HOLD) {
            this.tickAttachedRollVisual(level, player, 7, 1.06, 1.34);
        } else if (ownerEntity instanceof ServerPlayer player && this.getStyle() == STYLE_BLUE_BEAM) {
            this.tickBlueBeam(level, player, false);
        } else if (ownerEntity instanceof ServerPlayer player && this.getStyle() == STYLE_BLUE_BEAM_OVERDRIVE) {
            this.tickBlueBeam(level, player, true);
        } else if (this.getStyle() == STYLE_ELECTRIC_ORB) {
            this.tickElectricOrb(level, ownerEntity);
        } else if (this.getStyle() == STYLE_WIND_BURST) {
            this.tickWindBurst(level, ownerEntity);
        } else if (ownerEntity instanceof ServerPlayer player && this.getStyle() == STYLE_WIND_STORM) {
            this.tickWindStorm(level, player);
        } else if (this.getStyle() == STYLE_SLOT_NINE_STRIKE) {
            this.tickSlotNineStrike(level, ownerEntity);
        } else if (this.getStyle() == STYLE_SILENT_WALTZ && ownerEntity != null) {
            this.m_6034_(ownerEntity.m_20185_(), ownerEntity.m_20186_() + 0.08, ownerEntity.m_20189_());
            if (this.f_19797_ % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123766_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 4, 1.4, 0.35, 1.4, 0.0);
            }
        }
    }

    /**
     * Ends the visual once CrazySlotsManager.getCurrentRoll no longer matches roll; otherwise the
     * entity is moved to the held-roll position and faces the player's horizontal heading. The
     * wind-follow call passes -1.24, which places it behind the player.
     */
    private void tickAttachedRollVisual(ServerLevel level, ServerPlayer player, int roll, double forwardDistance, double height) {
        if (CrazySlotsManager.getCurrentRoll(player) != roll) {
            this.m_146870_();
            return;
        }

        Vec3 look = horizontalFacing(player);
        Vec3 pos = heldRollPosition(player, forwardDistance, height);
        this.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        this.setDirection(look);

        if (this.f_19797_ % 5 == 0) {
            // Rolls 8 and 7 get their own particle type and a 0.24 spread, other rolls 0.18, and
            // the vertical spread is 0.7 of that.
            double spread = roll == 8 || roll == 7 ? 0.24 : 0.18;
            level.m_8767_(roll == 8
                    ? ParticleTypes.f_123784_
                    : roll == 7
                    ? ParticleTypes.f_175830_
                    : ParticleTypes.f_123796_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(), 4, spread, spread * 0.7, spread, 0.015);
        }
    }

    /**
     * Only the plain beam depends on roll 7; the overdrive beam keeps running whatever the owner
     * rolls.
     */
    private void tickBlueBeam(ServerLevel level, ServerPlayer player, boolean overdrive) {
        if (!overdrive && CrazySlotsManager.getCurrentRoll(player) != 7) {
            this.m_146870_();
            return;
        }

        Vec3 look = player.m_20154_().m_82541_();
        // The beam origin is 0.34 blocks past the held-roll position along the full look vector,
        // so the beam tilts with pitch while the held position stays level.
        Vec3 origin = heldRollPosition(player, 1.06, 1.34).m_82549_(look.m_82490_(0.34));
        this.m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
        this.setDirection(look);

        int maxLife = Math.max(1, this.getMaxLifeTicks());
        // Overdrive turns into the wide beam from tick 20: the radius goes from 0.42 to 4.1, hits
        // come every 10 ticks instead of 12, and damage is multiplied by 1.35. The range is 50 for
        // overdrive and 38 otherwise.
        boolean bigBang = overdrive && this.f_19797_ >= 20;
        double range = overdrive ? 50.0 : 38.0;
        double radius = bigBang ? 4.1 : 0.42;
        int damageInterval = bigBang ? 10 : 12;
        if (this.f_19797_ % damageInterval == 0) {
            this.damageBeamTargets(level, player, origin, look, range, radius, bigBang ? 1.35F : 1.0F);
        }

        if (bigBang && this.f_19797_ % 2 == 0) {
            // The destroyed band trails the front by 5.5 blocks, and the front grows 1.35 blocks
            // per tick after tick 20: at tick 40, bangAge 20 gives a front of 27 and a band from
            // 21.5 to 27.
            double bangAge = Math.max(0, this.f_19797_ - 20);
            double bangFront = Math.min(range, bangAge * 1.35);
            double bangThickness = 5.5;
            double bangStart = Math.max(0.0, bangFront - bangThickness);
            double bangEnd = Math.max(bangStart + 0.75, bangFront);
            if (bangFront >= range) {
                // once the front reaches full range, the destroyed band sweeps back and forth along the beam
                double orbit = ((bangAge - (range / 1.35)) * 1.75) % Math.max(1.0, range);
                bangStart = Math.max(0.0, orbit - bangThickness * 0.5);
                bangEnd = Math.min(range, orbit + bangThickness * 0.5);
            }
            this.destroyBeamBlocks(level, player, origin, look, bangStart, bangEnd, radius);
        }

        if (this.f_19797_ % 2 == 0) {
            // Particles sit at the beam's midpoint, for example 19 blocks out for the 38-block
            // beam.
            Vec3 particlePos = origin.m_82549_(look.m_82490_(range * 0.5));
            double particleSpread = bigBang ? radius * 0.32 : 0.12;
            level.m_8767_(ParticleTypes.f_175830_, particlePos.f_82479_, particlePos.f_82480_, particlePos.f_82481_,
                    bigBang ? 18 : 6, particleSpread, particleSpread, particleSpread, 0.03);
            level.m_8767_(ParticleTypes.f_123810_, particlePos.f_82479_, particlePos.f_82480_, particlePos.f_82481_,
                    bigBang ? 8 : 2, particleSpread * 0.65, particleSpread * 0.65, particleSpread * 0.65, 0.015);
        }

        // The sound plays once, on the tick the wide beam begins.
        if (overdrive && this.f_19797_ == 20) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12090_, SoundSource.PLAYERS, 1.15F, 1.42F);
        }

        // The beam also ends by its own age check against max life, in addition to the shared
        // countdown in m_8119_.
        if (this.f_19797_ >= maxLife) {
            this.m_146870_();
        }
    }

    /**
     * Tests each living entity in a box around the beam segment, padded by radius + 1, by
     * projecting its box centre onto the beam axis; look must be unit length for along to be a
     * distance.
     */
    private void damageBeamTargets(ServerLevel level, ServerPlayer player, Vec3 origin, Vec3 look, double range, double radius, float damageMultiplier) {
        double radiusSq = radius * radius;
        Vec3 end = origin.m_82549_(look.m_82490_(range));
        AABB searchBox = new AABB(origin, end).m_82400_(radius + 1.0);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, searchBox, entity -> entity.m_6084_() && entity != player)) {
            Vec3 targetCenter = target.m_20191_().m_82399_();
            Vec3 rel = targetCenter.m_82546_(origin);
            // Example: origin at zero, look (0,0,1) and a centre at (0.3,0,10) give along 10 and a
            // squared offset of 0.09, within 0.42² = 0.1764, so the target is hit.
            double along = rel.m_82526_(look);
            if (along < 0.0 || along > range) {
                continue;
            }

            Vec3 closest = origin.m_82549_(look.m_82490_(along));
            if (targetCenter.m_82557_(closest) <= radiusSq) {
                target.m_6469_(HunterDamageSources.nen(level, this, player), this.f_19804_.m_135370_(DAMAGE) * damageMultiplier);
                // The push adds 0.45 of look horizontally and 0.25 of it vertically to the
                // target's current motion.
                Vec3 push = look.m_82542_(0.45, 0.25, 0.45);
                target.m_20256_(target.m_20184_().m_82520_(push.f_82479_, push.f_82480_, push.f_82481_));
                target.f_19864_ = true;
            }
        }
    }

    /**
     * Samples points along the band about every 0.85 blocks and checks a sphere of block offsets
     * around each point, stopping the whole call after 30 blocks have passed the checks.
     */
    private void destroyBeamBlocks(ServerLevel level, ServerPlayer player, Vec3 origin, Vec3 look, double startRange, double endRange, double radius) {
        int destroyedBlocks = 0;
        int blockBudget = 30;

        double length = Math.max(0.75, endRange - startRange);
        // Example: a 5.5-block band gives 6 steps, so 7 points about 0.917 apart; radius 4.1 gives
        // offsets from -5 to 5, kept only when x²+y²+z² ≤ 16.81.
        int blockSteps = Math.max(1, (int) (length / 0.85));
        int radiusBlocks = Math.max(1, (int) Math.ceil(radius));
        for (int i = 0; i <= blockSteps; i++) {
            double distance = startRange + length * i / blockSteps;
            Vec3 point = origin.m_82549_(look.m_82490_(distance));
            BlockPos center = BlockPos.m_274446_(point);
            for (int x = -radiusBlocks; x <= radiusBlocks; x++) {
                for (int y = -radiusBlocks; y <= radiusBlocks; y++) {
                    for (int z = -radiusBlocks; z <= radiusBlocks; z++) {
                        if (x * x + y * y + z * z > radius * radius) {
                            continue;
                        }

                        BlockPos pos = center.m_7918_(x, y, z);
                        BlockState state = level.m_8055_(pos);
                        // Skips blocks for which m_60795_ is true or whose m_60800_ value is
                        // negative; only blocks that pass are counted toward the budget.
                        if (state.m_60795_() || state.m_60800_(level, pos) < 0.0F) {
                            continue;
                        }

                        level.m_46953_(pos, false, player);
                        destroyedBlocks++;
                        if (destroyedBlocks >= blockBudget) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves the orb by its own velocity instead of relying on inherited movement. A block clip
     * between the current and next position is checked first, then living entities in the swept
     * box; either one makes the orb burst at that point.
     */
    private void tickElectricOrb(ServerLevel level, Entity ownerEntity) {
        Vec3 movement = this.m_20184_();
        Vec3 direction = movement.m_82556_() > 1.0E-5 ? movement.m_82541_() : this.getVisualDirection();
        this.setDirection(direction);

        Vec3 start = this.m_20182_();
        Vec3 next = start.m_82549_(movement);
        HitResult blockHit = level.m_45547_(new ClipContext(start, next, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            this.explodeElectricOrb(level, ownerEntity, blockHit.m_82450_());
            return;
        }

        AABB hitbox = new AABB(start, next).m_82400_(0.75);
        // The loop returns on its first match, so only one entity triggers the burst, and the
        // burst then hits everything in range.
        for (LivingEntity target : level.m_6443_(LivingEntity.class, hitbox, entity -> entity.m_6084_() && entity != ownerEntity)) {
            this.explodeElectricOrb(level, ownerEntity, target.m_20191_().m_82399_());
            return;
        }

        // The velocity is never changed here, so the orb flies straight at 1.35 blocks per tick,
        // about 64.8 blocks over its 48 ticks.
        this.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
        if (this.f_19797_ % 2 == 0) {
            level.m_8767_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 5, 0.22, 0.22, 0.22, 0.03);
            level.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 2, 0.16, 0.16, 0.16, 0.012);
        }
    }

    /**
     * Deals area damage with falloff, a 20-tick stun and an outward push, then shows the burst and
     * ends the orb. Without an owner the orb itself is named as the damage owner.
     */
    private void explodeElectricOrb(ServerLevel level, Entity ownerEntity, Vec3 center) {
        this.m_6034_(center.f_82479_, center.f_82480_, center.f_82481_);
        Entity damageOwner = ownerEntity != null ? ownerEntity : this;
        double radius = 2.35;
        float damage = this.f_19804_.m_135370_(DAMAGE);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, new AABB(center, center).m_82400_(radius), entity -> entity.m_6084_() && entity != ownerEntity)) {
            double distance = Math.sqrt(target.m_20238_(center));
            if (distance > radius) {
                continue;
            }

            // falloff = max(0.55, 1 − d/3.76): distance 0 gives full damage, and at the 2.35 edge
            // 0.375 is raised to 0.55.
            float falloff = (float) Math.max(0.55, 1.0 - (distance / (radius * 1.6)));
            target.m_6469_(HunterDamageSources.nen(level, this, damageOwner), damage * falloff);
            HunterDataUtil.applyStun(target, ownerEntity instanceof ServerPlayer player ? player : null, 20);
            // The push is only horizontal; a target standing exactly above or below the centre
            // gets no push, since its vector is near zero.
            Vec3 push = target.m_20182_().m_82546_(center).m_82542_(1.0, 0.0, 1.0);
            if (push.m_82556_() > 1.0E-5) {
                push = push.m_82541_().m_82490_(0.36);
                target.m_20256_(target.m_20184_().m_82520_(push.f_82479_, 0.18, push.f_82481_));
                target.f_19864_ = true;
            }
        }

        level.m_8767_(ParticleTypes.f_175830_, center.f_82479_, center.f_82480_, center.f_82481_, 36, 0.85, 0.5, 0.85, 0.12);
        level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_, 18, 0.55, 0.32, 0.55, 0.05);
        level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                SoundEvents.f_12089_, SoundSource.PLAYERS, 0.78F, 1.42F);
        this.m_146870_();
    }

    /**
     * Adds forwardDistance along the horizontal heading and height straight up to the player's
     * position, so pitch does not move held visuals.
     */
    private static Vec3 heldRollPosition(ServerPlayer player, double forwardDistance, double height) {
        Vec3 look = horizontalFacing(player);
        return player.m_20182_().m_82549_(look.m_82490_(forwardDistance)).m_82520_(0.0, height, 0.0);
    }

    /**
     * Builds a vector from pitch 0 and the player's m_146908_ value, drops y, normalizes it, and
     * uses +Z if the result is near zero.
     */
    private static Vec3 horizontalFacing(ServerPlayer player) {
        Vec3 look = Vec3.m_82498_(0.0F, player.m_146908_());
        Vec3 flat = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        return flat.m_82556_() > 1.0E-5 ? flat.m_82541_() : new Vec3(0.0, 0.0, 1.0);
    }

    private void tickWindBurst(ServerLevel level, Entity ownerEntity) {
        Vec3 direction = this.getVisualDirection();
        if (this.f_19797_ % 2 == 0) {
            level.m_8767_(ParticleTypes.f_123796_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 12, 0.34, 0.18, 0.34, 0.045);
            level.m_8767_(ParticleTypes.f_123759_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 5, 0.2, 0.12, 0.2, 0.02);
        }

        // The hitbox grows with scale: at the spawn scale 1.35 it is inflated by 2.16 horizontally
        // and 1.215 vertically.
        AABB hitbox = this.m_20191_().m_82377_(1.6 * this.getScale(), 0.9 * this.getScale(), 1.6 * this.getScale());
        for (LivingEntity target : level.m_6443_(LivingEntity.class, hitbox, entity -> entity.m_6084_() && entity != ownerEntity)) {
            if (!this.hitTargets.add(target.m_20148_())) {
                continue;
            }

            Entity damageOwner = ownerEntity != null ? ownerEntity : this;
            target.m_6469_(HunterDamageSources.nen(level, this, damageOwner), this.f_19804_.m_135370_(DAMAGE));
            // The push is the burst direction times 1.5 horizontally, with a fixed 0.28 added
            // upward.
            Vec3 push = direction.m_82542_(1.5, 0.0, 1.5);
            target.m_20256_(target.m_20184_().m_82520_(push.f_82479_, 0.28, push.f_82481_));
            target.f_19864_ = true;
        }

        // The position is advanced after the hit check, so targets are tested where the burst was
        // at the start of the tick.
        Vec3 next = this.m_20182_().m_82549_(this.m_20184_());
        this.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
    }

    /**
     * Deals no damage; it only keeps the storm 2.85 blocks above the player and emits particles
     * every 2 and 4 ticks.
     */
    private void tickWindStorm(ServerLevel level, ServerPlayer player) {
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 stormPos = player.m_20182_().m_82520_(0.0, 2.85, 0.0);
        this.m_6034_(stormPos.f_82479_, stormPos.f_82480_, stormPos.f_82481_);
        this.setDirection(look);

        if (this.f_19797_ % 2 == 0) {
            level.m_8767_(ParticleTypes.f_123796_, this.m_20185_(), this.m_20186_() - 0.25, this.m_20189_(), 14, 1.1, 0.28, 1.1, 0.055);
        }
        if (this.f_19797_ % 4 == 0) {
            level.m_8767_(ParticleTypes.f_123777_, player.m_20185_(), player.m_20186_() + 0.45, player.m_20189_(), 18, 2.2, 0.3, 2.2, 0.016);
        }
    }

    private void tickSlotNineStrike(ServerLevel level, Entity ownerEntity) {
        int maxLife = Math.max(1, this.getMaxLifeTicks());
        // Progress is f_19797_ over the max life, so the impact tick scales with the strike's
        // lifetime.
        float progress = (float) this.f_19797_ / (float) maxLife;
        if (!this.impactApplied && progress >= 0.46F) {
            this.impactApplied = true;

            Entity damageOwner = ownerEntity != null ? ownerEntity : this;
            float damage = this.f_19804_.m_135370_(DAMAGE);
            // The query box is a cube around the box built from m_20183_, and the distance check
            // trims it to a 60-block sphere. Distance is held at 1 or more.
            double radius = 60.0;
            for (LivingEntity target : level.m_6443_(LivingEntity.class,
                    new AABB(this.m_20183_()).m_82400_(radius),
                    entity -> entity.m_6084_() && entity != ownerEntity)) {
                double dist = Math.max(1.0, target.m_20182_().m_82554_(this.m_20182_()));
                if (dist > radius) {
                    continue;
                }

                // falloff = max(0.35, 1 − dist/84): at 42 blocks it is 0.5, and at 60 blocks 0.286
                // is raised to 0.35.
                float falloff = (float) Math.max(0.35, 1.0 - (dist / (radius * 1.4)));
                target.m_6469_(HunterDamageSources.nen(level, this, damageOwner), damage * falloff);
                HunterDataUtil.applyStun(target, ownerEntity instanceof ServerPlayer player ? player : null, 40);
                // Each hit target also gets ZETSU for 200 ticks at amplifier 0, passing false,
                // false, true as the remaining flags.
                target.m_7292_(new MobEffectInstance(HunterMobEffects.ZETSU.get(), 20 * 10, 0, false, false, true));

                Vec3 push = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
                if (push.m_82556_() > 1.0E-5) {
                    // The horizontal push shrinks with falloff, 0.95 times falloff, plus a fixed
                    // 0.22 upward.
                    push = push.m_82541_().m_82490_(0.95 * falloff);
                    target.m_20256_(target.m_20184_().m_82520_(push.f_82479_, 0.22, push.f_82481_));
                    target.f_19864_ = true;
                }
            }

            level.m_8767_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_() + 0.8, this.m_20189_(),
                    180, radius * 0.45, 2.0, radius * 0.45, 0.18);
            level.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 0.8, this.m_20189_(),
                    70, radius * 0.28, 1.5, radius * 0.28, 0.08);
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12090_, SoundSource.PLAYERS, 1.2F, 1.18F);
        }
    }

    /**
     * Returns null when no owner UUID is stored or when level::m_8791_ finds nothing, because
     * Optional.map turns a null result into empty.
     */
    private Entity getOwner(ServerLevel level) {
        return this.f_19804_.m_135370_(OWNER_ID).map(level::m_8791_).orElse(null);
    }

    /**
     * The key names must match those written in m_7380_. The lifetimes are held at 1 or more, and
     * Owner is only read when the tag has it.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        this.f_19804_.m_135381_(STYLE, tag.m_128451_("Style"));
        this.f_19804_.m_135381_(ROLL, tag.m_128451_("Roll"));
        this.f_19804_.m_135381_(SCALE, tag.m_128457_("Scale"));
        this.f_19804_.m_135381_(LIFE_TICKS, Math.max(1, tag.m_128451_("LifeTicks")));
        this.f_19804_.m_135381_(MAX_LIFE_TICKS, Math.max(1, tag.m_128451_("MaxLifeTicks")));
        this.f_19804_.m_135381_(DIR_X, tag.m_128457_("DirX"));
        this.f_19804_.m_135381_(DIR_Y, tag.m_128457_("DirY"));
        this.f_19804_.m_135381_(DIR_Z, tag.m_128457_("DirZ"));
        this.f_19804_.m_135381_(DAMAGE, tag.m_128457_("Damage"));
        if (tag.m_128403_("Owner")) {
            this.f_19804_.m_135381_(OWNER_ID, Optional.of(tag.m_128342_("Owner")));
        }
        this.grantedWeapon = tag.m_128471_("GrantedWeapon");
        this.impactApplied = tag.m_128471_("ImpactApplied");
        // a reloaded strike expires at once and never hits again
        if (this.getStyle() == STYLE_SLOT_NINE_STRIKE) {
            this.f_19804_.m_135381_(LIFE_TICKS, 1);
            this.f_19804_.m_135381_(MAX_LIFE_TICKS, 1);
            this.impactApplied = true;
        }
    }

    /**
     * Writes every synced field plus the two guard flags; hitTargets is not stored. The owner key
     * is left out when no owner is set.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Style", this.getStyle());
        tag.m_128405_("Roll", this.getRoll());
        tag.m_128350_("Scale", this.getScale());
        tag.m_128405_("LifeTicks", this.getLifeTicks());
        tag.m_128405_("MaxLifeTicks", this.getMaxLifeTicks());
        tag.m_128350_("DirX", this.f_19804_.m_135370_(DIR_X));
        tag.m_128350_("DirY", this.f_19804_.m_135370_(DIR_Y));
        tag.m_128350_("DirZ", this.f_19804_.m_135370_(DIR_Z));
        tag.m_128350_("Damage", this.f_19804_.m_135370_(DAMAGE));
        this.f_19804_.m_135370_(OWNER_ID).ifPresent(uuid -> tag.m_128362_("Owner", uuid));
        tag.m_128379_("GrantedWeapon", this.grantedWeapon);
        tag.m_128379_("ImpactApplied", this.impactApplied);
    }

    @Override
    public boolean m_142391_() {
        return false;
    }

    public int getStyle() {
        return this.f_19804_.m_135370_(STYLE);
    }

    public int getRoll() {
        return this.f_19804_.m_135370_(ROLL);
    }

    public float getScale() {
        return this.f_19804_.m_135370_(SCALE);
    }

    public int getLifeTicks() {
        return this.f_19804_.m_135370_(LIFE_TICKS);
    }

    public int getMaxLifeTicks() {
        return this.f_19804_.m_135370_(MAX_LIFE_TICKS);
    }

    /**
     * Reads the synced direction, normalizes it, and returns +Z for a near-zero vector, so callers
     * get a unit vector.
     */
    public Vec3 getVisualDirection() {
        Vec3 direction = new Vec3(
                this.f_19804_.m_135370_(DIR_X),
                this.f_19804_.m_135370_(DIR_Y),
                this.f_19804_.m_135370_(DIR_Z));
        return direction.m_82556_() > 1.0E-5 ? direction.m_82541_() : new Vec3(0.0, 0.0, 1.0);
    }

    /**
     * True only for wind-follow visuals whose stored owner equals playerId; an entity with no
     * owner gives false.
     */
    public boolean isWindFollowVisualFor(UUID playerId) {
        return this.getStyle() == STYLE_WIND_FOLLOW
                && this.f_19804_.m_135370_(OWNER_ID).filter(playerId::equals).isPresent();
    }

    /**
     * Matches on roll, one of the three hold styles and the owner, so a blue hold created with
     * roll 7 matches (owner, 7).
     */
    public boolean isRollHoldVisualFor(UUID playerId, int roll) {
        return this.f_19804_.m_135370_(ROLL) == roll
                && (this.getStyle() == STYLE_WIND_FOLLOW || this.getStyle() == STYLE_BLUE_HOLD || this.getStyle() == STYLE_RED_HOLD)
                && this.f_19804_.m_135370_(OWNER_ID).filter(playerId::equals).isPresent();
    }

    /**
     * Normalizes before storing and falls back to +Z, so DIR_X/Y/Z hold a unit vector as floats.
     */
    private void setDirection(Vec3 direction) {
        Vec3 safe = direction.m_82556_() > 1.0E-5 ? direction.m_82541_() : new Vec3(0.0, 0.0, 1.0);
        this.f_19804_.m_135381_(DIR_X, (float) safe.f_82479_);
        this.f_19804_.m_135381_(DIR_Y, (float) safe.f_82480_);
        this.f_19804_.m_135381_(DIR_Z, (float) safe.f_82481_);
    }

    /**
     * Example: life 15 of 30 with partialTick 0.5 gives 1 − 14.5/30 ≈ 0.517; the clamp keeps the
     * result between 0 and 1.
     */
    public float getProgress(float partialTick) {
        float max = Math.max(1.0F, this.getMaxLifeTicks());
        return 1.0F - Mth.m_14036_((this.getLifeTicks() - partialTick) / max, 0.0F, 1.0F);
    }

    /**
     * The same example gives 14.5/30 ≈ 0.483, which is one minus getProgress while life stays
     * within max.
     */
    public float getFade(float partialTick) {
        float life = Math.max(0.0F, this.getLifeTicks() - partialTick);
        return Math.min(1.0F, life / Math.max(1.0F, this.getMaxLifeTicks()));
    }

    /**
     * Uses Forge's NetworkHooks spawning packet for this entity.
     */
    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    /**
     * The argument is compared against 128 squared, 16384, so it is treated as a squared distance.
     */
    @Override
    public boolean m_6783_(double distance) {
        return distance < 128.0 * 128.0;
    }
}
