// Stand-in for Mojang's RenderSystem: only what this mod calls, with plain behaviour.
package com.mojang.blaze3d.systems;

/** Nothing is rendered, so there is no blend state to change. */
public final class RenderSystem {
    private RenderSystem() {
    }

    public static void disableBlend() {
    }
}
