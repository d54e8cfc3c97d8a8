/*
 * Checks that, once the mod loads on a server, each named calviria registry entry is the very
 * object its handle resolves to, and that key items and effects come from the expected classes.
 * TestHost.server() must run first, because it loads the mod and fills the deferred registers.
 * assertRegistered then looks each name up in the Forge registry and compares the result by
 * identity.
 */
package com.calviria.calviria;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.calviria.calviria.effect.ChainJailEffect;
import com.calviria.calviria.effect.DowsingChainedEffect;
import com.calviria.calviria.effect.HunterMobEffects;
import com.calviria.calviria.effect.ParryStunnedEffect;
import com.calviria.calviria.effect.SleepEffect;
import com.calviria.calviria.effect.StunnedEffect;
import com.calviria.calviria.item.BensKnifeItem;
import com.calviria.calviria.item.ChainItem;
import com.calviria.calviria.item.HunterItems;
import com.calviria.calviria.particle.HunterParticles;
import com.calviria.calviria.sound.HunterSoundEvents;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.SwordItem;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

class ModRegistriesTest {
    /**
     * Taking IForgeRegistry<? super T> lets one helper serve items, effects, particles and sounds.
     * Each map key is the path under calviria and also becomes the failure message.
     */
    private static <T> void assertRegistered(IForgeRegistry<? super T> registry,
            Map<String, RegistryObject<? extends T>> objects) {
        // assertSame compares identity, so an entry that resolves to a different instance than the
        // handle fails, and the message names that entry.
        objects.forEach((name, object) ->
                assertSame(registry.getValue(new ResourceLocation("calviria", name)), object.get(), name));
    }

    @Test
    void registriesHoldTheModsObjectsOnceItLoads() {
        // Loads the mod before any get(); without this step the handles are still unresolved.
        TestHost.server();
        assertRegistered(ForgeRegistries.ITEMS, Map.of("bens_knife", HunterItems.BENS_KNIFE,
                "katana", HunterItems.KATANA, "smoking_pipe", HunterItems.SMOKING_PIPE,
                "hunter_card", HunterItems.HUNTER_CARD, "chain", HunterItems.CHAIN));
        assertInstanceOf(BensKnifeItem.class, HunterItems.BENS_KNIFE.get());
        assertInstanceOf(SwordItem.class, HunterItems.KATANA.get(), "a grip with it counts as a weapon grip");
        assertInstanceOf(ChainItem.class, HunterItems.CHAIN.get());

        assertRegistered(ForgeRegistries.MOB_EFFECTS, Map.of("stunned", HunterMobEffects.STUNNED,
                "parry_stunned", HunterMobEffects.PARRY_STUNNED, "chain_jail", HunterMobEffects.CHAIN_JAIL,
                "sleeping", HunterMobEffects.SLEEPING, "dowsing_chained", HunterMobEffects.DOWSING_CHAINED));
        // Each effect handle must resolve to its own effect class, not just to some registered
        // effect.
        assertInstanceOf(StunnedEffect.class, HunterMobEffects.STUNNED.get());
        assertInstanceOf(ParryStunnedEffect.class, HunterMobEffects.PARRY_STUNNED.get());
        assertInstanceOf(ChainJailEffect.class, HunterMobEffects.CHAIN_JAIL.get());
        assertInstanceOf(SleepEffect.class, HunterMobEffects.SLEEPING.get());
        assertInstanceOf(DowsingChainedEffect.class, HunterMobEffects.DOWSING_CHAINED.get());

        // Only three of the particle types are checked here.
        assertRegistered(ForgeRegistries.PARTICLE_TYPES, Map.of("claymore_spore", HunterParticles.CLAYMORE_SPORE,
                "minigun_muzzle_flash", HunterParticles.MINIGUN_MUZZLE_FLASH,
                "minigun_steam", HunterParticles.MINIGUN_STEAM));
        // Covers all six sound fields declared in HunterSoundEvents.
        assertRegistered(ForgeRegistries.SOUND_EVENTS, Map.of(
                "carbine_rifle_shot", HunterSoundEvents.CARBINE_RIFLE_SHOT, "dash", HunterSoundEvents.DASH, "minigun", HunterSoundEvents.MINIGUN, "punch", HunterSoundEvents.PUNCH,
                "slash", HunterSoundEvents.SLASH, "teleport", HunterSoundEvents.TELEPORT));
    }
}
