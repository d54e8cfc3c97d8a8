/*
 * Declares a deferred register for Forge's mob effect registry in the calviria namespace and
 * queues six effects on it, each built by its effect class's constructor. The RegistryObject
 * fields resolve only after MOB_EFFECTS has been registered on the mod event bus and the registry
 * has been filled.
 */
package com.calviria.calviria.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's mob effects, registered on the mod bus from the mod's start. */
public final class HunterMobEffects {
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "calviria");

    public static final RegistryObject<MobEffect> STUNNED = MOB_EFFECTS.register("stunned", StunnedEffect::new);
    public static final RegistryObject<MobEffect> PARRY_STUNNED =
            MOB_EFFECTS.register("parry_stunned", ParryStunnedEffect::new);
    public static final RegistryObject<MobEffect> CHAIN_JAIL = MOB_EFFECTS.register("chain_jail", ChainJailEffect::new);
    public static final RegistryObject<MobEffect> SLEEPING = MOB_EFFECTS.register("sleeping", SleepEffect::new);
    public static final RegistryObject<MobEffect> ZETSU = MOB_EFFECTS.register("zetsu", ZetsuEffect::new);
    public static final RegistryObject<MobEffect> DOWSING_CHAINED =
            MOB_EFFECTS.register("dowsing_chained", DowsingChainedEffect::new);

    /**
     * Holds only static fields, so it is never instantiated.
     */
    private HunterMobEffects() {
    }
}
