// Stand-in for Minecraft's VertexFormat: only what this mod calls, with plain behaviour.
package com.mojang.blaze3d.vertex;

/** The attributes each vertex of a buffer carries. */
public class VertexFormat {
    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** How vertices group into shapes: lines of 2, triangles of 3, quads of 4. */
    public enum Mode {
        LINES(2),
        TRIANGLES(3),
        QUADS(4);

        /** The vertices of one shape. */
        public final int primitiveLength;

        Mode(int primitiveLength) {
            this.primitiveLength = primitiveLength;
        }
    }
}
