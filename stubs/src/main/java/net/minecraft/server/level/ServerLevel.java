// Stand-in for Minecraft's ServerLevel: a level of the server that ticks its entities.
package net.minecraft.server.level;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.network.simple.SimpleChannel;
import standin.DataPacks;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private Holder<Biome> biome;
    // The players who see each entity: those of this level within 128 blocks of it at the end of the last tick.
    private final Map<Entity, Set<ServerPlayer>> seenBy = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(new File(server.m_6237_(),
                "data/" + dimension.m_135782_().m_135827_() + "/" + dimension.m_135782_().m_135815_()));
    }

    /** The biome at a position: without world generation a level is one biome, the one its dimension names. */
    public Holder<Biome> m_204166_(BlockPos pos) {
        if (biome == null) {
            ResourceKey<Biome> key = ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("worldgen/biome")),
                    DataPacks.biome(m_46472_().m_135782_()));
            biome = new Holder<>(key, new Biome(), Set.of());
        }
        return biome;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    /** Every entity in the level. */
    public Iterable<Entity> m_8583_() {
        return new ArrayList<>(entities);
    }

    /** The difficulty where a mob spawns at pos. */
    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance();
    }

    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    /** The entity with that UUID in this level, or null. */
    public Entity m_8791_(UUID uuid) {
        for (Entity entity : entities) {
            if (entity.m_20148_().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /**
     * Particles are shown to the players near the point: the client playing in this process (single-player) makes
     * them when its player is in this level within 32 blocks. With a count of 0 one particle flies along (dx, dy, dz)
     * times the speed; else each of count particles is spread by up to the offsets and flies at up to the speed.
     */
    public <T extends ParticleOptions> void m_8767_(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        ServerPlayer viewer = SimpleChannel.clientPlayer;
        Minecraft client = Minecraft.m_91087_();
        if (viewer == null || viewer.m_9236_() != this || client.f_91073_ == null || viewer.m_20275_(x, y, z) > 32.0D * 32.0D) {
            return;
        }
        if (count == 0) {
            client.f_91061_.createParticle(particle, x, y, z, dx * speed, dy * speed, dz * speed);
            return;
        }
        for (int i = 0; i < count; i++) {
            client.f_91061_.createParticle(particle, x + spread() * dx, y + spread() * dy, z + spread() * dz,
                    spread() * speed, spread() * speed, spread() * speed);
        }
    }

    private double spread() {
        return f_46441_.m_188500_() * 2.0D - 1.0D;
    }

    /** One tick: the game time advances and every entity not removed ticks. */
    public void tick() {
        gameTime++;
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.m_213877_()) {
                entity.setOldPosAndRot();
                entity.m_8119_();
            }
        }
        // Passengers follow their vehicle to its seat once everything has moved.
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.m_20202_() != null) {
                entity.m_20202_().m_7332_(entity);
            }
        }
        entities.removeIf(Entity::m_213877_);
        updateSeenBy();
    }

    /** The players who see the entity (not itself). */
    public Set<ServerPlayer> seenBy(Entity entity) {
        return seenBy.getOrDefault(entity, Set.of());
    }

    /**
     * A player who came within 128 blocks of an entity starts seeing it: the client playing as him gets its copy,
     * the entity is told (m_6457_) and Forge's StartTracking is posted. One who left that range or this level, or
     * whose entity is gone, stops: the entity is told (m_6452_) and StopTracking is posted.
     */
    private void updateSeenBy() {
        Map<Entity, Set<ServerPlayer>> seenNow = new HashMap<>();
        for (ServerPlayer player : m_6907_()) {
            for (Entity entity : m_6443_(Entity.class, player.m_20191_().m_82400_(128.0D), entity -> entity != player)) {
                seenNow.computeIfAbsent(entity, key -> new HashSet<>()).add(player);
            }
        }
        for (Map.Entry<Entity, Set<ServerPlayer>> seen : new ArrayList<>(seenBy.entrySet())) {
            for (ServerPlayer player : new ArrayList<>(seen.getValue())) {
                if (!seenNow.getOrDefault(seen.getKey(), Set.of()).contains(player)) {
                    seen.getValue().remove(player);
                    seen.getKey().m_6452_(player);
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.StopTracking(player));
                }
            }
        }
        seenBy.values().removeIf(Set::isEmpty);
        Minecraft client = Minecraft.m_91087_();
        seenNow.forEach((entity, players) -> players.forEach(player -> {
            if (seenBy.computeIfAbsent(entity, key -> new HashSet<>()).add(player)) {
                if (player == SimpleChannel.clientPlayer && client.f_91073_ != null) {
                    client.f_91073_.track(this, player);
                }
                entity.m_6457_(player);
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
            }
        }));
    }
}
