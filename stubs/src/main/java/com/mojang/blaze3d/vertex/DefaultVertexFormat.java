// Stand-in for Minecraft's DefaultVertexFormat: only what this mod calls, with plain behaviour.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /** Position and colour. */
    public static final VertexFormat f_85815_ = new VertexFormat("position_color");
    /** Position, colour and normal, as lines use. */
    public static final VertexFormat POSITION_COLOR_NORMAL = new VertexFormat("position_color_normal");
    /** Position, colour, texture, overlay, light and normal, as entities use. */
    public static final VertexFormat NEW_ENTITY = new VertexFormat("new_entity");
}
