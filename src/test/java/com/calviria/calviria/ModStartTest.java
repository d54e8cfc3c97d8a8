/*
 * Loads the mod as a dedicated server and checks that the loader builds CalviRiaMod, that the
 * mod's start registered HunterConfig.SPEC as the common config, and that the anti-macro values
 * exist.
 */
package com.calviria.calviria;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.calviria.calviria.antimacro.MacroConfig;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import org.junit.jupiter.api.Test;
import standin.ModLoader;

class ModStartTest {
    @Test
    void modLoadsFromItsStartWithItsConfig() {
        TestHost.server();
        assertSame(CalviRiaMod.class, ModLoader.load(Dist.DEDICATED_SERVER).getClass());
        assertSame(HunterConfig.SPEC, ModLoadingContext.get().config(ModConfig.Type.COMMON));
        assertNotNull(MacroConfig.ENABLED, "the config build defines the anti-macro values");
    }
}
