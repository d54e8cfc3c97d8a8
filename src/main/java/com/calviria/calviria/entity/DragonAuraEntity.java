package com.calviria.calviria.entity;

import com.calviria.calviria.damage.HunterDamageSources;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A Dragon Emission dragon. The entity sits at the dragon's tail and its body runs LENGTH along the
 * direction. Styles: 0 idle, 1 bite, 5 windup, 6 lunge and 7 recovery are Dragon Head's short visuals;
 * 2 the ride dragon, which carries its rider and moves by the motion Dragon Ride gives it; 9 the lance,
 * which pursues its target and then holds it in its jaws; 4 a dive bomb, which falls to the ground and
 * bursts; 8 the unseen barrage that drops the bombs.
 */
public class DragonAuraEntity extends AbilityEffectEntity {
    private static final int STYLE_RIDE = 2;
    private static final int STYLE_LANCE = 9;
    private static final int STYLE_BOMB = 4;
    private static final int STYLE_BARRAGE = 8;

    /** The rider sits this high above the ride dragon, so that at Dragon Ride's cap he is 50 above the ground. */
    private static final double RIDER_SEAT = 1.42D;
    private static final double LANCE_SPEED = 1.1D;
    private static final float LANCE_LENGTH = 3.4F;
    /** A lance that has not reached its target in this time is gone. */
    private static final int LANCE_PURSUIT_TICKS = 60;
    /** Five seconds in the jaws. */
    private static final int LANCE_HOLD_TICKS = 100;
    private static final double BOMB_SPEED = 1.6D;
    /** A bomb that meets no ground in this time bursts where it is. */
    private static final int BOMB_LIFE_TICKS = 120;

    /** Each player's lance while it is out. */
    private static final Map<UUID, DragonAuraEntity> LANCES = new HashMap<>();

    private static final EntityDataAccessor<Float> LENGTH = SynchedEntityData.m_135353_(DragonAuraEntity.class, EntityDataSerializers.f_135029_);

    private UUID ownerId;
    // The lance's target, and where it holds it once caught (null while pursuing).
    private UUID targetId;
    private Vec3 holdPosition;
    // The barrage's bombs: how many are left to drop, one every interval ticks, and what each does.
    private int bombsLeft;
    private int bombsDropped;
    private int interval;
    private float damage;
    private float radius;
    private float bombScale;
    private Vec3 forward = new Vec3(0.0D, 0.0D, 1.0D);
    private Vec3 right = new Vec3(-1.0D, 0.0D, 0.0D);

    public DragonAuraEntity(EntityType<? extends DragonAuraEntity> type, Level level) {
        super(type, level);
    }

    /** A visual of the given style that stays where it is put and fades over its life. */
    public static void spawn(ServerLevel level, ServerPlayer owner, Vec3 tailPos, Vec3 direction, int style,
                             float scale, float length, int lifeTicks) {
        DragonAuraEntity dragon = create(level, owner, tailPos, direction, style, scale, length, lifeTicks);
        if (dragon != null) {
            level.m_7967_(dragon);
        }
    }

    /** The ride dragon, added to the level; null when it cannot be made. It lasts while it has a rider. */
    public static DragonAuraEntity spawnRide(ServerLevel level, ServerPlayer owner, Vec3 pos, Vec3 forward) {
        DragonAuraEntity dragon = create(level, owner, pos, new Vec3(forward.f_82479_, 0.0D, forward.f_82481_), STYLE_RIDE, 1.0F, 6.0F, 1);
        if (dragon == null || !level.m_7967_(dragon)) {
            return null;
        }
        return dragon;
    }

    /** Sends the owner's lance from his shoulder after the target. */
    public static void spawnLance(ServerLevel level, ServerPlayer owner, LivingEntity target) {
        Vec3 start = owner.m_146892_();
        DragonAuraEntity lance = create(level, owner, start, targetCenter(target).m_82546_(start), STYLE_LANCE, 1.2F,
                LANCE_LENGTH, LANCE_PURSUIT_TICKS);
        if (lance == null) {
            return;
        }
        lance.targetId = target.m_20148_();
        level.m_7967_(lance);
        LANCES.put(owner.m_20148_(), lance);
    }

