package com.calviria.calviria.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The portal (and the owner's arm through it) of the remote punch abilities. Styles: 0 punch,
 * 1 barrage, 2 grab, 3 grab refresh, 4 source portal.
 */
public class RemotePunchEffectEntity extends AbilityEffectEntity {
    private static final EntityDataAccessor<Integer> OWNER_ID = SynchedEntityData.m_135353_(RemotePunchEffectEntity.class, EntityDataSerializers.f_135028_);

    public RemotePunchEffectEntity(EntityType<? extends RemotePunchEffectEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Only the server creates the entity; if the type factory returns null, nothing is spawned.
     * The owner's entity id lets the renderer draw the owner's own arm through the portal. The owner
     * is not saved: entity ids are not kept across a reload, so a loaded portal draws the plain fist.
     */
    public static void spawn(ServerLevel level, ServerPlayer owner, Vec3 pos, Vec3 direction, int style, float scale, int life) {
        RemotePunchEffectEntity effect = HunterEntityTypes.REMOTE_PUNCH_EFFECT.get().m_20615_(level);
        if (effect == null) {
            return;
        }

        effect.setUp(pos, direction, style, scale, life);
        effect.f_19804_.m_135381_(OWNER_ID, owner.m_19879_());
        level.m_7967_(effect);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // -1 is no entity, so the renderer falls back to its plain fist.
        this.f_19804_.m_135372_(OWNER_ID, -1);
    }

    /** The entity id of the player whose punch this is, or -1 when unknown. */
    public int getOwnerId() {
        return this.f_19804_.m_135370_(OWNER_ID);
    }
}
