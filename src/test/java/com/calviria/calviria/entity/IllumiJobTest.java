package com.calviria.calviria.entity;

import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.util.NeedlePuppetControl;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

/** Illumi, made by its type and added to the level as the game spawns it, against a player who fights up close. */
class IllumiJobTest {
    private static final float HEALTH = 1.0E7F;

    @Test
    void dodgesThenNeedlesAndPuppetsAPlayerWhoFightsUpClose() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.m_129783_();
        ServerPlayer gon = standing(server, "Gon", 0.0D, 0.0D, HEALTH);
        IllumiZoldyckEntity illumi = HunterEntityTypes.ILLUMI_ZOLDYCK.get().m_20615_(level);
        illumi.m_6027_(0.0D, 0.0D, 2.0D);
        level.m_7967_(illumi);

        // Gon punches from beside him until one punch slips by: a dodge, then 40 ticks untouchable.
        boolean dodged = false;
        for (int punch = 0; punch < 60 && !dodged; punch++) {
            float before = illumi.m_21223_();
            illumi.f_19802_ = 0;
            gon.attack(illumi);
            dodged = illumi.m_21223_() == before;
            server.runTicks(1);
        }
        assertTrue(dodged, "a punch was dodged");
        assertTrue(illumi.m_5448_() == gon, "the puncher is his target");

        // Gon backs off to 10 blocks; Illumi answers with needles, and puppets the melee fighter.
        double spotX = illumi.m_20185_();
        double spotZ = illumi.m_20189_() - 10.0D;
        boolean shot = false;
        for (int tick = 0; tick < 2000 && !(shot && NeedlePuppetControl.isPuppeted(gon)); tick++) {
            // The stand-in's levels have no floor or gravity: what his leaps lift, the ground brings back.
            illumi.m_6034_(illumi.m_20185_(), 0.0D, illumi.m_20189_());
            if (tick % 100 == 0) {
                // A punch now and then keeps him a melee fighter in Illumi's eyes.
                illumi.f_19802_ = 0;
                gon.m_6021_(illumi.m_20185_(), 0.0D, illumi.m_20189_() - 2.0D);
                gon.attack(illumi);
            }
            gon.m_6021_(spotX, 0.0D, spotZ);
            server.runTicks(1);
            List<NenNeedleProjectileEntity> flying = level.m_6443_(NenNeedleProjectileEntity.class,
                    new AABB(-50, -50, -50, 50, 50, 50), needle -> !needle.isHeldVisual() && !needle.isAttachedVisual());
            shot |= flying.size() == 1;
        }
        assertTrue(shot, "a single needle shot flew");
        assertTrue(NeedlePuppetControl.isPuppeted(gon), "three puppet needles took Gon over");
    }
}
