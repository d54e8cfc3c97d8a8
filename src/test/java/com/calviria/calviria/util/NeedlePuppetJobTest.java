/*
 * Both tests spawn Illumi at the origin, throw a mode 1 needle from his eyes toward the target's
 * eyes, then advance the server and check NeedlePuppetControl's state and what the puppet does.
 * The first puppets a player and watches damage and velocity; the second puppets a mob and follows
 * its target until control lapses.
 */
package com.calviria.calviria.util;

import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.entity.HisokaEntity;
import com.calviria.calviria.entity.HunterEntityTypes;
import com.calviria.calviria.entity.IllumiZoldyckEntity;
import com.calviria.calviria.entity.NenNeedleProjectileEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Illumi's puppet needles (mode 1), thrown from him as his charge throws them, at a player and at a mob. */
class NeedlePuppetJobTest {
    /**
     * Creates the entity of the given type, sets it at height 0 on x and z, and adds it to the
     * level so the server ticks it.
     */
    private static <T extends Entity> T spawn(ServerLevel level, EntityType<T> type, double x, double z) {
        T entity = type.m_20615_(level);
        entity.m_6027_(x, 0.0D, z);
        level.m_7967_(entity);
        return entity;
    }

    @Test
    void aPuppetedPlayerFightsIllumisEnemyWithHisOwnFists() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.m_129783_();
        IllumiZoldyckEntity illumi = spawn(level, HunterEntityTypes.ILLUMI_ZOLDYCK.get(), 0.0D, 0.0D);
        ServerPlayer killua = standing(server, "Killua", 0.0D, 8.0D, 100.0F);
        // Hisoka has turned on Illumi, and stands beside Killua.
        HisokaEntity hisoka = spawn(level, HunterEntityTypes.HISOKA.get(), 1.5D, 8.0D);
        // Hisoka's target is Illumi, which makes him the enemy Killua is expected to attack.
        hisoka.m_6710_(illumi);

        NenNeedleProjectileEntity.spawn(level, illumi, killua.m_146892_().m_82546_(illumi.m_146892_()), 1, Vec3.f_82478_);
        // Five ticks are allowed for the needle to cross the 8 blocks to Killua and take hold.
        server.runTicks(5);
        assertTrue(NeedlePuppetControl.isPuppetedBy(killua, illumi));
        assertTrue(killua.m_21023_(MobEffects.f_216964_), "his sight darkens");

        // Health is read once control is in place, so only hits from the next 20 ticks count.
        float before = hisoka.m_21223_();
        server.runTicks(20);
        assertTrue(hisoka.m_21223_() < before, "the puppet's melee lands");
        // Hisoka is 1.5 blocks along positive x from Killua, so steering toward him shows as x
        // velocity above 0.3.
        assertTrue(killua.m_20184_().f_82479_ > 0.3D, "he is steered at Hisoka");
        assertEquals(illumi.m_21233_(), illumi.m_21223_(), "he never turns on his puppeteer");
    }

    @Test
    void aPuppetedMobChasesWhomIllumiLastHurtUntilControlRunsOut() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.m_129783_();
        IllumiZoldyckEntity illumi = spawn(level, HunterEntityTypes.ILLUMI_ZOLDYCK.get(), 0.0D, 0.0D);
        ServerPlayer gon = standing(server, "Gon", 0.0D, 20.0D, 1000.0F);
        HisokaEntity hisoka = spawn(level, HunterEntityTypes.HISOKA.get(), 0.0D, 8.0D);
        // Illumi hits Gon here, making Gon the victim the puppet should take as its target.
        illumi.m_7327_(gon);

        NenNeedleProjectileEntity.spawn(level, illumi, hisoka.m_146892_().m_82546_(illumi.m_146892_()), 1, Vec3.f_82478_);
        server.runTicks(5);
        assertEquals(gon, hisoka.m_5448_(), "the puppet takes Illumi's victim for its target");
        double start = hisoka.m_20270_(gon);
        server.runTicks(10);
        assertTrue(hisoka.m_20270_(gon) < start, "and walks at him");

        // By now 135 ticks have passed since the throw, past the end of control.
        server.runTicks(120);
        assertFalse(NeedlePuppetControl.isPuppeted(hisoka));
        assertNull(hisoka.m_5448_(), "control over, the target is dropped");
    }
}
