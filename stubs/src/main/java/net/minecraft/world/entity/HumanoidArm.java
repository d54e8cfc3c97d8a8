// Stand-in for Minecraft's HumanoidArm: the arm a living entity holds its main hand in.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT,
    RIGHT
}
