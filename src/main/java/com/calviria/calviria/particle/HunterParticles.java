/*
 * Declares the mod's particle types in a deferred register under the calviria namespace, giving
 * ids such as calviria:claymore_spore. Each field is a handle that stays empty until the register
 * is attached to the mod bus and registration runs, so calling get() before that fails.
 */
package com.calviria.calviria.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's particle types, registered on the mod bus from the mod's start. */
public final class HunterParticles {
    /**
     * Holds every particle id below. It must be registered with the mod event bus once, or none of
     * the handles ever resolves.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "calviria");

    /**
     * Each register call only records the id and a supplier. The SimpleParticleType is built
     * later, during registration, and get() returns that one instance afterwards.
     */
    public static final RegistryObject<SimpleParticleType> CLAYMORE_SPORE =
            PARTICLE_TYPES.register("claymore_spore", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> MINIGUN_MUZZLE_FLASH =
            PARTICLE_TYPES.register("minigun_muzzle_flash", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> MINIGUN_STEAM =
            PARTICLE_TYPES.register("minigun_steam", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> MOREL_SMOKE =
            PARTICLE_TYPES.register("morel_smoke", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> SMOKY_CHAIN_SMOKE =
            PARTICLE_TYPES.register("smoky_chain_smoke", () -> new SimpleParticleType(false));
    public static final RegistryObject<SimpleParticleType> SMOKY_JAIL_SMOKE =
            PARTICLE_TYPES.register("smoky_jail_smoke", () -> new SimpleParticleType(false));

    /**
     * Only statics live here, so the class is never instantiated.
     */
    private HunterParticles() {
    }
}
