package com.calviria.calviria;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import standin.ModLoader;

/** Loads the mod from its start, as the game does, and boots a fresh stand-in server. */
public final class TestHost {
    private TestHost() {
    }

    public static MinecraftServer server() {
        ModLoader.load(Dist.DEDICATED_SERVER);
        try {
            return new MinecraftServer(Files.createTempDirectory("server").toFile());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
