/*
 * Tests the three remote-punch abilities, fired by useAbility at a 100-health target 6 blocks
 * ahead on +z. Before each test the puncher gets stamina and all three nodes unlocked. Each
 * ability charges before it acts, so the tests step the server to the edge ticks and read health,
 * motion and cooldown there. The last test turns the puncher away to cover the case with no
 * target.
 */
package com.calviria.calviria.abilities;

import static com.calviria.calviria.TestHost.standing;
import static com.calviria.calviria.TestHost.useAbility;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.effect.HunterMobEffects;
import com.calviria.calviria.entity.RemotePunchEffectEntity;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.util.HunterDataUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Remote Punch, Barrage and Grab, used through the use request at a target 6 blocks ahead. */
class RemotePunchJobTest {
    private MinecraftServer server;
    private ServerPlayer puncher;
    private ServerPlayer target;
    private HunterPlayerData data;

    @BeforeEach
    void lineUp() {
        server = TestHost.server();
        puncher = standing(server, "Knuckle", 0.0D, 0.0D, 20.0F);
        target = standing(server, "Shoot", 0.0D, 6.0D, 100.0F);
        data = HunterDataUtil.get(puncher);
        data.setStamina(1000);
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.REMOTE_PUNCH);
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.REMOTE_PUNCH_BARRAGE);
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.REMOTE_GRAB);
    }

    @Test
    void remotePunchChargesThenHitsTheLockedTargetThroughPortals() {
        // Use starts a charge. After 8 ticks nothing has landed, and on the 9th the punch deals
        // 32, taking the target from 100 to 68.
        useAbility(puncher, "remote_punch");
        assertTrue(data.isChargingAbility("remote_punch"));
        server.runTicks(8);
        assertEquals(100.0F, target.m_21223_(), "still charging");
        server.runTicks(1);
        assertEquals(68.0F, target.m_21223_());
        // The target is pushed along +z, away from the puncher at z 0.
        assertTrue(target.m_20184_().f_82481_ > 1.0D, "knocked away from the puncher");
        assertEquals(120, data.getAbilityCooldown("remote_punch"));
        // At least one portal effect entity must exist within 9 blocks of the origin.
        assertTrue(!server.m_129783_().m_6443_(RemotePunchEffectEntity.class, new AABB(-9, -9, -9, 9, 9, 9), e -> true).isEmpty(),
                "the portals show");
    }

    @Test
    void barrageHitsEveryFourTicksForItsActiveTime() {
        useAbility(puncher, "remote_punch_barrage");
        // 10 ticks of charge, then 42 active ticks.
        server.runTicks(51);
        // 100 less eleven hits of 1 leaves 89, and at that tick the cooldown reads 220.
        assertEquals(89.0F, target.m_21223_(), "eleven hits of 1, one every 4 ticks");
        assertEquals(220, data.getAbilityCooldown("remote_punch_barrage"));
    }

    @Test
    void grabHitsStunsAndHoldsTheTargetStill() {
        useAbility(puncher, "remote_grab");
        // Nine ticks after use the grab lands for 12, taking 100 to 88, and stuns the target.
        server.runTicks(9);
        assertEquals(88.0F, target.m_21223_());
        assertTrue(target.m_21023_(HunterMobEffects.STUNNED.get()));
        // A z motion of 1 is set and one tick is run; the hold must set it back to zero.
        target.m_20256_(new Vec3(0.0D, 0.0D, 1.0D));
        server.runTicks(1);
        assertEquals(Vec3.f_82478_, target.m_20184_());
        // Fifty-nine more ticks finish the 60-tick hold that started with the hit, 69 ticks after
        // use in all.
        server.runTicks(59);
        assertEquals(260, data.getAbilityCooldown("remote_grab"), "the cooldown starts when the 60-tick hold ends");
    }

    @Test
    void nothingAheadGivesOnlyTheShortCooldown() {
        // Yaw 180 faces away from the target at z 6, so nothing is found. The test expects a
        // cooldown of only 9 and no damage.
        puncher.m_146922_(180.0F);
        useAbility(puncher, "remote_punch");
        assertEquals(9, data.getAbilityCooldown("remote_punch"));
        assertEquals(100.0F, target.m_21223_());
    }
}
