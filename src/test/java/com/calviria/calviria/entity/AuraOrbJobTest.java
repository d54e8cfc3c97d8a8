/*
 * Fires one aura orb from Gon along +z at Hanzo, 12 blocks off, through a solid wall. The server
 * is stepped to check the tunnel it bores and the tick it explodes. It also checks the damage and
 * lift on Hanzo, that no orb remains, that Gon is unhurt and that his sound stops.
 */
package com.calviria.calviria.entity;

import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundStopSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** An aura orb fired at a target behind a wall three blocks thick. */
class AuraOrbJobTest {
    @Test
    void theOrbBoresThroughTheWallAndExplodesOnItsTarget() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.m_129783_();
        ServerPlayer gon = standing(server, "Gon", 0.5D, 0.0D, 20.0F);
        ServerPlayer hanzo = standing(server, "Hanzo", 0.5D, 12.0D, 100.0F);
        // Corners (-1,0,3) and (1,2,5) span x -1 to 1, y 0 to 2 and z 3 to 5: 27 blocks, three
        // deep along the orb's path.
        for (BlockPos pos : BlockPos.m_121976_(-1, 0, 3, 1, 2, 5)) {
            level.m_7731_(pos.m_7949_(), Blocks.f_50273_.m_49966_(), 3);
        }
        AuraOrbEntity.spawnProjectile(level, gon, new Vec3(0.5D, 1.5D, 0.5D), new Vec3(0.0D, 0.0D, 1.0D),
                10.0F, 3.0F, 1.0D, 1.0F, 40);

        // Eight ticks take the orb through all three layers of the wall but leave it short of
        // Hanzo; the ninth tick below is the explosion.
        server.runTicks(8);
        for (BlockPos pos : BlockPos.m_121976_(-1, 0, 3, 1, 2, 5)) {
            // The orb flies at y 1.5 above x 0.5, so only the column at x 0, y 1 lies in its path;
            // every other wall block must still stand.
            boolean bored = pos.m_123341_() == 0 && pos.m_123342_() == 1;
            assertEquals(bored, level.m_8055_(pos).m_60795_(), "a tunnel one block wide: " + pos);
        }
        assertEquals(100.0F, hanzo.m_21223_(), "not there yet");

        server.runTicks(1);
        // 93 is 100 less the 7 the 10-damage blast deals to him here.
        assertEquals(93.0F, hanzo.m_21223_(), 1.0E-4F, "10, less 0.9 of its radius 3 from his middle");
        assertEquals(0.36D, hanzo.m_20184_().f_82480_, 1.0E-6D, "lifted");
        assertTrue(level.m_6443_(AuraOrbEntity.class, new AABB(-20, -20, -20, 20, 20, 20), orb -> true).isEmpty());
        assertEquals(20.0F, gon.m_21223_(), "its owner is never hit");
        assertTrue(gon.f_8906_.received.contains(new ClientboundStopSoundPacket(SoundEvents.f_12089_.m_11660_(), SoundSource.PLAYERS)),
                "his electric crackle stops");
    }
}
