// Stand-in for Minecraft's Level: its dimension key, side, entities, blocks, sky light, difficulty and the sounds played in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.player.Player;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import standin.DataPacks;

public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_,
            new ResourceLocation("minecraft", "overworld"));
    private final ResourceKey<Level> dimension;
    /** Set on a client's level. */
    public final boolean f_46443_;
    /** Ticks the level has run; the server advances it. */
    protected long gameTime;
    protected final List<Entity> entities = new ArrayList<>();
    public final List<SoundEvent> sounds = new ArrayList<>();
    private static final BlockState AIR = Blocks.f_50016_.m_49966_();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public long m_46467_() {
        return gameTime;
    }

    // The blocks placed in the level, by position; every other position is air.
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private Difficulty difficulty = Difficulty.NORMAL;

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, AIR);
    }

    /** Places the block at pos (air clears it); the flags of updates to send are not used. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (state.m_60795_()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        return true;
    }

    /** Breaks the block at pos, true if there was one. */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        return blocks.remove(pos) != null;
    }

    /** The sky light at pos: 15 under open sky, 0 below any block of its column; no light spreads sideways. */
    public int m_45517_(LightLayer layer, BlockPos pos) {
        for (BlockPos placed : blocks.keySet()) {
            if (placed.x() == pos.x() && placed.z() == pos.z() && placed.y() > pos.y()) {
                return 0;
            }
        }
        return 15;
    }

    /**
     * The height of the column's surface: one above its highest block that stops movement, or the bottom
     * of the world, -64, in a column with none.
     */
    public int m_6924_(net.minecraft.world.level.levelgen.Heightmap.Types type, int x, int z) {
        int height = -64;
        for (Map.Entry<BlockPos, BlockState> placed : blocks.entrySet()) {
            BlockPos pos = placed.getKey();
            if (pos.x() == x && pos.z() == z && !placed.getValue().m_60812_(this, pos).m_83281_()) {
                height = Math.max(height, pos.y() + 1);
            }
        }
        return height;
    }

    public Difficulty m_46791_() {
        return difficulty;
    }

    /** The host's setting, as a server's operator changes it. */
    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    /**
     * A block ray: walks the blocks the segment crosses, in order from its start, and meets the first whose
     * collision shape is not empty, where the segment enters it (at the start, if it starts inside); a ray
     * that meets none misses at its end point. Every shape is empty or the full block, and no fluid stops it.
     */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.from;
        Vec3 to = context.to;
        double dx = to.f_82479_ - from.f_82479_;
        double dy = to.f_82480_ - from.f_82480_;
        double dz = to.f_82481_ - from.f_82481_;
        if (dx == 0.0D && dy == 0.0D && dz == 0.0D) {
            return new BlockHitResult(HitResult.Type.MISS, to, BlockPos.m_274446_(to));
        }
        int x = (int) Math.floor(from.f_82479_);
        int y = (int) Math.floor(from.f_82480_);
        int z = (int) Math.floor(from.f_82481_);
        // The fraction of the segment at which it next crosses a block boundary on each axis, and the fraction
        // one whole block takes on that axis.
        double nextX = crossing(from.f_82479_, dx, x);
        double nextY = crossing(from.f_82480_, dy, y);
        double nextZ = crossing(from.f_82481_, dz, z);
        double stepX = dx == 0.0D ? Double.POSITIVE_INFINITY : 1.0D / Math.abs(dx);
        double stepY = dy == 0.0D ? Double.POSITIVE_INFINITY : 1.0D / Math.abs(dy);
        double stepZ = dz == 0.0D ? Double.POSITIVE_INFINITY : 1.0D / Math.abs(dz);
        double entered = 0.0D;
        while (entered <= 1.0D) {
            BlockPos pos = new BlockPos(x, y, z);
            if (!m_8055_(pos).m_60812_(this, pos).m_83281_()) {
                return new BlockHitResult(HitResult.Type.BLOCK,
                        new Vec3(from.f_82479_ + dx * entered, from.f_82480_ + dy * entered, from.f_82481_ + dz * entered), pos);
            }
            if (nextX <= nextY && nextX <= nextZ) {
                entered = nextX;
                nextX += stepX;
                x += dx > 0.0D ? 1 : -1;
            } else if (nextY <= nextZ) {
                entered = nextY;
                nextY += stepY;
                y += dy > 0.0D ? 1 : -1;
            } else {
                entered = nextZ;
                nextZ += stepZ;
                z += dz > 0.0D ? 1 : -1;
            }
        }
        return new BlockHitResult(HitResult.Type.MISS, to, BlockPos.m_274446_(to));
    }

    private static double crossing(double start, double delta, int block) {
        if (delta == 0.0D) {
            return Double.POSITIVE_INFINITY;
        }
        return (delta > 0.0D ? block + 1.0D - start : start - block) / Math.abs(delta);
    }

    /** The stand-in's blocks keep no block entity. */
    public BlockEntity m_7702_(BlockPos pos) {
        return null;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.m_20191_().m_82381_(area) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** Finds the player with that UUID in this level, or null. */
    public Player m_46003_(UUID uuid) {
        for (Entity entity : entities) {
            if (entity instanceof Player player && player.m_20148_().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    /** Nothing is heard in the stand-in: the sound is only noted in sounds, in the order played. */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
            float volume, float pitch) {
        sounds.add(sound);
    }

    /** The same, played at the block's position. */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound);
    }

    /** An explosion, as a creeper or TNT sets one off, unless a handler of Forge's ExplosionEvent.Start refuses it;
     * it breaks every breakable block within the radius. */
    public boolean explode(double x, double y, double z, float radius) {
        if (MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Start(this))) {
            return false;
        }
        blocks.entrySet().removeIf(entry -> entry.getValue().m_60800_(this, entry.getKey()) >= 0.0F
                && Math.pow(entry.getKey().m_123341_() + 0.5D - x, 2) + Math.pow(entry.getKey().m_123342_() + 0.5D - y, 2)
                        + Math.pow(entry.getKey().m_123343_() + 0.5D - z, 2) <= radius * radius);
        return true;
    }

    /** Where players spawn: the origin, as the stand-in's levels have no terrain. */
    public BlockPos m_220360_() {
        return new BlockPos(0, 0, 0);
    }

    /** Adds the entity unless a handler of Forge's EntityJoinLevelEvent refuses it. */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    /** The registries loaded from the data packs on the class path. */
    public RegistryAccess m_9598_() {
        return DataPacks.registryAccess();
    }
}
