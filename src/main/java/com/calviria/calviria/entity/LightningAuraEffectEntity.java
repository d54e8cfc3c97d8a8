package com.calviria.calviria.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A lightning effect. The style picks the look: 1 thunderbolt, 2 surge, 3 aura, 4 spark (the
 * thunderbolt's charge marker), anything else the palm burst; the thunderbolt points straight down.
 */
public class LightningAuraEffectEntity extends AbilityEffectEntity {
    public LightningAuraEffectEntity(EntityType<? extends LightningAuraEffectEntity> type, Level level) {
        super(type, level);
    }

    /** Only the server creates the entity; if the type factory returns null, nothing is spawned. */
    public static void spawn(ServerLevel level, Vec3 pos, Vec3 direction, int style, float scale, int life) {
        LightningAuraEffectEntity effect = HunterEntityTypes.LIGHTNING_AURA_EFFECT.get().m_20615_(level);
        if (effect == null) {
            return;
        }

        effect.setUp(pos, direction, style, scale, life);
        level.m_7967_(effect);
    }
}
