/*
 * Drives the mob entry points of three HunterAbilities on a fresh exam candidate spawned at the
 * origin, reading its position one tick after each use.
 */
package com.calviria.calviria.abilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.entity.HunterEntityTypes;
import com.calviria.calviria.entity.HunterExamCandidateEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Dash, Double Jump and Ken used by a mob, an exam candidate with no target standing at the origin. */
class MobBasicAbilitiesTest {
    @Test
    void aMobDashesFlatLeapsUpAndHoldsKen() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.m_129783_();
        HunterExamCandidateEntity mob = HunterEntityTypes.HUNTER_EXAM_CANDIDATE.get().m_20615_(level);
        level.m_7967_(mob);

        // Target (3, 7, 4): the flat part (3, 0, 4) has length 5, so the unit (0.6, 0, 0.8) times
        // 1.65 gives x 0.99 and z 1.32. The y of 0.1 is what the test expects after the tick.
        HunterAbilities.DASH.useMob(mob, new Vec3(3.0D, 7.0D, 4.0D));
        server.runTicks(1);
        assertEquals(0.99D, mob.m_20182_().f_82479_, 1.0E-6D, "1.65 along the flat part of the direction");
        assertEquals(1.32D, mob.m_20182_().f_82481_, 1.0E-6D);
        assertEquals(0.1D, mob.m_20182_().f_82480_, 1.0E-6D);

        // Position and motion are reset so the jump starts from rest.
        mob.m_6021_(0.0D, 0.0D, 0.0D);
        mob.m_20256_(Vec3.f_82478_);
        HunterAbilities.DOUBLE_JUMP.useMob(mob, new Vec3(0.0D, 5.0D, 0.0D));
        server.runTicks(1);
        // With no sideways offset to the target, the only movement is 0.85 up.
        assertEquals(new Vec3(0.0D, 0.85D, 0.0D), mob.m_20182_(), "a target straight above: straight up");

        // Ken is activated twice with 10 and the stored value stays 10, so a repeat does not add
        // to it.
        HunterAbilities.KEN.activateMob(mob, 10);
        HunterAbilities.KEN.activateMob(mob, 10);
        assertEquals(10, mob.getPersistentData().m_128451_("CalviriaNenState_ken"));
        server.stop();
    }
}
