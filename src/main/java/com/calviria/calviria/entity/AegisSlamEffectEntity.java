package com.calviria.calviria.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** The shockwave ring of a ground slam, spreading flat from where it lands in its colour. */
public class AegisSlamEffectEntity extends AbilityEffectEntity {
    private static final EntityDataAccessor<Integer> COLOR = SynchedEntityData.m_135353_(AegisSlamEffectEntity.class, EntityDataSerializers.f_135028_);

    public AegisSlamEffectEntity(EntityType<? extends AegisSlamEffectEntity> type, Level level) {
        super(type, level);
    }

    /** The ring faces the yaw given (degrees); rgb is its 0xRRGGBB colour. */
    public static void spawn(ServerLevel level, Vec3 pos, float yaw, float scale, int life, int rgb) {
        AegisSlamEffectEntity effect = HunterEntityTypes.AEGIS_SLAM_EFFECT.get().m_20615_(level);
        if (effect == null) {
            return;
        }

        effect.setUp(pos, Vec3.m_82498_(0.0F, yaw), 0, scale, life);
        effect.f_19804_.m_135381_(COLOR, rgb);
        level.m_7967_(effect);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(COLOR, 0xFFFFFF);
    }
}
