// Stand-in for Minecraft's Frustum: the camera's view volume; the stand-in has no view, so it holds everything.
package net.minecraft.client.renderer.culling;

public class Frustum {
}
