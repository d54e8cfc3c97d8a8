// Stand-in for Minecraft's RenderType: only what this mod calls, with plain behaviour (no GL state is set).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

/** A way to draw: its vertex format, how vertices group into shapes, and whether translucent shapes are sorted. */
public class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> BY_TEXTURE = new HashMap<>();
    private static final RenderType LIGHTNING = new RenderType("lightning", DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS, 256, false, true, () -> { }, () -> { });
    private static final RenderType LINES = new RenderType("lines", DefaultVertexFormat.POSITION_COLOR_NORMAL,
            VertexFormat.Mode.LINES, 256, false, false, () -> { }, () -> { });
    private static final RenderType TRANSLUCENT_QUADS = new RenderType("translucent_quads", DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS, 256, false, true, () -> { }, () -> { });

    private final VertexFormat.Mode mode;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
            boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name, setup, clear);
        this.mode = mode;
    }

    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> { }, () -> { });
    }

    /** Position-and-colour quads, blended, as lightning draws. */
    public static RenderType m_110502_() {
        return LIGHTNING;
    }

    /** Lines with a normal each, widened across it. */
    public static RenderType m_110504_() {
        return LINES;
    }

    /** Position-and-colour quads, translucent. */
    public static RenderType m_269166_() {
        return TRANSLUCENT_QUADS;
    }

    /** Textured entity quads, cut out at alpha, both faces drawn. */
    public static RenderType m_110458_(ResourceLocation texture) {
        return textured("entity_cutout_no_cull", texture);
    }

    /** Textured entity quads, translucent. */
    public static RenderType m_110473_(ResourceLocation texture) {
        return textured("entity_translucent", texture);
    }

    private static RenderType textured(String kind, ResourceLocation texture) {
        return BY_TEXTURE.computeIfAbsent(kind + "[" + texture + "]", name -> new RenderType(name,
                DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 256, true, kind.contains("translucent"),
                () -> { }, () -> { }));
    }

    /** How this type's vertices group into shapes. */
    public VertexFormat.Mode mode() {
        return mode;
    }

    /** The state shards of a render type, built by its builder. */
    public static final class CompositeState {
        private CompositeState() {
        }

        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        public static final class CompositeStateBuilder {
            public CompositeStateBuilder m_173292_(ShaderStateShard shader) {
                return this;
            }

            public CompositeStateBuilder m_110661_(CullStateShard cull) {
                return this;
            }

            public CompositeStateBuilder m_110685_(TransparencyStateShard transparency) {
                return this;
            }

            public CompositeState m_110691_(boolean outline) {
                return new CompositeState();
            }
        }
    }
}
