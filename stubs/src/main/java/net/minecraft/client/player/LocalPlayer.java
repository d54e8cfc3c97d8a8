// Stand-in for Minecraft's LocalPlayer: only what this mod calls, with plain behaviour.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;

/** The client's own copy of the player it plays as, in its client level. */
public class LocalPlayer extends AbstractClientPlayer {
    /** The client's connection to the server. */
    public final ClientPacketListener f_108617_ = new ClientPacketListener();
    /** The messages shown to the player on his screen, in order. */
    public final List<Component> chat = new ArrayList<>();

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** Shown in the chat, or above the hotbar when overlay is set. */
    @Override
    public void m_5661_(Component message, boolean overlay) {
        chat.add(message);
    }
}
