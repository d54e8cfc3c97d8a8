// Stand-in for Minecraft's BlockEntity: only what this mod calls, with plain behaviour.
package net.minecraft.world.level.block.entity;

/** The data a block keeps beside its state; the stand-in's blocks keep none, so none is ever made. */
public class BlockEntity {
}
