package com.calviria.calviria.exam;

import static com.calviria.calviria.TestHost.lastChat;
import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.entity.ChrolloLucilferEntity;
import com.calviria.calviria.entity.HunterEntityTypes;
import com.calviria.calviria.entity.HunterExamFogWallEntity;
import com.calviria.calviria.entity.HunterExamForestExitVfxEntity;
import com.calviria.calviria.entity.IllumiZoldyckEntity;
import com.calviria.calviria.util.HunterDataUtil;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The Trick Forest, Part Two of the Hunter Exam, reached by applicants who cleared Phase One. */
class TrickForestJobTest {
    private static final AABB FOREST = new AABB(-400, -64, -400, 400, 320, 400);
    private MinecraftServer server;
    private ServerPlayer gon;

    @AfterEach
    void endTheExam() {
        server.runCommand(gon, "hunter hunterexam stop");
    }

    /** Operators end any exam left running, start one, join it, and once Phase One runs, finish it into the forest. */
    private static void toTheForest(MinecraftServer server, ServerPlayer... applicants) {
        for (ServerPlayer applicant : applicants) {
            server.m_6846_().op(applicant.m_36316_(), 2);
        }
        server.runCommand(applicants[0], "hunter hunterexam stop");
        server.runCommand(applicants[0], "hunter hunterexam start");
        for (ServerPlayer applicant : applicants) {
            server.runCommand(applicant, "hunter hunterexam join");
        }
        ServerLevel tunnel = server.m_129880_(HunterExamManager.PHASE_ONE_LEVEL);
        for (int tick = 0; tick < 2000 && applicants[0].m_9236_() != tunnel; tick++) {
            server.runTicks(1);
        }
        for (ServerPlayer applicant : applicants) {
            server.runCommand(applicant, "hunter hunterexam finishlevel");
        }
    }

    @Test
    void oneFindsTheDoorwayAndWaitsThereWhileOneCrossingTheFogWallIsOutThenTheTowerOpens() {
        server = TestHost.server();
        gon = standing(server, "Gon", 0.0D, 0.0D, 20.0F);
        ServerPlayer leorio = standing(server, "Leorio", 0.0D, 0.0D, 20.0F);
        toTheForest(server, gon, leorio);

        // Both arrive in the forest, side by side near its centre, among its fog wall, doorway glow and stalkers.
        ServerLevel forest = server.m_129880_(HunterExamManager.PHASE_TWO_LEVEL);
        assertSame(forest, gon.m_9236_());
        assertSame(forest, leorio.m_9236_());
        assertEquals(3.0D, leorio.m_20185_() - gon.m_20185_());
        assertFalse(forest.m_8055_(gon.m_20183_().m_7495_()).m_60795_(), "he stands on the forest floor");
        HunterExamForestExitVfxEntity doorway = forest.m_6443_(HunterExamForestExitVfxEntity.class, FOREST, e -> true).get(0);
        double exitAngle = Math.toRadians(doorway.m_146908_() - 90.0F);
        List<HunterExamFogWallEntity> anchors = forest.m_6443_(HunterExamFogWallEntity.class, FOREST, e -> true);
        assertEquals(25, anchors.size());
        assertTrue(anchors.stream().allMatch(anchor -> Math.toRadians(anchor.m_146908_()) == exitAngle));
        assertEquals(250.0D, Math.hypot(doorway.m_20185_() - 0.5D, doorway.m_20189_() - 0.5D), 1.0E-6D);
        server.runTicks(1);
        ChrolloLucilferEntity chrollo = forest.m_6443_(ChrolloLucilferEntity.class, FOREST, e -> true).get(0);
        IllumiZoldyckEntity illumi = forest.m_6443_(IllumiZoldyckEntity.class, FOREST, e -> true).get(0);
        assertTrue(chrollo.m_5448_() instanceof ServerPlayer && illumi.m_5448_() instanceof ServerPlayer, "both stalk an applicant");

        // Gon steps into the doorway: he has passed and waits there, kept in place.
        gon.m_6021_(doorway.m_20185_(), 64.0D, doorway.m_20189_());
        server.runTicks(1);
        assertEquals("You found the Trick Forest exit. Wait here until every remaining applicant finishes or drops out.", lastChat(gon));
        gon.m_6021_(0.5D, 64.0D, 0.5D);
        server.runTicks(40);
        assertSame(forest, gon.m_9236_());
        assertTrue(Math.hypot(gon.m_20185_() - 0.5D, gon.m_20189_() - 0.5D) > 250.0D, "back out in the doorway");
        assertFalse(forest.m_8055_(gon.m_20183_().m_7495_()).m_60795_(), "on the doorway's floor");
        assertEquals("Waiting for the remaining applicants to finish Part Two...",
                gon.actionBar.get(gon.actionBar.size() - 1).getString());

        // Leorio walks out through the fog on the far side: he is out, and Gon goes on alone to Trick Tower.
        leorio.m_6021_(0.5D - Math.cos(exitAngle) * 251.0D, 64.0D, 0.5D - Math.sin(exitAngle) * 251.0D);
        server.runTicks(1);
        assertEquals("You crossed the Trick Forest fog wall away from the exit and were eliminated.", lastChat(leorio));
        assertSame(server.m_129783_(), leorio.m_9236_());
        assertSame(server.m_129880_(HunterExamManager.PHASE_THREE_LEVEL), gon.m_9236_());
        assertTrue(forest.m_6443_(Entity.class, FOREST, e -> !e.m_213877_()).isEmpty(), "the forest's runtime is gone");
    }

