// Stand-in for Minecraft's OverlayTexture: only what this mod calls, with plain behaviour.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** No hurt or white flash over the model. */
    public static final int f_118083_ = 10 << 16;
}
