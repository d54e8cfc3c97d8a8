/*
 * Sends a grip request over the SimpleChannel as a client would and checks on the server that a
 * downed player nearby is executed. The static clientPlayer decides which player the packet comes
 * from, and one server tick handles it.
 */
package com.calviria.calviria.network;

import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.item.HunterItems;
import com.calviria.calviria.network.packet.GripPacket;
import com.calviria.calviria.sound.HunterSoundEvents;
import com.calviria.calviria.util.HunterDataUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The client's grip request, sent over the channel: the execution of a downed player in reach. */
class GripPacketJobTest {
    /**
     * clientPlayer is static, so it is cleared after each test to keep the next one from sending
     * as this one's player.
     */
    @AfterEach
    void disconnectClient() {
        SimpleChannel.clientPlayer = null;
    }

    @Test
    void aDownedPlayerOffToOneSideIsFacedAndExecutedWithTheOffhandWeapon() {
        MinecraftServer server = TestHost.server();
        ServerPlayer gripper = standing(server, "Feitan", 0.0D, 0.0D, 20.0F);
        // Ahead and to the +x side of the gripper, who faces +z.
        ServerPlayer target = standing(server, "Pokkle", 2.0D, 1.0D, 20.0F);
        // The target is downed for 100 ticks, far longer than the single tick the grip is given.
        HunterDataUtil.get(target).startDowned(100);
        // The katana goes in the off hand, so the swing is expected from that hand.
        gripper.m_21008_(InteractionHand.OFF_HAND, new ItemStack(HunterItems.KATANA.get()));

        SimpleChannel.clientPlayer = gripper;
        HunterNetwork.sendToServer(new GripPacket());
        server.runTicks(1);

        assertFalse(target.m_6084_(), "the unavoidable hit kills him");
        assertFalse(HunterDataUtil.get(target).isDowned());
        assertTrue(target.getPersistentData().m_128471_("CalviriaGripExecution"));
        // The unit vector from gripper to target, dotted with the gripper's look vector, is 1 only
        // when he faces the target exactly, within 1e-6.
        Vec3 toTarget = target.m_20182_().m_82546_(gripper.m_20182_()).m_82541_();
        assertEquals(1.0D, gripper.m_20154_().m_82526_(toTarget), 1.0E-6D, "the gripper looks at him");
        assertEquals(InteractionHand.OFF_HAND, gripper.swingingArm, "the weapon is in the offhand");
        // The slash sound is looked for on the level that the server's m_129783_ returns.
        assertTrue(server.m_129783_().sounds.contains(HunterSoundEvents.SLASH.get()));
    }
}
