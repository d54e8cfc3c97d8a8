// Stand-in for Minecraft's RenderStateShard: only what this mod calls, with plain behaviour (no GL state is set).
package net.minecraft.client.renderer;

import java.util.function.Supplier;

/** One piece of the draw state of a render type. */
public abstract class RenderStateShard {
    /** Blends translucent colours over what is behind. */
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency");

    protected final String name;

    protected RenderStateShard(String name, Runnable setup, Runnable clear) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static class ShaderStateShard extends RenderStateShard {
        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> { }, () -> { });
        }
    }

    /** Whether back faces are culled. */
    public static class CullStateShard extends RenderStateShard {
        final boolean cull;

        public CullStateShard(boolean cull) {
            super("cull", () -> { }, () -> { });
            this.cull = cull;
        }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        TransparencyStateShard(String name) {
            super(name, () -> { }, () -> { });
        }
    }
}
