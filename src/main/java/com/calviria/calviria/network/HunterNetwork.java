/*
 * Creates the mod's single SimpleChannel and gives each packet type a numeric id, its encode,
 * decode and handle methods, and the direction it may travel. register() has to run before any
 * send, and it has to run in the same order on client and server, because each id comes from a
 * counter in call order. Client-bound packets are built on the server and handled on the client.
 * Server-bound packets carry a player's requests. The channel only connects peers whose protocol
 * string equals this side's. sendToPlayer and sendToServer wrap the channel's two send paths, so
 * callers never build a distributor target themselves.
 */
package com.calviria.calviria.network;

import com.calviria.calviria.network.packet.AfterImagePacket;
import com.calviria.calviria.network.packet.BigBangCameraShakePacket;
import com.calviria.calviria.network.packet.BountyActionPacket;
import com.calviria.calviria.network.packet.BountyListPacket;
import com.calviria.calviria.network.packet.BuyPhoneShopItemPacket;
import com.calviria.calviria.network.packet.CrazySlotsScytheAttackPacket;
import com.calviria.calviria.network.packet.DoubleMachineGunControlPacket;
import com.calviria.calviria.network.packet.DragonHeadBitePacket;
import com.calviria.calviria.network.packet.GripPacket;
import com.calviria.calviria.network.packet.HatsuSpinResultPacket;
import com.calviria.calviria.network.packet.HunterAssociationActionPacket;
import com.calviria.calviria.network.packet.HunterExamActionPacket;
import com.calviria.calviria.network.packet.HunterExamPaceInputPacket;
import com.calviria.calviria.network.packet.HunterExamStatePacket;
import com.calviria.calviria.network.packet.HunterTrackingActionPacket;
import com.calviria.calviria.network.packet.HunterTrackingDirectoryPacket;
import com.calviria.calviria.network.packet.HunterTrackingSnapshotPacket;
import com.calviria.calviria.network.packet.OpenCrazySlotsRollPickerPacket;
import com.calviria.calviria.network.packet.OpenHunterAssociationChoicePacket;
import com.calviria.calviria.network.packet.OpenPhoneQuestScreenPacket;
import com.calviria.calviria.network.packet.OpenSkillHunterSelectionPacket;
import com.calviria.calviria.network.packet.SelectCrazySlotsRollPacket;
import com.calviria.calviria.network.packet.SelectSkillHunterAbilityPacket;
import com.calviria.calviria.network.packet.SetLimbRegenerationVowPacket;
import com.calviria.calviria.network.packet.SetNenStatePacket;
import com.calviria.calviria.network.packet.SyncHunterDataPacket;
import com.calviria.calviria.network.packet.TraitSpinResultPacket;
import com.calviria.calviria.network.packet.UseAbilityPacket;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** The mod's one channel; every packet class is registered here in its direction. */
public final class HunterNetwork {
    /**
     * Both acceptance predicates on CHANNEL compare the peer's version to this exact string, so a
     * peer reporting any other value is refused. Changing the packet list or any wire layout
     * without changing this value would let mismatched builds connect and misread each other's
     * packets.
     */
    private static final String PROTOCOL_VERSION = "1";
    /**
     * The ResourceLocation names the channel on the wire, and the supplier reports this side's
     * version to the peer. The two method references are the client and server acceptance tests,
     * and both require an exact string match.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("calviria", "main"), () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

    private HunterNetwork() {
    }

    /**
     * Makes 28 registrations with ids 0 to 27. Each one ties a class to its id and direction, so a
     * packet can be sent or received only after this has run.
     */
    public static void register() {
        // Because id++ hands out numbers by position, inserting a registration in the middle
        // shifts every later id. SyncHunterDataPacket is 0, UseAbilityPacket is 10 and
        // OpenPhoneQuestScreenPacket is 27, so a new packet appended at the end leaves every
        // existing id unchanged.
        int id = 0;
        // SyncHunterDataPacket gets id 0 and is client-bound: the server pushes player data to
        // clients through it.
        CHANNEL.registerMessage(id++, SyncHunterDataPacket.class, SyncHunterDataPacket::encode,
                SyncHunterDataPacket::decode, SyncHunterDataPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, HatsuSpinResultPacket.class, HatsuSpinResultPacket::encode,
                HatsuSpinResultPacket::decode, HatsuSpinResultPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, TraitSpinResultPacket.class, TraitSpinResultPacket::encode,
                TraitSpinResultPacket::decode, TraitSpinResultPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, BountyListPacket.class, BountyListPacket::encode,
                BountyListPacket::decode, BountyListPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, OpenCrazySlotsRollPickerPacket.class, OpenCrazySlotsRollPickerPacket::encode,
                OpenCrazySlotsRollPickerPacket::decode, OpenCrazySlotsRollPickerPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, OpenHunterAssociationChoicePacket.class, OpenHunterAssociationChoicePacket::encode,
                OpenHunterAssociationChoicePacket::decode, OpenHunterAssociationChoicePacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // SetLimbRegenerationVowPacket sits among client-bound packets but is marked
        // PLAY_TO_SERVER. The direction given here decides which side accepts it, not its place in
        // the list.
        CHANNEL.registerMessage(id++, SetLimbRegenerationVowPacket.class, SetLimbRegenerationVowPacket::encode,
                SetLimbRegenerationVowPacket::decode, SetLimbRegenerationVowPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, OpenSkillHunterSelectionPacket.class, OpenSkillHunterSelectionPacket::encode,
                OpenSkillHunterSelectionPacket::decode, OpenSkillHunterSelectionPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, BigBangCameraShakePacket.class, BigBangCameraShakePacket::encode,
                BigBangCameraShakePacket::decode, BigBangCameraShakePacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, AfterImagePacket.class, AfterImagePacket::encode,
                AfterImagePacket::decode, AfterImagePacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // UseAbilityPacket, id 10, is the first server-bound packet in the run that follows. From
        // here to id 27 the list mixes directions, and each entry's own Optional sets where it may
        // travel.
        CHANNEL.registerMessage(id++, UseAbilityPacket.class, UseAbilityPacket::encode,
                UseAbilityPacket::decode, UseAbilityPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SelectSkillHunterAbilityPacket.class, SelectSkillHunterAbilityPacket::encode,
                SelectSkillHunterAbilityPacket::decode, SelectSkillHunterAbilityPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, GripPacket.class, GripPacket::encode, GripPacket::decode, GripPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, CrazySlotsScytheAttackPacket.class, CrazySlotsScytheAttackPacket::encode,
                CrazySlotsScytheAttackPacket::decode, CrazySlotsScytheAttackPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, DoubleMachineGunControlPacket.class, DoubleMachineGunControlPacket::encode,
                DoubleMachineGunControlPacket::decode, DoubleMachineGunControlPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SelectCrazySlotsRollPacket.class, SelectCrazySlotsRollPacket::encode,
                SelectCrazySlotsRollPacket::decode, SelectCrazySlotsRollPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, DragonHeadBitePacket.class, DragonHeadBitePacket::encode,
                DragonHeadBitePacket::decode, DragonHeadBitePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SetNenStatePacket.class, SetNenStatePacket::encode,
                SetNenStatePacket::decode, SetNenStatePacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, HunterExamActionPacket.class, HunterExamActionPacket::encode,
                HunterExamActionPacket::decode, HunterExamActionPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // HunterExamStatePacket is client-bound although the exam packets on either side of it are
        // server-bound. The list is ordered by id, not grouped by direction.
        CHANNEL.registerMessage(id++, HunterExamStatePacket.class, HunterExamStatePacket::encode,
                HunterExamStatePacket::decode, HunterExamStatePacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, HunterExamPaceInputPacket.class, HunterExamPaceInputPacket::encode,
                HunterExamPaceInputPacket::decode, HunterExamPaceInputPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, HunterAssociationActionPacket.class, HunterAssociationActionPacket::encode,
                HunterAssociationActionPacket::decode, HunterAssociationActionPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, BountyActionPacket.class, BountyActionPacket::encode,
                BountyActionPacket::decode, BountyActionPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, BuyPhoneShopItemPacket.class, BuyPhoneShopItemPacket::encode,
                BuyPhoneShopItemPacket::decode, BuyPhoneShopItemPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, HunterTrackingActionPacket.class, HunterTrackingActionPacket::encode,
                HunterTrackingActionPacket::decode, HunterTrackingActionPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // The tracking directory and snapshot packets are the client-bound partners of
        // HunterTrackingActionPacket above. They have separate ids because each direction needs
        // its own registered class.
        CHANNEL.registerMessage(id++, HunterTrackingDirectoryPacket.class, HunterTrackingDirectoryPacket::encode,
                HunterTrackingDirectoryPacket::decode, HunterTrackingDirectoryPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, HunterTrackingSnapshotPacket.class, HunterTrackingSnapshotPacket::encode,
                HunterTrackingSnapshotPacket::decode, HunterTrackingSnapshotPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // OpenPhoneQuestScreenPacket is last and takes id 27, the highest id this method hands
        // out.
        CHANNEL.registerMessage(id++, OpenPhoneQuestScreenPacket.class, OpenPhoneQuestScreenPacket::encode,
                OpenPhoneQuestScreenPacket::decode, OpenPhoneQuestScreenPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    /**
     * The supplier names one target, so only this player's connection gets the packet. The
     * packet's class must be registered as PLAY_TO_CLIENT for the client to handle it.
     */
    public static void sendToPlayer(ServerPlayer player, Object packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    /**
     * Meant for client-side code. The packet's class must be registered as PLAY_TO_SERVER, or the
     * server will not handle it.
     */
    public static void sendToServer(Object packet) {
        CHANNEL.sendToServer(packet);
    }
}
