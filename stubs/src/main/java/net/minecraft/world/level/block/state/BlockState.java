// Stand-in for Minecraft's BlockState: a block at a position, as much of it as this mod reads.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final boolean air;
    private final float destroySpeed;

    /** A negative destroy speed is a block that cannot be broken. */
    public BlockState(boolean air, float destroySpeed) {
        this.air = air;
        this.destroySpeed = destroySpeed;
    }

    public boolean m_60795_() {
        return air;
    }

    public float m_60800_(Level level, BlockPos pos) {
        return destroySpeed;
    }

    /** What an entity collides with here: nothing in air, the whole block otherwise. */
    public VoxelShape m_60812_(Level level, BlockPos pos) {
        return new VoxelShape(air);
    }
}
