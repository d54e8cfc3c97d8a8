/*
 * Carries a melee bite request with no payload from client to server. On the server thread the
 * request is dropped if the player fails the m_5833_ check, is downed, or has the stunned,
 * parry-stunned, chain-jail or sleeping effect. Otherwise it goes to
 * DragonHeadAbility.handleMeleeBite, and hunter data is synced only when that call returns true.
 */
package com.calviria.calviria.network.packet;

import com.calviria.calviria.abilities.dragonemission.DragonHeadAbility;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.effect.HunterMobEffects;
import com.calviria.calviria.util.HunterDataUtil;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class DragonHeadBitePacket {
    public static void encode(DragonHeadBitePacket packet, FriendlyByteBuf buffer) {
    }

    public static DragonHeadBitePacket decode(FriendlyByteBuf buffer) {
        return new DragonHeadBitePacket();
    }

    public static void handle(DragonHeadBitePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer player = context.getSender();
        if (player == null) {
            context.setPacketHandled(true);
            return;
        }

        context.enqueueWork(() -> {
            HunterPlayerData data = HunterDataUtil.get(player);
            // Any one of these conditions discards the request silently, with no sync and no reply
            // to the client.
            if (player.m_5833_()
                    || data.isDowned()
                    || player.m_21023_(HunterMobEffects.STUNNED.get())
                    || player.m_21023_(HunterMobEffects.PARRY_STUNNED.get())
                    || player.m_21023_(HunterMobEffects.CHAIN_JAIL.get())
                    || player.m_21023_(HunterMobEffects.SLEEPING.get())) {
                return;
            }

            // This path always passes null as the third argument.
            if (DragonHeadAbility.handleMeleeBite(player, data, null)) {
                HunterDataUtil.sync(player);
            }
        });
        context.setPacketHandled(true);
    }
}
