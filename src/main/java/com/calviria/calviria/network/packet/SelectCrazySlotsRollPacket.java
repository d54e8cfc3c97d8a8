/*
 * Carries one int, the roll the player picked, from client to server. The handler gets the sender
 * and, on the server thread, passes the sender, the sender's data and the roll to
 * CrazySlotsManager.chooseRoll.
 */
package com.calviria.calviria.network.packet;

import com.calviria.calviria.abilities.crazyslots.CrazySlotsManager;
import com.calviria.calviria.util.HunterDataUtil;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server choice made on the roll 9 picker. CrazySlotsManager.chooseRoll decides whether
 * the roll may be taken.
 */
public class SelectCrazySlotsRollPacket {
    /**
     * Any int the client sends arrives here unchanged; this class applies no range check.
     */
    private final int roll;

    public SelectCrazySlotsRollPacket(int roll) {
        this.roll = roll;
    }

    public static void encode(SelectCrazySlotsRollPacket packet, FriendlyByteBuf buffer) {
        buffer.writeInt(packet.roll);
    }

    public static SelectCrazySlotsRollPacket decode(FriendlyByteBuf buffer) {
        return new SelectCrazySlotsRollPacket(buffer.readInt());
    }

    public static void handle(SelectCrazySlotsRollPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer player = context.getSender();
        // Without a sending player there is no one to apply the choice to, so the packet is only
        // marked handled.
        if (player == null) {
            context.setPacketHandled(true);
            return;
        }

        // The work runs later on the main server thread, so the player's data is fetched there
        // rather than on the network thread.
        context.enqueueWork(() -> CrazySlotsManager.chooseRoll(player, HunterDataUtil.get(player), packet.roll));
        context.setPacketHandled(true);
    }
}
