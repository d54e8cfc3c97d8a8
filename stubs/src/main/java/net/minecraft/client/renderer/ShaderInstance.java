// Stand-in for Minecraft's ShaderInstance: a named shader; nothing is compiled.
package net.minecraft.client.renderer;

public class ShaderInstance {
}
