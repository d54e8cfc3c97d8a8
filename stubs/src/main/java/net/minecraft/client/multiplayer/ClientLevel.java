// Stand-in for Minecraft's ClientLevel: only what this mod calls, with plain behaviour.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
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

    /** The entities the client draws this frame: its copies of those not removed. */
    public Iterable<Entity> m_104735_() {
        return entities.stream().filter(entity -> !entity.m_213877_()).toList();
    }

    /**
     * What the server sends the client about its player and the entities he sees (as he starts seeing one, and
     * after each tick): each gets a copy of its type here (another player a remote player) that takes its place,
     * rotation and synched data; the copy of one he no longer sees is removed. The stand-in's typeless entities
     * (items) are not sent.
     */
    public void track(ServerLevel serverLevel, Entity viewer) {
        gameTime = serverLevel.m_46467_();
        Set<Integer> tracked = new HashSet<>();
        for (Entity entity : serverLevel.m_8583_()) {
            if (entity.m_213877_() || entity != viewer && !serverLevel.seenBy(entity).contains(viewer)
                    || !(entity instanceof Player) && entity.m_6095_() == null) {
                continue;
            }
            int id = entity.m_19879_();
            tracked.add(id);
            Entity copy = byId.get(id);
            if (copy == null) {
                copy = entity instanceof Player player ? new RemotePlayer(this, player.m_36316_()) : entity.m_6095_().m_20615_(this);
                addEntity(id, copy);
            }
            copy.mirror(entity);
        }
        byId.keySet().removeIf(id -> {
            boolean gone = !tracked.contains(id);
            if (gone) {
                entities.remove(byId.get(id));
            }
            return gone;
        });
    }
}
