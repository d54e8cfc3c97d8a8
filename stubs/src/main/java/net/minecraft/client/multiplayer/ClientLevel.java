// Stand-in for Minecraft's ClientLevel: only what this mod calls, with plain behaviour.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** The level a client plays in; its game time is the one the server last sent. */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, long gameTime) {
        super(dimension, true);
        this.gameTime = gameTime;
    }
}
