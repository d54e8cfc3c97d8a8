// Stand-in for Minecraft's ClientPacketListener: only what this mod calls, with plain behaviour.
package net.minecraft.client.multiplayer;

import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

/** The client's connection; what it sends reaches the server player this process's client plays as. */
public class ClientPacketListener {
    /** Sends a command line (without its slash), which the server runs for the player on its next tick, as typed in chat. */
    public void m_246623_(String command) {
        ServerPlayer player = SimpleChannel.clientPlayer;
        if (player == null) {
            throw new IllegalStateException("No client is connected to send /" + command);
        }
        player.f_8924_.execute(() -> player.f_8924_.runCommand(player, command));
    }

    /** The player's entry in the list of players the server sends; null for one not on the server. */
    public PlayerInfo m_104949_(UUID id) {
        ServerPlayer player = SimpleChannel.clientPlayer == null ? null : SimpleChannel.clientPlayer.f_8924_.m_6846_().m_11259_(id);
        return player == null ? null : new PlayerInfo(player.m_36316_());
    }
}