    /** Whether the player's lance is still pursuing or holding its target. */
    public static boolean hasActiveLance(ServerPlayer player) {
        DragonAuraEntity lance = LANCES.get(player.m_20148_());
        return lance != null && !lance.m_213877_() && lance.m_9236_() == player.m_9236_();
    }

    /**
     * Drops count bombs from just ahead of the owner, one every interval ticks, in three lanes across his
     * heading; each falls straight down and bursts on the ground for damage to the living within radius.
     */
    public static void spawnDiveBarrage(ServerLevel level, ServerPlayer owner, Vec3 flatForward, Vec3 right, int count,
                                        int interval, float damage, float radius, double bombScale) {
        DragonAuraEntity barrage = create(level, owner, owner.m_20182_(), flatForward, STYLE_BARRAGE, 1.0F, 0.0F,
                count * interval);
        if (barrage == null) {
            return;
        }
        barrage.forward = flatForward;
        barrage.right = right;
        barrage.bombsLeft = count;
        barrage.interval = Math.max(1, interval);
        barrage.damage = damage;
        barrage.radius = radius;
        barrage.bombScale = (float) bombScale;
        level.m_7967_(barrage);
    }

    private static DragonAuraEntity create(ServerLevel level, ServerPlayer owner, Vec3 pos, Vec3 direction, int style,
                                           float scale, float length, int lifeTicks) {
        DragonAuraEntity dragon = HunterEntityTypes.DRAGON_AURA.get().m_20615_(level);
        if (dragon == null) {
            return null;
        }
        dragon.setUp(pos, direction, style, scale, lifeTicks);
        dragon.ownerId = owner.m_20148_();
        dragon.f_19804_.m_135381_(LENGTH, length);
        return dragon;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(LENGTH, 3.0F);
    }

    /** Each style ticks its own way on the server; the short visuals count their life down. */
    @Override
    protected void tickLife() {
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        switch (getStyle()) {
            case STYLE_RIDE -> tickRide();
            case STYLE_LANCE -> tickLance(level);
            case STYLE_BOMB -> tickBomb(level);
            case STYLE_BARRAGE -> tickBarrage(level);
            default -> super.tickLife();
        }
    }

    /** It moves by its own motion, which Dragon Ride sets each tick, and faces where it goes; riderless it is gone. */
    private void tickRide() {
        if (this.m_20197_().isEmpty()) {
            this.m_146870_();
            return;
        }
        Vec3 motion = this.m_20184_();
        this.m_6034_(this.m_20185_() + motion.f_82479_, this.m_20186_() + motion.f_82480_, this.m_20189_() + motion.f_82481_);
        if (motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_ > 1.0E-4D) {
            setDirection(motion);
        }
    }

    @Override
    public double m_6048_() {
        return RIDER_SEAT;
    }

