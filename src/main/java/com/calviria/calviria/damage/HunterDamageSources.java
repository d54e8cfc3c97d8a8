package com.calviria.calviria.damage;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** Damage sources of the mod's hits, built from the level's damage type registry. */
public final class HunterDamageSources {
    private static final ResourceKey<DamageType> MOB_ATTACK =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", "mob_attack"));
    // The type of the kill command: it reaches invulnerable targets too, so an execution always lands.
    private static final ResourceKey<DamageType> GENERIC_KILL =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", "generic_kill"));

    private HunterDamageSources() {
    }

    public static DamageSource nen(Level level, Entity attacker) {
        return nen(level, attacker, attacker);
    }

    /** A Nen hit dealt by direct (a projectile, an effect entity) on behalf of causing. */
    public static DamageSource nen(Level level, Entity direct, Entity causing) {
        return source(level, HunterDamageTypes.NEN, direct, causing);
    }

    // Blunt, sharp and physical hits are plain melee hits of a mob; nothing in the mod tells them apart yet.
    public static DamageSource blunt(Level level, Entity attacker) {
        return source(level, MOB_ATTACK, attacker, attacker);
    }

    public static DamageSource sharp(Level level, Entity attacker) {
        return source(level, MOB_ATTACK, attacker, attacker);
    }

    public static DamageSource physical(Level level, Entity attacker) {
        return source(level, MOB_ATTACK, attacker, attacker);
    }

    public static DamageSource unavoidableWeapon(Level level, Entity attacker) {
        return source(level, GENERIC_KILL, attacker, attacker);
    }

    private static DamageSource source(Level level, ResourceKey<DamageType> type, Entity direct, Entity causing) {
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(type), direct, causing);
    }
}
