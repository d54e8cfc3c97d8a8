// Stand-in for Minecraft's server: levels by key (the overworld and each shipped dimension), a player list, the command dispatcher and a tick loop that fires Forge's
// server, player and login events; work queued on it runs on the server thread at the next tick.
package net.minecraft.server;

import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.Minecraft;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.File;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.function.BiConsumer;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.server.ServerLifecycleHooks;
import standin.DataPacks;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final File serverDirectory;
    private int tickCount;
    /** Told of every system message a player receives; the example prints them. */
    public BiConsumer<ServerPlayer, Component> messageListener = (player, message) -> { };

    public MinecraftServer(File serverDirectory) {
        this.serverDirectory = serverDirectory;
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_));
        for (ResourceLocation id : DataPacks.dimensions()) {
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, id);
            levels.put(key, new ServerLevel(this, key));
        }
        ServerLifecycleHooks.setCurrentServer(this);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
    }

    /** Runs a line as the player's command, as typed in chat without its slash; a refusal is told in red. */
    public int runCommand(ServerPlayer player, String line) {
        try {
            return commands.execute(line, player.m_20203_());
        } catch (CommandSyntaxException exception) {
            player.m_213846_(Component.m_237113_(exception.getMessage()).m_130940_(ChatFormatting.RED));
            return 0;
        }
    }

    public File m_6237_() {
        return serverDirectory;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public int m_129921_() {
        return tickCount;
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void onMessage(ServerPlayer player, Component message) {
        messageListener.accept(player, message);
    }

    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        tickCount++;
        while (!tasks.isEmpty()) {
            tasks.poll().run();
        }
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        // A client playing in this process (single-player) hears of the entities around its player.
        ServerPlayer viewer = SimpleChannel.clientPlayer;
        ClientLevel clientLevel = Minecraft.m_91087_().f_91073_;
        if (viewer != null && viewer.f_8924_ == this && clientLevel != null) {
            clientLevel.track((ServerLevel) viewer.m_9236_(), viewer);
        }
    }

    public void runTicks(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tickServer();
        }
    }

    public ServerPlayer login(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        // A player who was here before logs in again in the level he logged out in.
        CompoundTag saved = savedPlayers.get(id);
        ServerLevel level = saved == null ? m_129783_()
                : levels.getOrDefault(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(saved.m_128461_("Dimension"))), m_129783_());
        ServerPlayer player = new ServerPlayer(this, level, new GameProfile(id, name));
        if (saved != null) {
            player.load(saved);
        }
        playerList.m_11314_().add(player);
        level.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        CompoundTag saved = player.save(new CompoundTag());
        saved.m_128359_("Dimension", player.m_9236_().m_46472_().m_135782_().toString());
        savedPlayers.put(player.m_20148_(), saved);
        playerList.m_11314_().remove(player);
        ((ServerLevel) player.m_9236_()).removeEntity(player);
    }

    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        for (ServerPlayer player : playerList.m_11314_().toArray(new ServerPlayer[0])) {
            logout(player);
        }
        levels.values().forEach(level -> level.m_8895_().save());
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }

    // Players saved by UUID when they log out, and read back when they log in again.
    private final Map<UUID, CompoundTag> savedPlayers = new HashMap<>();

    /** Replaces a player with a new entity of the same profile, as when a dead player respawns. */
    public ServerPlayer respawn(ServerPlayer player, boolean wasDeath) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        playerList.m_11314_().remove(player);
        level.removeEntity(player);
        player.invalidateCaps();
        ServerPlayer respawned = new ServerPlayer(this, level, player.m_36316_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, player, wasDeath));
        playerList.m_11314_().add(respawned);
        level.m_7967_(respawned);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(respawned));
        return respawned;
    }
}
