package com.calviria.calviria.client.render;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;

/**
 * Render types of the Nen aura effects. It extends RenderType only to reach the shared
 * transparency state; it is never constructed.
 */
public final class NenAuraRenderTypes extends RenderType {
    /**
     * Position and colour quads, blended translucent, with no texture and no culling, so both
     * sides show; sorted on upload so overlapping layers blend back to front.
     */
    public static final RenderType FLOWING_AURA = RenderType.m_173215_(
            "calviria_flowing_aura",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS,
            131072,
            false,
            true,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172811_))
                    .m_110685_(RenderStateShard.f_110139_)
                    .m_110661_(new RenderStateShard.CullStateShard(false))
                    .m_110691_(false));

    private NenAuraRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                               boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }
}