    private void tickLance(ServerLevel level) {
        Entity found = this.targetId == null ? null : level.m_8791_(this.targetId);
        if (!(found instanceof LivingEntity target) || !target.m_6084_()) {
            this.m_146870_();
            return;
        }
        Vec3 head = headPosition();
        if (this.holdPosition == null) {
            Vec3 toTarget = targetCenter(target).m_82546_(head);
            // Caught: the jaws close on the target where it is, for the hold's whole time.
            if (toTarget.m_82553_() <= LANCE_SPEED) {
                this.holdPosition = target.m_20182_();
                setLifeTicks(LANCE_HOLD_TICKS);
                level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(), SoundEvents.f_11913_,
                        SoundSource.PLAYERS, 0.8F, 1.3F);
            } else {
                // The head closes in on the target, the body trailing behind it.
                setDirection(toTarget);
                Vec3 tail = head.m_82549_(toTarget.m_82541_().m_82490_(LANCE_SPEED))
                        .m_82546_(getVisualDirection().m_82490_(getLength() * getScale()));
                this.m_6034_(tail.f_82479_, tail.f_82480_, tail.f_82481_);
            }
        }
        if (this.holdPosition != null) {
            target.m_6021_(this.holdPosition.f_82479_, this.holdPosition.f_82480_, this.holdPosition.f_82481_);
            target.m_20256_(Vec3.f_82478_);
            target.f_19864_ = true;
            // The head stays on the held target, the body trailing back along its direction.
            Vec3 tail = targetCenter(target).m_82546_(getVisualDirection().m_82490_(getLength() * getScale()));
            this.m_6034_(tail.f_82479_, tail.f_82480_, tail.f_82481_);
        }
        super.tickLife();
    }

    private void tickBarrage(ServerLevel level) {
        Entity owner = this.ownerId == null ? null : level.m_8791_(this.ownerId);
        if (owner != null) {
            this.m_6034_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
        }
        if (this.bombsLeft > 0 && (this.f_19797_ - 1) % this.interval == 0) {
            // One radius ahead, in lanes left, middle and right of the heading, in turn.
            double side = (this.bombsDropped % 3 - 1) * this.radius;
            Vec3 start = this.m_20182_().m_82549_(this.forward.m_82490_(this.radius)).m_82549_(this.right.m_82490_(side))
                    .m_82520_(0.0D, -1.0D, 0.0D);
            if (owner instanceof ServerPlayer player) {
                DragonAuraEntity bomb = create(level, player, start, new Vec3(0.0D, -1.0D, 0.0D), STYLE_BOMB, this.bombScale,
                        2.2F, BOMB_LIFE_TICKS);
                if (bomb != null) {
                    bomb.damage = this.damage;
                    bomb.radius = this.radius;
                    level.m_7967_(bomb);
                }
            }
            this.bombsDropped++;
            this.bombsLeft--;
        }
        if (this.bombsLeft <= 0) {
            this.m_146870_();
        }
    }

    private void tickBomb(ServerLevel level) {
        Vec3 step = getVisualDirection().m_82490_(BOMB_SPEED);
        Vec3 next = this.m_20182_().m_82549_(step);
        double ground = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.m_14107_(next.f_82479_), Mth.m_14107_(next.f_82481_));
        if (next.f_82480_ <= ground) {
            burst(level, new Vec3(next.f_82479_, ground, next.f_82481_));
            return;
        }
        this.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
        if (getLife() <= 1) {
            burst(level, next);
            return;
        }
        super.tickLife();
    }

    private void burst(ServerLevel level, Vec3 at) {
        Entity owner = this.ownerId == null ? null : level.m_8791_(this.ownerId);
        AABB area = new AABB(at, at).m_82400_(this.radius);
        for (LivingEntity victim : level.m_6443_(LivingEntity.class, area,
                living -> living != owner && living.m_6084_() && living.m_20182_().m_82554_(at) <= this.radius)) {
            // Zeroed on both sides of the hit, so each bomb of the barrage lands in full.
            victim.f_19802_ = 0;
            victim.m_6469_(HunterDamageSources.nen(level, this, owner != null ? owner : this), this.damage);
            victim.f_19802_ = 0;
        }
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_11913_, SoundSource.PLAYERS, 0.9F, 0.8F);
        this.m_146870_();
    }

    private Vec3 headPosition() {
        return this.m_20182_().m_82549_(getVisualDirection().m_82490_(getLength() * getScale()));
    }

    private static Vec3 targetCenter(LivingEntity target) {
        return target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
    }

    public float getLength() {
        return this.f_19804_.m_135370_(LENGTH);
    }

    /** The unit direction from the tail to the head. */
    public Vec3 getVisualDirection() {
        return this.getEffectDirection();
    }

    /** A ride dragon never fades; the others fade over the life left. */
    @Override
    public float getFade(float partialTick) {
        return getStyle() == STYLE_RIDE ? 1.0F : super.getFade(partialTick);
    }

    /** A dragon is never written with its level. */
    @Override
    public boolean m_142391_() {
        return false;
    }
}
