/*
 * Tests Big Bang Impact on a test server, with the puncher at the origin and a 100-health target
 * 10 blocks ahead on z. The first test follows one full use: Nen paid when the charge starts, a
 * charge that lands on the 23rd tick, damage and knockback scaled by distance falloff, the
 * cooldown, the camera-shake packet sent to the puncher and the beam effect entity. The second
 * test checks that a player without enough Nen is refused without being charged. It also checks
 * that a player inside the search box but far off the forward line takes no damage and no
 * knockback.
 */
package com.calviria.calviria.abilities;

import static com.calviria.calviria.TestHost.standing;
import static com.calviria.calviria.TestHost.useAbility;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.entity.CrazySlotsEffectEntity;
import com.calviria.calviria.network.packet.BigBangCameraShakePacket;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.util.HunterDataUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Big Bang Impact, used through the use request with a target 10 blocks ahead. */
class BigBangImpactJobTest {
    private static final String ID = "big_bang_impact";
    private MinecraftServer server;
    private ServerPlayer puncher;
    private ServerPlayer target;
    private HunterPlayerData data;

    @BeforeEach
    void lineUp() {
        server = TestHost.server();
        puncher = standing(server, "Uvogin", 0.0D, 0.0D, 20.0F);
        target = standing(server, "Shizuku", 0.0D, 10.0D, 100.0F);
        data = HunterDataUtil.get(puncher);
        data.setStamina(1000);
        // The ability only works with this node unlocked.
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.STRENGTH_ENHANCEMENT_BIG_BANG);
    }

    @Test
    void chargesThenBlastsTheConeAheadAndShakesTheCamera() {
        data.setMaxNen(500);
        data.setCurrentNen(500);
        useAbility(puncher, ID);
        assertEquals(290, data.getCurrentNen(), "210 Nen spent at the charge's start");
        assertTrue(data.isChargingAbility(ID));
        // 22 ticks is one short of the charge, so the target is still untouched.
        server.runTicks(22);
        assertEquals(100.0F, target.m_21223_(), "still charging");
        assertFalse(puncher.f_8906_.received.contains(new BigBangCameraShakePacket(1.0F, 8)));
        server.runTicks(1);
        // 10 blocks away: falloff 1 - 10/32 = 0.6875, so 78 × 0.6875 = 53.625.
        assertEquals(100.0F - 53.625F, target.m_21223_(), 1.0E-4F);
        Vec3 knock = target.m_20184_();
        // Horizontal push is 1.45 × 0.6875 + 0.45 = 1.446875 along +z.
        assertEquals(1.45D * 0.6875D + 0.45D, knock.f_82481_, 1.0E-6D, "pushed away along the blast");
        // Lift is 0.45 + 0.35 × 0.6875 = 0.690625.
        assertEquals(0.45D + 0.6875D * 0.35D, knock.f_82480_, 1.0E-6D, "and lifted");
        // The full 280 is read on the very tick of the blast, before any of it counts down.
        assertEquals(280, data.getAbilityCooldown(ID));
        assertTrue(puncher.f_8906_.received.contains(new BigBangCameraShakePacket(1.0F, 8)), "the puncher's camera shakes");
        assertFalse(server.m_129783_().m_6443_(CrazySlotsEffectEntity.class, new AABB(-5, -5, -5, 5, 5, 5),
                beam -> beam.getStyle() == CrazySlotsEffectEntity.STYLE_BIG_BANG_BEAM).isEmpty(), "the crimson beam shows");
    }

    @Test
    void refusedWithoutNenAndSparesWhatStandsOutsideTheCone() {
        // No Nen was set, so the 100 a player starts with is below the 210 the charge needs.
        useAbility(puncher, ID);
        assertEquals("You need more aura to use Big Bang Impact.", puncher.actionBar.get(puncher.actionBar.size() - 1).getString());
        assertFalse(data.isChargingAbility(ID));
        assertEquals(100, data.getCurrentNen(), "the 100 Nen a player starts with is kept");

        // About 76° off forward, yet inside the box the blast searches.
        ServerPlayer aside = standing(server, "Franklin", 4.0D, 1.0D, 100.0F);
        data.setMaxNen(500);
        data.setCurrentNen(500);
        useAbility(puncher, ID);
        // 23 ticks is the full charge, so this blast goes off.
        server.runTicks(23);
        assertTrue(target.m_21223_() < 100.0F, "the blast went off");
        assertEquals(100.0F, aside.m_21223_());
        assertEquals(Vec3.f_82478_, aside.m_20184_());
    }
}
