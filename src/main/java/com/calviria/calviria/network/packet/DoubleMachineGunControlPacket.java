/*
 * Sends a client's current fire and aim-down-sights button state to the server as two booleans.
 * There the state goes to whichever weapon is active: the double machine gun ability, a held Crazy
 * Slots carbine, or both. If neither weapon is active, or the player is downed, both weapons'
 * controls are set to false, so held input cannot stay latched after a weapon goes away.
 */
package com.calviria.calviria.network.packet;

import com.calviria.calviria.abilities.crazyslots.CrazySlotsManager;
import com.calviria.calviria.abilities.doublemachinegun.DoubleMachineGunAbility;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.util.HunterDataUtil;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class DoubleMachineGunControlPacket {
    private final boolean firing;
    private final boolean ads;

    public DoubleMachineGunControlPacket(boolean firing, boolean ads) {
        this.firing = firing;
        this.ads = ads;
    }

    /**
     * The write order here must match the argument order in decode: firing first, then ads.
     */
    public static void encode(DoubleMachineGunControlPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.firing);
        buffer.writeBoolean(packet.ads);
    }

    public static DoubleMachineGunControlPacket decode(FriendlyByteBuf buffer) {
        return new DoubleMachineGunControlPacket(buffer.readBoolean(), buffer.readBoolean());
    }

    public static void handle(DoubleMachineGunControlPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer player = context.getSender();
        if (player == null) {
            context.setPacketHandled(true);
            return;
        }

        context.enqueueWork(() -> {
            HunterPlayerData data = HunterDataUtil.get(player);
            boolean minigunActive = DoubleMachineGunAbility.isActiveFor(data);
            boolean carbineActive = CrazySlotsManager.isHoldingCarbine(player);
            // This reads as (neither weapon active) or downed, because && binds tighter than ||,
            // so being downed clears controls even while a weapon is active.
            if (!minigunActive && !carbineActive || data.isDowned()) {
                DoubleMachineGunAbility.setControls(player, false, false);
                CrazySlotsManager.setCarbineControls(player, false, false);
                return;
            }

            // The two checks are independent, so when the minigun and the carbine are both active,
            // each receives the same input.
            if (minigunActive) {
                DoubleMachineGunAbility.setControls(player, packet.firing, packet.ads);
            }
            if (carbineActive) {
                CrazySlotsManager.setCarbineControls(player, packet.firing, packet.ads);
            }
        });
        context.setPacketHandled(true);
    }
}
