// Stand-in for Minecraft's RenderBuffers: only what this mod calls, with plain behaviour.
package net.minecraft.client.renderer;

/** The client's buffers; the level and its entities draw into the one buffer source. */
public class RenderBuffers {
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }
}
