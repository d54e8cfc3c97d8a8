// Stand-in for Minecraft's BlockState: a block at a position with its property values, as much of it as this mod reads.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final boolean air;
    private final boolean collides;
    private final float destroySpeed;
    private final Map<Property<?>, Object> values;

    /** A state of no named block; a negative destroy speed is a block that cannot be broken. */
    public BlockState(boolean air, float destroySpeed) {
        this(null, air, !air, destroySpeed);
    }

    public BlockState(Block block, boolean air, boolean collides, float destroySpeed) {
        this(block, air, collides, destroySpeed, Map.of());
    }

    private BlockState(Block block, boolean air, boolean collides, float destroySpeed, Map<Property<?>, Object> values) {
        this.block = block;
        this.air = air;
        this.collides = collides;
        this.destroySpeed = destroySpeed;
        this.values = values;
    }

    public boolean m_60795_() {
        return air;
    }

    public boolean m_60713_(Block kind) {
        return block == kind;
    }

    public Block m_60734_() {
        return block;
    }

    public <T> BlockState m_61124_(Property<T> property, T value) {
        Map<Property<?>, Object> changed = new HashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, air, collides, destroySpeed, changed);
    }

    public float m_60800_(Level level, BlockPos pos) {
        return destroySpeed;
    }

    /** What an entity collides with here: nothing in air or a fluid, the whole block otherwise. */
    public VoxelShape m_60812_(Level level, BlockPos pos) {
        return new VoxelShape(!collides);
    }
}
