/*
 * Spawns the Bungee Gum reflect for a mob owner and for a player and checks where it sits, what it
 * keeps and when it goes. reflectIn looks for any reflect within 60 blocks of the origin. A mob's
 * reflect lasts the tick count it is spawned with. A player's stays only while his elastic_reflect
 * ability is active and goes once he is dead. Each test stops its own server at the end.
 */
package com.calviria.calviria.entity;

import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.util.HunterDataUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** The Bungee Gum reflect visual, held in front of its owner. */
class BungeeGumReflectJobTest {
    /**
     * Large enough to hold the owner at the origin and again at x 10.
     */
    private static final AABB AROUND = new AABB(-60, -60, -60, 60, 60, 60);

    private static boolean reflectIn(ServerLevel level) {
        return !level.m_6443_(BungeeGumReflectEntity.class, AROUND, reflect -> true).isEmpty();
    }

    @Test
    void theReflectStaysInFrontOfItsMobOwnerForItsLife() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.m_129783_();
        HunterExamCandidateEntity owner = HunterEntityTypes.HUNTER_EXAM_CANDIDATE.get().m_20615_(level);
        level.m_7967_(owner);
        BungeeGumReflectEntity.spawn(level, owner, 0x33FF66, true, 5);
        BungeeGumReflectEntity reflect = level.m_6443_(BungeeGumReflectEntity.class, AROUND, r -> true).get(0);
        // With the owner at the origin the reflect sits 0.05 up and 0.45 ahead in z; the same
        // offset holds after the owner moves to x 10.
        assertEquals(new Vec3(0.0D, 0.05D, 0.45D), reflect.m_20182_());
        assertEquals(0x33FF66, reflect.getColor());
        assertTrue(reflect.isHidden());

        owner.m_6021_(10.0D, 0.0D, 0.0D);
        server.runTicks(1);
        assertEquals(new Vec3(10.0D, 0.05D, 0.45D), reflect.m_20182_(), "it follows its owner");
        // With the earlier tick these make 5, the lifetime given at spawn, after which no reflect
        // remains.
        server.runTicks(4);
        assertFalse(reflectIn(level), "gone when its 5 ticks ran out");
        server.stop();
    }

    @Test
    void aPlayersReflectLastsWhileHisElasticReflectIsActiveAndEndsWithHim() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.m_129783_();
        ServerPlayer player = standing(server, "Hisoka", 0.0D, 0.0D, 20.0F);
        // Spawned while the ability is not active, the reflect is gone after a single tick.
        BungeeGumReflectEntity.spawn(level, player, 0xFF4EDB, false);
        server.runTicks(1);
        assertFalse(reflectIn(level), "his Elastic Reflect is not active");

        // After this start the ability is still running 30 ticks later and the reflect with it.
        HunterDataUtil.get(player).startActiveAbility("elastic_reflect", 54, Vec3.f_82478_);
        BungeeGumReflectEntity.spawn(level, player, 0xFF4EDB, false);
        server.runTicks(30);
        assertTrue(reflectIn(level));
        // Health 0 makes the owner dead; one tick later the reflect has been removed.
        player.m_21153_(0.0F);
        server.runTicks(1);
        assertFalse(reflectIn(level), "its owner is dead");
        server.stop();
    }
}
