// Stand-in for Minecraft's LightLayer: only the layer this mod reads.
package net.minecraft.world.level;

public enum LightLayer {
    SKY
}
