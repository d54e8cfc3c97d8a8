package com.calviria.calviria.entity;

import com.calviria.calviria.abilities.astralprojection.AstralProjectionManager;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * One of the two avatars of an astral projection (AstralProjectionManager): the BODY left standing where
 * the player stood, which can be hurt and whose death is the player's, or the PROJECTION, the aura form
 * that follows the flying player. Sessions live only in the server's memory, so an avatar whose owner has
 * none (the body that fell, or any avatar after a restart) removes itself.
 */
public class AstralAvatarEntity extends LivingEntity {
    private static final EntityDataAccessor<Optional<UUID>> OWNER = SynchedEntityData.m_135353_(AstralAvatarEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Boolean> PROJECTION = SynchedEntityData.m_135353_(AstralAvatarEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> FLIGHT_MODE = SynchedEntityData.m_135353_(AstralAvatarEntity.class, EntityDataSerializers.f_135028_);

    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    public enum Role {
        BODY,
        PROJECTION
    }

    public AstralAvatarEntity(EntityType<? extends AstralAvatarEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(OWNER, Optional.empty());
        this.f_19804_.m_135372_(PROJECTION, false);
        this.f_19804_.m_135372_(FLIGHT_MODE, 0);
    }

    /**
     * Binds the avatar to its owner in its role, turned as the owner faces. A projection cannot be hurt,
     * so that blows meant for the player do not end on his aura form.
     */
    public void configure(ServerPlayer owner, Role role) {
        this.f_19804_.m_135381_(OWNER, Optional.of(owner.m_20148_()));
        this.f_19804_.m_135381_(PROJECTION, role == Role.PROJECTION);
        this.m_5616_(owner.m_146908_());
        this.m_5618_(owner.m_146908_());
        this.m_20331_(role == Role.PROJECTION);
    }

    /** Null before configure. */
    public UUID getOwnerUuid() {
        return this.f_19804_.m_135370_(OWNER).orElse(null);
    }

    /** The owner while he is online on this server; null on a client or when he is not. */
    public ServerPlayer getOwnerPlayer() {
        UUID ownerUuid = getOwnerUuid();
        return ownerUuid != null && this.m_9236_() instanceof ServerLevel level ? level.m_7654_().m_6846_().m_11259_(ownerUuid) : null;
    }

    public boolean isProjection() {
        return this.f_19804_.m_135370_(PROJECTION);
    }

    /** How the projection flies, for its tilt: 0 hovering, 2 flying ahead, 3 rising, 4 diving. */
    public int getFlightMode() {
        return this.f_19804_.m_135370_(FLIGHT_MODE);
    }

    /** A projection shows the aura tether to its body; the renderer draws it while the body is near. */
    public boolean shouldShowTether() {
        return isProjection();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().m_5776_()) {
            return;
        }
        UUID ownerUuid = getOwnerUuid();
        if (ownerUuid == null || !AstralProjectionManager.isProjecting(ownerUuid)) {
            this.m_146870_();
            return;
        }
        ServerPlayer owner = isProjection() ? getOwnerPlayer() : null;
        if (owner != null && owner.m_9236_() == this.m_9236_()) {
            // The step is measured before the move, from where the owner was a tick ago.
            Vec3 step = owner.m_20182_().m_82546_(this.m_20182_());
            this.f_19804_.m_135381_(FLIGHT_MODE, flightMode(step));
            this.m_7678_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_(), owner.m_146908_(), owner.m_146909_());
        }
    }

    // Blocks a tick: faster than 0.3 down is a dive, 0.15 up a rise, 0.15 across a flight ahead.
    private static int flightMode(Vec3 step) {
        if (step.f_82480_ < -0.3D) {
            return 4;
        }
        if (step.f_82480_ > 0.15D) {
            return 3;
        }
        return step.m_165925_() > 0.15D * 0.15D ? 2 : 0;
    }

    /** The body's death is its owner's: he dies where it fell. */
    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (this.f_20890_ && !this.m_9236_().m_5776_() && !isProjection()) {
            AstralProjectionManager.bodyDied(this, source);
        }
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return this.equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        this.equipment.put(slot, stack);
    }

    @Override
    public Iterable<ItemStack> m_6168_() {
        return List.of(m_6844_(EquipmentSlot.FEET), m_6844_(EquipmentSlot.LEGS), m_6844_(EquipmentSlot.CHEST), m_6844_(EquipmentSlot.HEAD));
    }

    @Override
    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }
}
