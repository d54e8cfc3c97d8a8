/*
 * Tests Double Machine Gun on a test server. The player uses it, which spawns an arm entity and
 * starts a timed active state, and then holds or releases fire through the control packet. The arm
 * fires a bullet pair every 2 ticks, paying 7 Nen a pair, and builds heat until it overheats at
 * 100. It then cools and resumes below 36, and when time runs out the 280-tick cooldown starts and
 * the arm is removed. Other tests cover the unlock check, a free stop, ending when Nen runs out,
 * and a bullet hitting a target who has a wall just behind him.
 */
package com.calviria.calviria.abilities;

import static com.calviria.calviria.TestHost.lastChat;
import static com.calviria.calviria.TestHost.standing;
import static com.calviria.calviria.TestHost.useAbility;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.abilities.doublemachinegun.DoubleMachineGunAbility;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.entity.DoubleMachineGunArmEntity;
import com.calviria.calviria.network.packet.DoubleMachineGunControlPacket;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.util.HunterDataUtil;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Double Machine Gun, used through the use request and fired through the control packet, at a target 6 blocks ahead. */
class DoubleMachineGunJobTest {
    private static final String ID = DoubleMachineGunAbility.ID;
    private MinecraftServer server;
    private ServerPlayer player;
    private ServerPlayer target;
    private HunterPlayerData data;

    @BeforeEach
    void login() {
        server = TestHost.server();
        player = standing(server, "Biscuit", 0.0D, 0.0D, 100.0F);
        // With 1000 health the target stays alive through every bullet these tests fire.
        target = standing(server, "Wing", 0.0D, 6.0D, 1000.0F);
        data = HunterDataUtil.get(player);
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.DOUBLE_MACHINE_GUN);
        data.setStamina(1000);
        data.setMaxNen(1000);
        data.setCurrentNen(1000);
        // A random of 0.5 puts every bullet on its aim.
        player.f_19796_ = TestHost.fixedRandom(0.5F, 0);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    private void controls(boolean firing, boolean ads) {
        TestHost.send(player, new DoubleMachineGunControlPacket(firing, ads));
    }

    private List<DoubleMachineGunArmEntity> arms() {
        return server.m_129783_().m_6443_(DoubleMachineGunArmEntity.class, new AABB(-20, -20, -20, 20, 20, 20), arm -> true);
    }

    @Test
    void firesTwinBulletsOverheatsCoolsAndRunsOutIntoItsCooldown() {
        useAbility(player, ID);
        // Using the gun costs 145 stamina.
        assertEquals(1000 - 145, data.getStamina());
        assertEquals(1, arms().size(), "the arm shows");
        controls(true, false);
        // 39 ticks of holding fire is enough to reach overheat.
        server.runTicks(39);
        // A pair every 2 ticks: 6 heat a shot and 1 between reach 100 on the 15th pair.
        assertEquals(1000 - 15 * 7, data.getCurrentNen());
        // 15 pairs × 2 bullets × 5.4 = 162 damage, leaving 838; the 15 pairs at 7 Nen each cost
        // 105.
        assertEquals(1000.0F - 15 * 2 * 5.4F, target.m_21223_(), 1.0E-2F, "both bullets of each pair land");
        assertEquals(100, arms().get(0).getHeat());
        assertFalse(arms().get(0).isFiring(), "overheated, it holds fire while attack is held");

        // Releasing lets the overheated arm cool.
        controls(false, false);
        server.runTicks(21);
        assertEquals(34, arms().get(0).getHeat(), "3 a tick while overheated");
        // Pressing again fires the 16th pair at once, bringing the cost to 112.
        controls(true, false);
        assertEquals(1000 - 16 * 7, data.getCurrentNen(), "cooled below 36, it fires again");

        controls(false, false);
        // The run stops one tick before the active time ends, so the gun is still active when
        // checked.
        server.runTicks(data.getActiveAbilityTicksRemaining() - 1);
        assertTrue(DoubleMachineGunAbility.isActiveFor(data));
        server.runTicks(1);
        assertFalse(DoubleMachineGunAbility.isActiveFor(data), "its time ran out");
        assertEquals(280, data.getAbilityCooldown(ID));
        // The arm entity is removed one tick after the ability ends.
        server.runTicks(1);
        assertTrue(arms().isEmpty(), "the arm is gone");
    }

    @Test
    void unlockedOnlyFreeToStopAndEndedByRunningOutOfAura() {
        HunterPlayerData locked = HunterDataUtil.get(target);
        locked.setStamina(1000);
        // The target has no node unlocked, so his use is refused.
        useAbility(target, ID);
        assertEquals("Double Machine Gun is not unlocked yet.", lastChat(target));

        // Sent before any use, the control packet fires nothing.
        controls(true, false);
        assertEquals(1000, data.getCurrentNen(), "no gun, no shot");
        useAbility(player, ID);
        // A second use stops the gun.
        useAbility(player, ID);
        assertFalse(DoubleMachineGunAbility.isActiveFor(data));
        assertEquals(1000 - 145, data.getStamina(), "stopping is free");
        assertEquals(280 - 1, data.getAbilityCooldown(ID));
        useAbility(player, ID);
        assertEquals("Double Machine Gun is still on cooldown.", lastChat(player));

        data.setAbilityCooldown(ID, 0);
        // 13 Nen pays for one pair at 7, and the remaining 6 cannot pay for the next.
        data.setCurrentNen(13);
        useAbility(player, ID);
        controls(true, false);
        server.runTicks(2);
        assertEquals(6, data.getCurrentNen(), "one pair, then too little aura for the next");
        assertFalse(DoubleMachineGunAbility.isActiveFor(data));
        assertEquals(280, data.getAbilityCooldown(ID), "the cooldown starts as it ends");
    }

    @Test
    void hitsATargetWithAWallAStepBehindHim() {
        for (int y = 0; y < 3; y++) {
            // Blocks at y 0 to 2 on z 7 make a wall one block behind the target at z 6.
            server.m_129783_().m_7731_(new BlockPos(0, y, 7), new BlockState(false, 1.5F), 3);
        }
        useAbility(player, ID);
        controls(true, false);
        server.runTicks(3);
        assertEquals(1000.0F - 2 * 5.4F, target.m_21223_(), 1.0E-2F, "the first pair hits him, not the wall behind him");
    }
}
