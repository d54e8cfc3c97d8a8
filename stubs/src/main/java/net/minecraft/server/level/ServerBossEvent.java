// Stand-in for Minecraft's ServerBossEvent: only what this mod calls, with plain behaviour.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** A boss bar kept on the server with the players it is shown to; each player keeps the bars he is shown. */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    public void m_6543_(ServerPlayer player) {
        if (players.add(player)) {
            player.bossBars.add(this);
        }
    }

    public void m_6539_(ServerPlayer player) {
        if (players.remove(player)) {
            player.bossBars.remove(this);
        }
    }
}
