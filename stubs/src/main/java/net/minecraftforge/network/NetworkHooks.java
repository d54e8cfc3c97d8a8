// Stand-in for Forge's NetworkHooks: the packet that would tell clients a modded entity appeared.
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;

public final class NetworkHooks {
    private NetworkHooks() {
    }

    /** Names the entity by id; with no client connection here, nothing sends it. */
    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new SpawnEntity(entity.m_19879_());
    }

    private record SpawnEntity(int entityId) implements Packet<ClientGamePacketListener> {
    }
}
