/*
 * Runs Heaven's Arena matches on the test host. licensed places a player whose exam is marked
 * completed. A queue command moves him into an arena level in adventure mode against one
 * HunterExamCandidateEntity. A win or a loss changes his floor and returns him to where he queued,
 * in his former game mode. The other tests cover spectating from a booth, forfeiting by leaving or
 * logging out, and the arena level refusing a candidate not added by a match while the fighter's
 * own projectile still enters. strike and candidates support these checks.
 */
package com.calviria.calviria.heavensarena;

import static com.calviria.calviria.TestHost.lastChat;
import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.entity.ElasticAuraProjectileEntity;
import com.calviria.calviria.entity.HunterEntityTypes;
import com.calviria.calviria.entity.HunterExamCandidateEntity;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.util.HunterDataUtil;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class HeavensArenaJobTest {
    /**
     * A wide box around the origin, used to find every candidate in an arena level.
     */
    static final AABB ARENA = new AABB(-200, 0, -200, 200, 200, 200);

    static ServerPlayer licensed(MinecraftServer server, String name) {
        // Every licensed player starts at x 10, z -4, the position the return checks expect after
        // a match or after spectating.
        ServerPlayer player = standing(server, name, 10.0D, -4.0D, 20.0F);
        HunterDataUtil.get(player).setHunterExamCompleted(true);
        return player;
    }

    /** A candidate dodges 18 % of hits, then none for 75 ticks: a dodged blow is struck again. */
    static void strike(ServerPlayer player, HunterExamCandidateEntity npc) {
        player.attack(npc);
        // When the first blow already downed the candidate, no second one is struck.
        if (!npc.isDowned()) {
            player.attack(npc);
        }
    }

    static List<HunterExamCandidateEntity> candidates(ServerLevel level) {
        // Candidates for which m_213877_ is true are left out, so a finished match's opponent no
        // longer counts.
        return level.m_6443_(HunterExamCandidateEntity.class, ARENA, candidate -> !candidate.m_213877_());
    }

    @Test
    void aLicensedHunterFightsAScaledCandidateAndRisesOrFallsTwentyFloors() {
        MinecraftServer server = TestHost.server();
        ServerLevel arena = server.m_129880_(HeavensArenaManager.LOW_LEVEL);
        ServerPlayer gon = licensed(server, "ArenaGon");
        HunterPlayerData data = HunterDataUtil.get(gon);

        server.runCommand(gon, "hunter heavensarena queue_low");
        assertSame(arena, gon.m_9236_());
        assertEquals(GameType.ADVENTURE, gon.f_8941_.m_9290_());
        HunterExamCandidateEntity npc = candidates(arena).get(0);
        assertEquals("Heaven's Arena match: ArenaGon vs " + npc.m_7755_().getString() + ".", lastChat(gon));
        assertEquals(12.0D, npc.m_20185_() - gon.m_20185_(), 1.0E-6, "they face each other across the platform");
        // Max health of a floor-1 candidate: 70 + 90 × 0.75 = 137.5.
        assertEquals(70.0F + 90.0F * 0.75F, npc.m_21233_(), 1.0E-3F, "a floor-1 candidate");

        // Setting this attribute to 130 makes a single hit enough to bring the candidate down.
        gon.m_21051_(Attributes.f_22281_).m_22100_(130.0D);
        strike(gon, npc);
        assertTrue(npc.isDowned(), "a hit to 15 % or less downs him, and the arena takes it");
        // A downed candidate is held at 12 % of his max: 0.12 × 137.5 = 16.5.
        assertEquals(137.5F * 0.12F, npc.m_21223_(), 1.0E-3F);
        // The floor changes exactly 45 ticks after the down: it is still 1 after 44 and becomes 21
        // after 45, a rise of 20.
        server.runTicks(44);
        assertEquals(1, data.getHeavensArenaFloor());
        server.runTicks(1);
        assertEquals(21, data.getHeavensArenaFloor());
        assertEquals("Heaven's Arena victory. You rose to floor 21.", lastChat(gon));
        assertSame(server.m_129783_(), gon.m_9236_(), "back where he queued");
        assertEquals(10.0D, gon.m_20185_());
        assertEquals(GameType.SURVIVAL, gon.f_8941_.m_9290_());
        assertTrue(npc.m_213877_());

        gon.m_21051_(Attributes.f_22281_).m_22100_(1.0D);
        server.runCommand(gon, "hunter heavensarena queue_low");
        HunterExamCandidateEntity stronger = candidates(arena).get(0);
        // On floor 21 the scale adds 20/199, giving 70 + 90 × (0.75 + 20/199) ≈ 146.5. With the
        // attribute back at 1, Gon loses.
        assertEquals(70.0F + 90.0F * (0.75F + 20.0F / 199.0F), stronger.m_21233_(), 1.0E-3F);
        // The floor is kept while Gon lies downed. It drops to 1 only when the downed state ends,
        // within 45 ticks, matching the win's delay.
        TestHost.runUntil(server, data::isDowned, 1200);
        assertEquals(21, data.getHeavensArenaFloor());
        TestHost.runUntil(server, () -> !data.isDowned(), 45);
        assertEquals(1, data.getHeavensArenaFloor());
        assertEquals("Heaven's Arena loss. You are now on floor 1.", lastChat(gon));
        assertSame(server.m_129783_(), gon.m_9236_());
        assertTrue(candidates(arena).isEmpty());
    }

    @Test
    void aSpectatorWatchesFromABoothAndLeavesForWhereHeStood() {
        MinecraftServer server = TestHost.server();
        ServerPlayer gon = licensed(server, "ArenaWatcher");
        // Creative mode is set first so the test can check that leave restores it in place of the
        // arena's adventure mode.
        gon.m_143403_(GameType.CREATIVE);

        server.runCommand(gon, "hunter heavensarena spectate_high");
        assertSame(server.m_129880_(HeavensArenaManager.HIGH_LEVEL), gon.m_9236_());
        // The high level's booth is at (0.5, 84, 74.5). m_20147_ reads true there and false again
        // after leave.
        assertEquals(new Vec3(0.5D, 84.0D, 74.5D), gon.m_20182_());
        assertEquals(GameType.ADVENTURE, gon.f_8941_.m_9290_());
        assertTrue(gon.m_20147_());

        server.runCommand(gon, "hunter heavensarena leave");
        assertSame(server.m_129783_(), gon.m_9236_());
        assertEquals(new Vec3(10.0D, 0.0D, -4.0D), gon.m_20182_());
        assertEquals(GameType.CREATIVE, gon.f_8941_.m_9290_());
        assertFalse(gon.m_20147_());
    }

    @Test
    void aFighterWhoLeavesOrLogsOutForfeitsNoFloorsAndComesBackWhereHeQueued() {
        MinecraftServer server = TestHost.server();
        ServerLevel arena = server.m_129880_(HeavensArenaManager.LOW_LEVEL);
        ServerPlayer gon = licensed(server, "ArenaQuitter");

        server.runCommand(gon, "hunter heavensarena queue_low");
        // Leaving 25 ticks into the match forfeits it, and the opponent is gone one tick later.
        server.runTicks(25);
        server.runCommand(gon, "hunter heavensarena leave");
        assertEquals("You forfeited your Heaven's Arena match.", lastChat(gon));
        assertSame(server.m_129783_(), gon.m_9236_());
        server.runTicks(1);
        assertTrue(candidates(arena).isEmpty());

        server.runCommand(gon, "hunter heavensarena queue_low");
        server.runTicks(25);
        // Logging out mid-match also ends it. On the next login he is put back at his queue spot,
        // in survival mode, and still on floor 1.
        server.logout(gon);
        server.runTicks(1);
        assertTrue(candidates(arena).isEmpty(), "the match ends with him gone");
        ServerPlayer back = server.login("ArenaQuitter");
        assertSame(server.m_129783_(), back.m_9236_(), "logged in where he left, the arena, he leaves it");
        assertEquals(new Vec3(10.0D, 0.0D, -4.0D), back.m_20182_());
        assertEquals(GameType.SURVIVAL, back.f_8941_.m_9290_());
        assertEquals(1, HunterDataUtil.get(back).getHeavensArenaFloor());
    }

    @Test
    void onlyTheArenasOwnEntitiesJoinItsLevel() {
        MinecraftServer server = TestHost.server();
        ServerLevel arena = server.m_129880_(HeavensArenaManager.LOW_LEVEL);
        ServerPlayer gon = licensed(server, "ArenaHisoka");
        HunterPlayerData data = HunterDataUtil.get(gon);
        // The elastic_aura technique, its attach node and 300 Nen together let Gon use gum_attach
        // below.
        data.setNenTechniqueId("elastic_aura");
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.ELASTIC_AURA_ATTACH);
        data.setMaxNen(300);
        data.setCurrentNen(300);
        server.runCommand(gon, "hunter heavensarena queue_low");
        server.runTicks(25);

        // This candidate is created straight into the arena level, not through a match, and is
        // refused, so the count stays at his one opponent.
        HunterExamCandidateEntity stray = HunterEntityTypes.HUNTER_EXAM_CANDIDATE.get().m_20615_(arena);
        stray.m_6027_(0.5D, 65.0D, 0.5D);
        arena.m_7967_(stray);
        assertEquals(1, candidates(arena).size(), "a stray mob is refused; his opponent stays");
        TestHost.useAbility(gon, "gum_attach");
        assertEquals(1, arena.m_6443_(ElasticAuraProjectileEntity.class, ARENA, gum -> true).size(), "the fighter's gum flies");

        // Leaving ends the match, and the extra tick is the one the earlier test needed before the
        // opponent was gone.
        server.runCommand(gon, "hunter heavensarena leave");
        server.runTicks(1);
    }
}
