// Stand-in for Minecraft's BufferBuilder: keeps the vertices written, in order; nothing is uploaded or drawn.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    private final List<Vertex> vertices = new ArrayList<>();
    private Vertex building = new Vertex();

    /** The vertices ended so far. */
    public List<Vertex> vertices() {
        return vertices;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        building.x = (float) x;
        building.y = (float) y;
        building.z = (float) z;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        building.color = (alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | blue & 255;
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer m_86008_(int overlay) {
        return this;
    }

    @Override
    public VertexConsumer m_85969_(int light) {
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        building.nx = x;
        building.ny = y;
        building.nz = z;
        return this;
    }

    @Override
    public void m_5752_() {
        vertices.add(building);
        building = new Vertex();
    }

    /** One vertex: its place after the pose, its colour as ARGB and its normal. */
    public static final class Vertex {
        public float x;
        public float y;
        public float z;
        public int color;
        public float nx;
        public float ny;
        public float nz;
    }
}
