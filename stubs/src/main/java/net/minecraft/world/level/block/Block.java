// Stand-in for Minecraft's Block: a kind of block and its default state, only what this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState;

    /** A negative destroy speed is a block that cannot be broken; a fluid has no collision. */
    public Block(boolean air, boolean collides, float destroySpeed) {
        this.defaultState = new BlockState(this, air, collides, destroySpeed);
    }

    public BlockState m_49966_() {
        return defaultState;
    }
}
