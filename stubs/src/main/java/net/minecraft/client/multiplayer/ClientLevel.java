// Stand-in for Minecraft's ClientLevel: only what this mod calls, with plain behaviour.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The level a client plays in; its game time is the one the server last sent. */
public class ClientLevel extends Level {
    // The client's copies of entities, by the ids the server gave them.
    private final Map<Integer, Entity> byId = new HashMap<>();

    public ClientLevel(ResourceKey<Level> dimension, long gameTime) {
        super(dimension, true);
        this.gameTime = gameTime;
    }

    /** Adds the client's copy of an entity under the server's id for it, as its spawn packet does. */
    public void addEntity(int id, Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        byId.put(id, entity);
    }

    /** The entity with the server's id, or null when the client has no copy of it. */
    public Entity m_6815_(int id) {
        return byId.get(id);
    }
}
