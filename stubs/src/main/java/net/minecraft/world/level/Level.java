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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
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
    private static final BlockState AIR = new BlockState(true, 0.0F);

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

    /** A block ray: the stand-in's ray does not test the blocks placed; it meets nothing and ends at its end point. */
    public BlockHitResult m_45547_(ClipContext context) {
        return new BlockHitResult(HitResult.Type.MISS, context.to);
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

    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    /** The registries loaded from the data packs on the class path. */
    public RegistryAccess m_9598_() {
        return DataPacks.registryAccess();
    }
}
