/*
 * Sets up the mod when the loader builds it: the common config is registered, then each deferred
 * registry and the entity types' listener are attached to the mod event bus, and the network is
 * registered last.
 */
package com.calviria.calviria;

import com.calviria.calviria.effect.HunterMobEffects;
import com.calviria.calviria.entity.HunterEntityTypes;
import com.calviria.calviria.item.HunterItems;
import com.calviria.calviria.network.HunterNetwork;
import com.calviria.calviria.particle.HunterParticles;
import com.calviria.calviria.sound.HunterSoundEvents;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("calviria")
public class CalviRiaMod {
    public static final Logger LOGGER = LoggerFactory.getLogger("calviria");

    public CalviRiaMod() {
        // Registering the spec lets the loader load the common config file; the value handles in
        // HunterConfig read from it.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, HunterConfig.SPEC);
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        HunterItems.ITEMS.register(modBus);
        HunterMobEffects.MOB_EFFECTS.register(modBus);
        HunterParticles.PARTICLE_TYPES.register(modBus);
        HunterSoundEvents.SOUND_EVENTS.register(modBus);
        HunterEntityTypes.ENTITY_TYPES.register(modBus);
        // Passing the class registers its static @SubscribeEvent methods on the mod bus.
        modBus.register(HunterEntityTypes.class);
        HunterNetwork.register();
    }
}
