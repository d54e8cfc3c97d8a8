/*
 * Throws a Jajanken paper from Gon along +z at a player six blocks ahead and follows it tick by
 * tick. A trail piece forms behind it, and the hit costs the target 8 and pushes him. The paper
 * ends after 20 ticks, and the trail fades 8 ticks after that.
 */
package com.calviria.calviria.entity;

import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The Jajanken paper, thrown ahead of its owner at a target six blocks away. */
class JajankenPaperJobTest {
    private static final AABB AROUND = new AABB(-40, -40, -40, 40, 40, 40);

    @Test
    void thePaperFliesIntoItsTargetPushesItAndLeavesAFadingTrail() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.m_129783_();
        ServerPlayer gon = standing(server, "Gon", 0.0D, 0.0D, 20.0F);
        ServerPlayer target = standing(server, "Hanzo", 0.0D, 6.0D, 100.0F);
        // The 8.0F matches the 8 damage asserted below, and the last argument matches the 20 ticks
        // after which the paper is gone.
        JajankenPaperProjectileEntity.spawn(level, gon, new Vec3(0.0D, 1.0D, 1.0D), new Vec3(0.0D, 0.0D, 1.0D),
                8.0F, 1.0D, 1.0F, 20);

        server.runTicks(2);
        assertEquals(100.0F, target.m_21223_(), "not there yet");
        List<JajankenEffectEntity> trail = level.m_6443_(JajankenEffectEntity.class, AROUND, effect -> true);
        assertEquals(1, trail.size(), "a trail piece every other tick");
        assertEquals(JajankenEffectEntity.STYLE_PAPER_BURST, trail.get(0).getStyle());
        assertEquals(0.62F, trail.get(0).getScale(), 1.0E-6F);
        // At z 1.7 the piece sits 0.3 back along +z from a paper position of z 2.0.
        assertEquals(new Vec3(0.0D, 1.0D, 1.7D), trail.get(0).m_20182_(), "0.3 behind the paper");

        server.runTicks(1);
        assertEquals(92.0F, target.m_21223_());
        assertEquals(new Vec3(0.0D, 0.16D, 1.65D), target.m_20184_(), "pushed along the paper's heading");
        assertTrue(target.f_19864_);

        // 3 + 17 = 20 ticks since the throw, when the paper is gone.
        server.runTicks(17);
        assertTrue(level.m_6443_(JajankenPaperProjectileEntity.class, AROUND, paper -> true).isEmpty(), "gone after 20 ticks");
        assertEquals(20.0F, gon.m_21223_(), "its owner is never hit");
        server.runTicks(8);
        assertTrue(level.m_6443_(JajankenEffectEntity.class, AROUND, effect -> true).isEmpty(), "the trail fades in 8 ticks");
    }
}
