// Stand-in for Minecraft's PlayerInfo: only what this mod calls, with plain behaviour.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;

/** A player's entry in the list the server sends; the stand-in has no skin server, so each wears his default skin. */
public class PlayerInfo {
    private final GameProfile profile;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
    }

    public String m_105336_() {
        return DefaultPlayerSkin.m_118629_(profile.getId());
    }

    public ResourceLocation m_105337_() {
        return DefaultPlayerSkin.m_118627_(profile.getId());
    }
}
