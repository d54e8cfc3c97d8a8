package com.calviria.calviria;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import com.calviria.calviria.network.HunterNetwork;
import com.calviria.calviria.network.packet.UseAbilityPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.simple.SimpleChannel;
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

    /** A player logged in at (x, 0, z), facing +z, with the health given as its maximum and current health. */
    public static ServerPlayer standing(MinecraftServer server, String name, double x, double z, float health) {
        ServerPlayer player = server.login(name);
        player.m_6021_(x, 0.0D, z);
        player.m_21051_(Attributes.f_22276_).m_22100_(health);
        player.m_21153_(health);
        return player;
    }

    /** The player's client asks to use the ability, as its key does; the server handles it on the next tick. */
    public static void useAbility(ServerPlayer player, String abilityId) {
        send(player, new UseAbilityPacket(abilityId));
    }

    /** The player's client sends the packet over the channel; the server handles it on the next tick. */
    public static void send(ServerPlayer player, Object packet) {
        ServerPlayer previousClientPlayer = SimpleChannel.clientPlayer;
        SimpleChannel.clientPlayer = player;
        HunterNetwork.sendToServer(packet);
        SimpleChannel.clientPlayer = previousClientPlayer;
        player.f_8924_.runTicks(1);
    }

    /**
     * This process's client plays as the player, as in single-player: its level (his, at the server's game time)
     * holds its copy of him, what it sends comes from him and the packets sent to him reach its handlers. The
     * client starts first (once a process), which builds its renderers and particle providers.
     */
    public static LocalPlayer playAs(ServerPlayer player) {
        ModLoader.startClient();
        FMLEnvironment.dist = Dist.CLIENT;
        SimpleChannel.clientPlayer = player;
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91073_ = new ClientLevel(player.m_9236_().m_46472_(), player.m_9236_().m_46467_());
        minecraft.f_91074_ = new LocalPlayer(minecraft.f_91073_, player.m_36316_());
        minecraft.f_91073_.addEntity(player.m_19879_(), minecraft.f_91074_);
        minecraft.f_91061_.setLevel(minecraft.f_91073_);
        return minecraft.f_91074_;
    }

    /** A random that always draws the same float, and the same int (held below the bound asked). */
    public static RandomSource fixedRandom(float nextFloat, int nextInt) {
        return new RandomSource() {
            @Override
            public float m_188501_() {
                return nextFloat;
            }

            @Override
            public int m_188503_(int bound) {
                return Math.min(nextInt, bound - 1);
            }
        };
    }

    /** The client leaves the world: its screen closes, and this process is a dedicated server again. */
    public static void leaveClient() {
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91152_(null);
        minecraft.f_91073_ = null;
        minecraft.f_91074_ = null;
        SimpleChannel.clientPlayer = null;
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
    }

    /** Runs the server a tick at a time until the condition holds, failing after the limit. */
    public static void runUntil(MinecraftServer server, BooleanSupplier condition, int limit) {
        for (int tick = 0; tick < limit; tick++) {
            server.runTicks(1);
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("it never came");
    }

    /** The last packet of that type that reached the player's client. */
    public static <T> T lastReceived(ServerPlayer player, Class<T> type) {
        List<Object> received = player.f_8906_.received;
        for (int i = received.size() - 1; i >= 0; i--) {
            if (type.isInstance(received.get(i))) {
                return type.cast(received.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " reached the client");
    }

    /** The last message the player was told in chat. */
    public static String lastChat(ServerPlayer player) {
        return player.chat.isEmpty() ? "" : player.chat.get(player.chat.size() - 1).getString();
    }
}
