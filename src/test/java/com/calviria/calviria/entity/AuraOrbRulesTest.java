/*
 * Runs three flights of the same orb, all along +z with equal arguments, each ended by something
 * different. The first ends on its budget of blocks bored, the second on a block it cannot break.
 * The third meets a breakable block inside an exam dimension. orbs counts the live orbs in a large
 * box so each stage can see the orb vanish. The exam stage reaches the forest through the
 * hunterexam commands and stops the exam again at the end.
 */
package com.calviria.calviria.entity;

import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.exam.HunterExamManager;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class AuraOrbRulesTest {
    private static final Vec3 AHEAD = new Vec3(0.0D, 0.0D, 1.0D);

    private static int orbs(Level level) {
        return level.m_6443_(AuraOrbEntity.class, new AABB(-1000, -64, -1000, 1000, 320, 1000), orb -> true).size();
    }

    @Test
    void itsBlockBudgetAnUnbreakableBlockOrAnExamDimensionEndsItsFlight() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.m_129783_();
        ServerPlayer gon = standing(server, "Gon", 0.5D, 0.0D, 20.0F);

        // Scale 1 and radius 3 give a budget of 27 blocks, one bored a tick.
        for (int z = 3; z < 43; z++) {
            level.m_7731_(new BlockPos(0, 1, z), Blocks.f_50273_.m_49966_(), 3);
        }
        ServerPlayer leorio = standing(server, "Leorio", 0.5D, 32.7D, 20.0F);
        AuraOrbEntity.spawnProjectile(level, gon, new Vec3(0.5D, 1.5D, 0.5D), AHEAD, 10.0F, 3.0F, 1.0D, 1.0F, 60);
        server.runTicks(40);
        assertEquals(0, orbs(level));
        assertEquals(20.0F, leorio.m_21223_(), "its budget spent on block 29, it explodes at that block's face");
        for (int z = 3; z < 43; z++) {
            // Blocks 3 to 29 are gone and 30 to 42 remain, since z 29 is the 27th block counted
            // from z 3.
            assertEquals(z < 30, level.m_8055_(new BlockPos(0, 1, z)).m_60795_(), "block " + z);
        }

        // A second lane at x 5 with the barrier at z 3 and Kurapika behind it at z 6.5.
        level.m_7731_(new BlockPos(5, 1, 3), Blocks.f_50375_.m_49966_(), 3);
        ServerPlayer kurapika = standing(server, "Kurapika", 5.5D, 6.5D, 20.0F);
        AuraOrbEntity.spawnProjectile(level, gon, new Vec3(5.5D, 1.5D, 0.5D), AHEAD, 10.0F, 3.0F, 1.0D, 1.0F, 60);
        // Alive after 2 ticks, gone after the third, the tick it reaches z 3.
        server.runTicks(2);
        assertEquals(1, orbs(level));
        server.runTicks(1);
        assertEquals(0, orbs(level), "the barrier stops it at once");
        assertFalse(level.m_8055_(new BlockPos(5, 1, 3)).m_60795_());
        assertEquals(20.0F, kurapika.m_21223_(), "it explodes where it met the barrier, out of reach behind it");

        // In the exam's forest the same breakable block stops it, unbroken.
        server.m_6846_().op(gon.m_36316_(), 2);
        server.runCommand(gon, "hunter hunterexam stop");
        server.runCommand(gon, "hunter hunterexam start");
        server.runCommand(gon, "hunter hunterexam join");
        ServerLevel tunnel = server.m_129880_(HunterExamManager.PHASE_ONE_LEVEL);
        // Ticks until Gon has been moved to the phase-one level, giving up after 2000 ticks.
        // finishlevel then moves him on, and assertSame confirms he is in the forest before the
        // orb is fired there.
        for (int tick = 0; tick < 2000 && gon.m_9236_() != tunnel; tick++) {
            server.runTicks(1);
        }
        server.runCommand(gon, "hunter hunterexam finishlevel");
        ServerLevel forest = server.m_129880_(HunterExamManager.PHASE_TWO_LEVEL);
        assertSame(forest, gon.m_9236_());
        // Placed at z 3 on the orb's row, the same distance as the barrier lane, so the orb again
        // meets it on its third tick.
        forest.m_7731_(new BlockPos(600, 200, 3), Blocks.f_50273_.m_49966_(), 3);
        AuraOrbEntity.spawnProjectile(forest, gon, new Vec3(600.5D, 200.5D, 0.5D), AHEAD, 10.0F, 3.0F, 1.0D, 1.0F, 60);
        server.runTicks(2);
        assertEquals(1, orbs(forest));
        server.runTicks(1);
        assertEquals(0, orbs(forest));
        assertFalse(forest.m_8055_(new BlockPos(600, 200, 3)).m_60795_(), "no block breaks in an exam dimension");
        server.runCommand(gon, "hunter hunterexam stop");
    }
}
