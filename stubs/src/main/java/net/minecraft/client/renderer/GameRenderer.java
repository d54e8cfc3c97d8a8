// Stand-in for Minecraft's GameRenderer: only what this mod calls, with plain behaviour.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR_SHADER = new ShaderInstance();
    private final Camera mainCamera = new Camera();

    /** The shader of position-and-colour vertices. */
    public static ShaderInstance m_172811_() {
        return POSITION_COLOR_SHADER;
    }

    public Camera m_109153_() {
        return mainCamera;
    }
}
