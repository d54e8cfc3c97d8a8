// Stand-in for Minecraft's EntityAnchorArgument: only what this mod calls, with plain behaviour.
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
    /** The part of an entity that looks at a point. */
    public enum Anchor {
        EYES
    }
}
