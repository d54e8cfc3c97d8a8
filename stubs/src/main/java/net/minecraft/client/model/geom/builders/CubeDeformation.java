// Stand-in for Minecraft's CubeDeformation: only what this mod calls, with plain behaviour.
package net.minecraft.client.model.geom.builders;

/** How far a box grows out on every side, in sixteenths of a block. */
public class CubeDeformation {
    final float grow;

    public CubeDeformation(float grow) {
        this.grow = grow;
    }
}
