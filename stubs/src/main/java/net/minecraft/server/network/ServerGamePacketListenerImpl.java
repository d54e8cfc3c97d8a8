// Stand-in for Minecraft's server-side player connection: keeps what reached the player's client and
// can disconnect the player.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer f_9743_;
    /** Every mod packet that reached this player's client, as the client decoded it. */
    public final List<Object> received = new ArrayList<>();
    public Component disconnectReason;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.f_9743_ = player;
    }

    /** A game packet sent to the player's client; it is kept with the mod's packets. */
    public void m_9829_(Packet<?> packet) {
        received.add(packet);
    }

    public void m_9942_(Component reason) {
        if (disconnectReason == null) {
            disconnectReason = reason;
            f_9743_.f_8924_.logout(f_9743_);
        }
    }
}
