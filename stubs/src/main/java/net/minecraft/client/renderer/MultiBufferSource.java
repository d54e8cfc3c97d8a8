// Stand-in for Minecraft's MultiBufferSource: only what this mod calls, with plain behaviour.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Hands out one buffer per render type. */
public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /**
     * The buffers of a frame. Ending the batch draws them: the stand-in draws nothing, but keeps each batch's
     * vertices by render type, in the order the types were first asked for, so a frame can be read back.
     */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();
        private final List<Map<RenderType, List<BufferBuilder.Vertex>>> drawn = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return building.computeIfAbsent(type, key -> new BufferBuilder());
        }

        public void m_109911_() {
            Map<RenderType, List<BufferBuilder.Vertex>> batch = new LinkedHashMap<>();
            building.forEach((type, buffer) -> batch.put(type, buffer.vertices()));
            building.clear();
            drawn.add(batch);
        }

        /** Each batch ended so far (in this frame, for the client's own buffer source): its vertices by render type. */
        public List<Map<RenderType, List<BufferBuilder.Vertex>>> drawn() {
            return drawn;
        }
    }
}
