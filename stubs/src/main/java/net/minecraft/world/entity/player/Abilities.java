// Stand-in for Minecraft's player Abilities: only what this mod reads.
package net.minecraft.world.entity.player;

public class Abilities {
    /** Creative mode: items are not used up. */
    public boolean f_35937_;
    /** The player may fly. */
    public boolean f_35936_;
    /** The player is flying. */
    public boolean f_35935_;
}
