/*
 * Spawns a paper with zero speed and a 40-tick life right on a target half a block ahead of its
 * owner, then turns the owner to face +x. It checks that the paper's heading bends toward that
 * look and that the target, inside the paper all the while, is hit only once.
 */
package com.calviria.calviria.entity;

import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calviria.calviria.TestHost;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class JajankenPaperRulesTest {
    @Test
    void aHoveringPaperTurnsTowardItsOwnersLookAndHitsATargetOnlyOnce() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.m_129783_();
        ServerPlayer gon = standing(server, "Gon", 0.0D, 0.0D, 20.0F);
        ServerPlayer target = standing(server, "Hanzo", 0.0D, 0.5D, 100.0F);
        gon.m_146922_(-90.0F);
        JajankenPaperProjectileEntity.spawn(level, gon, new Vec3(0.0D, 1.0D, 0.5D), new Vec3(0.0D, 0.0D, 1.0D),
                8.0F, 0.0D, 1.0F, 40);
        JajankenPaperProjectileEntity paper = level.m_6443_(JajankenPaperProjectileEntity.class,
                new AABB(-5, -5, -5, 5, 5, 5), entity -> true).get(0);

        server.runTicks(1);
        Vec3 heading = paper.getProjectileDirection();
        // After one tick the heading is 78 % of the old +z and 22 % of the +x look, so x over z is
        // 0.22 / 0.78, about 0.282.
        assertEquals(0.22D / 0.78D, heading.f_82479_ / heading.f_82481_, 1.0E-6D, "22 % of the owner's look (+x) each tick");

        server.runTicks(39);
        assertEquals(92.0F, target.m_21223_(), "40 ticks inside the paper, one hit");
        assertEquals(20.0F, gon.m_21223_());
    }
}
