// Stand-in for Minecraft's ServerLevelAccessor: the server level as spawn rules see it; only what this mod reads.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.block.state.BlockState;

public interface ServerLevelAccessor {
    Difficulty m_46791_();

    int m_45517_(LightLayer layer, BlockPos pos);

    BlockState m_8055_(BlockPos pos);
}
