package com.calviria.calviria.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A slash drawn across a target along the direction of the cut: a thickness, a scale and a colour. */
public class SlashEffectEntity extends AbilityEffectEntity {
    private float thickness;
    private int color;

    public SlashEffectEntity(EntityType<? extends SlashEffectEntity> type, Level level) {
        super(type, level);
    }

    public static void spawn(ServerLevel level, Vec3 position, Vec3 direction, float thickness, float scale, int lifeTicks, int color) {
        SlashEffectEntity slash = HunterEntityTypes.SLASH_EFFECT.get().m_20615_(level);
        if (slash == null) {
            return;
        }
        slash.setUp(position, direction, 0, scale, lifeTicks);
        slash.thickness = thickness;
        slash.color = color;
        level.m_7967_(slash);
    }
}
