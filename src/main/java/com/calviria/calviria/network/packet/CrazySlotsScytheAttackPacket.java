/*
 * Carries a scythe-attack request from a client to the server with no payload. The handler looks
 * up the sending player and, on the server thread, drops the request if the player fails the
 * m_5833_ check, is downed, or has the stunned, parry-stunned, chain-jail or sleeping effect.
 * Otherwise it passes the request to CrazySlotsManager.handleScytheAttack and syncs hunter data
 * only when that call returns true.
 */
package com.calviria.calviria.network.packet;

import com.calviria.calviria.abilities.crazyslots.CrazySlotsManager;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.effect.HunterMobEffects;
import com.calviria.calviria.util.HunterDataUtil;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class CrazySlotsScytheAttackPacket {
    /**
     * Nothing is written because the packet has no fields, and decode reads nothing back, so
     * encode and decode must stay empty together.
     */
    public static void encode(CrazySlotsScytheAttackPacket packet, FriendlyByteBuf buffer) {
    }

    public static CrazySlotsScytheAttackPacket decode(FriendlyByteBuf buffer) {
        return new CrazySlotsScytheAttackPacket();
    }

    public static void handle(CrazySlotsScytheAttackPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer player = context.getSender();
        // A null sender means there is no player to act for, so no work is queued, but the packet
        // is still marked handled.
        if (player == null) {
            context.setPacketHandled(true);
            return;
        }

        // Player state is read and changed inside enqueueWork so that it runs on the main server
        // thread rather than the network thread.
        context.enqueueWork(() -> {
            HunterPlayerData data = HunterDataUtil.get(player);
            if (player.m_5833_()
                    || data.isDowned()
                    || player.m_21023_(HunterMobEffects.STUNNED.get())
                    || player.m_21023_(HunterMobEffects.PARRY_STUNNED.get())
                    || player.m_21023_(HunterMobEffects.CHAIN_JAIL.get())
                    || player.m_21023_(HunterMobEffects.SLEEPING.get())) {
                return;
            }

            // When the manager returns false, no sync is sent, so a rejected attack changes
            // nothing on clients.
            if (CrazySlotsManager.handleScytheAttack(player, data)) {
                HunterDataUtil.sync(player);
            }
        });
        context.setPacketHandled(true);
    }
}
