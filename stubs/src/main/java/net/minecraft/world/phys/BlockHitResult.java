// Stand-in for Minecraft's BlockHitResult: the result of a block ray.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final Type type;
    private final BlockPos pos;

    /** A block met at location, on the block at pos; a miss ends at the ray's end, on the block there. */
    public BlockHitResult(Type type, Vec3 location, BlockPos pos) {
        super(location);
        this.type = type;
        this.pos = pos;
    }

    @Override
    public Type m_6662_() {
        return type;
    }

    public BlockPos m_82425_() {
        return pos;
    }
}
