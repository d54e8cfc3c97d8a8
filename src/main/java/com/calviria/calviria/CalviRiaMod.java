package com.calviria.calviria;

import com.calviria.calviria.network.HunterNetwork;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("calviria")
public class CalviRiaMod {
    public static final Logger LOGGER = LoggerFactory.getLogger("calviria");

    public CalviRiaMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, HunterConfig.SPEC);
        HunterNetwork.register();
    }
}
