// Stand-in for Minecraft's VoxelShape: only what this mod calls, with plain behaviour.
package net.minecraft.world.phys.shapes;

/** A block's collision shape: empty, or the full block. */
public class VoxelShape {
    private final boolean empty;

    public VoxelShape(boolean empty) {
        this.empty = empty;
    }

    public boolean m_83281_() {
        return empty;
    }
}