    @Test
    void stalkersScaleToTheStrongestApplicantLeavingOrRunningOutOfTimeFailsAndAnEarlierForestsEntitiesStayOut() {
        server = TestHost.server();
        gon = standing(server, "Gon", 0.0D, 0.0D, 20.0F);
        ServerPlayer leorio = standing(server, "Leorio", 0.0D, 0.0D, 20.0F);
        HunterDataUtil.get(leorio).setNenLevel(10);
        ServerLevel forest = server.m_129880_(HunterExamManager.PHASE_TWO_LEVEL);
        toTheForest(server, gon, leorio);

        // The stalkers are scaled to Leorio's level 10, the highest: Illumi's health 680 x 1.7, Chrollo's 12 % more.
        IllumiZoldyckEntity illumi = forest.m_6443_(IllumiZoldyckEntity.class, FOREST, e -> true).get(0);
        assertEquals(1156.0F, illumi.m_21233_(), 0.01F);
        assertEquals(1294.72F, forest.m_6443_(ChrolloLucilferEntity.class, FOREST, e -> true).get(0).m_21233_(), 0.01F);
        CompoundTag savedStalker = illumi.save(new CompoundTag());

        // Leaving the forest's level disqualifies; the one who stays without finding the doorway is out after 15 minutes.
        leorio.m_8999_(server.m_129783_(), 0.0D, 0.0D, 0.0D, 0.0F, 0.0F);
        server.runTicks(1);
        assertEquals("You left the Trick Forest and were disqualified.", lastChat(leorio));
        server.runTicks(20 * 60 * 15 - 2);
        assertSame(forest, gon.m_9236_());
        server.runTicks(1);
        assertTrue(gon.chat.stream().anyMatch(line -> line.getString().equals("You did not find the Trick Forest exit before time expired.")));
        assertSame(server.m_129783_(), gon.m_9236_());

        // In the next exam's forest, a stalker saved from the last one is refused as it loads; one of this forest's is not.
        server.runCommand(gon, "hunter hunterexam clearcooldown");
        toTheForest(server, gon);
        assertFalse(forest.m_7967_(loaded(forest, savedStalker)), "a stalker of the earlier forest");
        assertTrue(forest.m_7967_(loaded(forest, forest.m_6443_(IllumiZoldyckEntity.class, FOREST, e -> true).get(0).save(new CompoundTag()))));
    }

    private static IllumiZoldyckEntity loaded(ServerLevel level, CompoundTag saved) {
        IllumiZoldyckEntity stalker = HunterEntityTypes.ILLUMI_ZOLDYCK.get().m_20615_(level);
        stalker.load(saved);
        return stalker;
    }
}
