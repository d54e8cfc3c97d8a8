package com.calviria.calviria.util;

import com.calviria.calviria.CalviRiaMod;
import java.lang.reflect.InvocationTargetException;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Runs a client packet handler by name, so that common packet classes never load client classes on a
 * dedicated server.
 */
public final class ClientOnlyExecutor {
    private static final String HANDLERS = "com.calviria.calviria.client.ClientPacketHandlers";

    private ClientOnlyExecutor() {
    }

    /** Calls the static method of ClientPacketHandlers with exactly these parameter types. */
    public static void runClientHandler(String method, Class<?>[] parameterTypes, Object... args) {
        if (FMLEnvironment.dist != Dist.CLIENT) {
            return;
        }
        try {
            Class.forName(HANDLERS).getMethod(method, parameterTypes).invoke(null, args);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException exception) {
            CalviRiaMod.LOGGER.error("No client handler {} for a packet", method, exception);
        } catch (InvocationTargetException exception) {
            CalviRiaMod.LOGGER.error("Client handler {} failed", method, exception.getCause());
        }
    }
}
