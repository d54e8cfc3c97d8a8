/*
 * Decides whether the local client shows a player's Nen effects. With no local player it never
 * does, and it always does when the owner is the local player. Otherwise it does only if the local
 * player's hunter capability reports Nen; a missing capability counts as no.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.data.HunterPlayerDataProvider;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;

public final class NenVisibilityUtil {
    private NenVisibilityUtil() {
    }

    public static boolean canLocalPlayerSeeNenVisuals(Player owner) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer localPlayer = minecraft.f_91074_;
        if (localPlayer == null) {
            return false;
        }

        if (owner != null && owner.m_20148_().equals(localPlayer.m_20148_())) {
            return true;
        }

        return localPlayer.getCapability(HunterPlayerDataProvider.CAPABILITY)
                .map(data -> data.hasNen())
                .orElse(false);
    }
}
