// Stand-in for Minecraft's BlockPos: the whole-number position of a block.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public class BlockPos {
    // Not final only for MutableBlockPos; equal positions are equal whatever their kind.
    private int x;
    private int y;
    private int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int x() {
        return x;
    }

    public int y() {
        return y;
    }

    public int z() {
        return z;
    }

    public int m_123341_() {
        return x;
    }

    public int m_123342_() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    /** A position that can be moved, starting here. */
    public MutableBlockPos m_122032_() {
        return new MutableBlockPos(x, y, z);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockPos pos && pos.x == x && pos.y == y && pos.z == z;
    }

    @Override
    public int hashCode() {
        return (x * 31 + y) * 31 + z;
    }

    @Override
    public String toString() {
        return "BlockPos[x=" + x + ", y=" + y + ", z=" + z + "]";
    }

    /** A position moved in place, as a walk over many blocks does. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public MutableBlockPos m_122178_(int x, int y, int z) {
            ((BlockPos) this).x = x;
            ((BlockPos) this).y = y;
            ((BlockPos) this).z = z;
            return this;
        }
    }
    /** This position, as one that no longer moves. */
    public BlockPos m_7949_() {
        return new BlockPos(x, y, z);
    }

    /** The centre of the block. */
    public Vec3 m_252807_() {
        return new Vec3(x + 0.5D, y + 0.5D, z + 0.5D);
    }

    /**
     * Every position in the box between the two corners (both included), x fastest, then z, then y; the
     * position given is one that moves on at each step, so a caller keeps a copy (m_7949_).
     */
    public static Iterable<BlockPos> m_121976_(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        return () -> new java.util.Iterator<>() {
            private final MutableBlockPos cursor = new MutableBlockPos(minX, minY, minZ);
            private long index;
            private final long width = maxX - minX + 1L;
            private final long depth = maxZ - minZ + 1L;
            private final long count = width * depth * (maxY - minY + 1L);

            @Override
            public boolean hasNext() {
                return index < count;
            }

            @Override
            public BlockPos next() {
                if (index >= count) {
                    throw new java.util.NoSuchElementException();
                }
                long i = index++;
                return cursor.m_122178_(minX + (int) (i % width), minY + (int) (i / (width * depth)),
                        minZ + (int) (i / width % depth));
            }
        };
    }

    /** The block that contains the point. */
    public static BlockPos m_274446_(Vec3 point) {
        return new BlockPos((int) Math.floor(point.f_82479_), (int) Math.floor(point.f_82480_),
                (int) Math.floor(point.f_82481_));
    }

    public BlockPos m_7918_(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    /** The neighbour on that side. */
    public BlockPos m_121945_(Direction direction) {
        return m_7918_(direction.stepX, direction.stepY, direction.stepZ);
    }

    /** The block above. */
    public BlockPos m_7494_() {
        return m_7918_(0, 1, 0);
    }

    /** The block below. */
    public BlockPos m_7495_() {
        return m_7918_(0, -1, 0);
    }
}
