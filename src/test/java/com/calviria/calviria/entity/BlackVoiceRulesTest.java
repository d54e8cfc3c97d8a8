/*
 * Throws Black Voice antennas from Shalnark along +z and checks which targets keep one. The
 * helpers place him at a given x before each throw, place an entity before adding it, and count
 * antennas attached around a target. The first test puts a player facing him, a boss and an exam
 * candidate side by side. The second attaches one to a pig and watches, in both phone modes, that
 * it never targets its owner.
 */
package com.calviria.calviria.entity;

import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.item.HunterItems;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class BlackVoiceRulesTest {
    /**
     * Counts only antennas reporting isAttachedVisual within the target's box grown by 1, so an
     * antenna still in flight nearby is not counted.
     */
    private static int antennasIn(ServerLevel level, LivingEntity target) {
        return level.m_6443_(BlackVoiceAntennaEntity.class, target.m_20191_().m_82400_(1.0D),
                BlackVoiceAntennaEntity::isAttachedVisual).size();
    }

    /**
     * Setting Shalnark's x before each throw sends each antenna down its own lane toward the
     * target placed at that x.
     */
    private static void throwFrom(ServerPlayer shalnark, double x, ServerLevel level) {
        shalnark.m_6021_(x, 0.0D, 0.0D);
        BlackVoiceAntennaEntity.spawn(level, shalnark, new Vec3(0.0D, 0.0D, 1.0D));
    }

    /**
     * Gives back the same instance with its own type, so callers keep subclass methods without a
     * cast.
     */
    private static <T extends Entity> T spawn(ServerLevel level, T entity, double x, double z) {
        entity.m_6027_(x, 0.0D, z);
        level.m_7967_(entity);
        return entity;
    }

    /** Met face-on or in a boss's back the antenna only breaks; in an NPC's back it holds for good. */
    @Test
    void onlyANonBossBackIsTakenAndAnNpcIsTakenForGood() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.m_129783_();
        ServerPlayer shalnark = standing(server, "Shalnark", 0.0D, 0.0D, 100.0F);
        ServerPlayer gon = standing(server, "Gon", 0.0D, 10.0D, 100.0F);
        // Turned by 180 so the antenna meets him face-on, the case the first assertion expects to
        // fail.
        gon.m_146922_(180.0F);
        HisokaEntity hisoka = spawn(level, HunterEntityTypes.HISOKA.get().m_20615_(level), 5.0D, 10.0D);
        HunterExamCandidateEntity candidate = spawn(level, HunterEntityTypes.HUNTER_EXAM_CANDIDATE.get().m_20615_(level), 10.0D, 10.0D);

        throwFrom(shalnark, 0.0D, level);
        throwFrom(shalnark, 5.0D, level);
        throwFrom(shalnark, 10.0D, level);
        server.runTicks(5);
        assertEquals(0, antennasIn(level, gon), "face-on");
        assertEquals(0, antennasIn(level, hisoka), "a boss");
        assertEquals(1, antennasIn(level, candidate));
        // A box grown by 30 around Shalnark covers all three lanes; no unattached antenna may
        // remain, so every one that missed a back broke.
        assertEquals(0, level.m_6443_(BlackVoiceAntennaEntity.class, shalnark.m_20191_().m_82400_(30.0D),
                antenna -> !antenna.isAttachedVisual()).size(), "every thrown antenna broke on what it met");

        // 1000 ticks is far past the 400 after which a player's puppet is freed, yet the
        // candidate's antenna is still attached.
        server.runTicks(1000);
        assertEquals(1, antennasIn(level, candidate), "an NPC stays taken long past a player's 400 ticks");
    }

    /**
     * Checks after every single tick rather than only at the end, so a switch to the owner lasting
     * one tick is still caught.
     */
    private static void neverTargets(MinecraftServer server, Mob puppet, LivingEntity owner, int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            server.runTicks(1);
            assertNotSame(owner, puppet.m_5448_(), "tick " + tick);
        }
    }

    /** The pig's own goals would pick the nearest player, his owner: the puppet takes him in neither mode. */
    @Test
    void aPuppetMobNeverTargetsItsOwner() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.m_129783_();
        ServerPlayer shalnark = standing(server, "Shalnark", 0.0D, 0.0D, 100.0F);
        shalnark.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(HunterItems.BLACK_VOICE_PHONE.get()));
        GreatStampPigEntity pig = spawn(level, HunterEntityTypes.GREAT_STAMP_PIG.get().m_20615_(level), 0.0D, 3.0D);
        throwFrom(shalnark, 0.0D, level);
        server.runTicks(3);
        assertEquals(1, antennasIn(level, pig));
        neverTargets(server, pig, shalnark, 40);

        // The same two calls as in the other Black Voice test switch the phone to Attack; the pig
        // is then watched 40 more ticks before any enemy exists.
        shalnark.m_20260_(true);
        shalnark.useItem(InteractionHand.MAIN_HAND);
        neverTargets(server, pig, shalnark, 40);
        HisokaEntity hisoka = spawn(level, HunterEntityTypes.HISOKA.get().m_20615_(level), 5.0D, 5.0D);
        hisoka.m_6710_(shalnark);
        // After Hisoka turns on Shalnark, 20 more ticks must end with the pig targeting Hisoka,
        // never having targeted Shalnark; his untouched 100 health shows the pig did not strike
        // him.
        neverTargets(server, pig, shalnark, 20);
        assertSame(hisoka, pig.m_5448_(), "in Attack it goes for his enemy");
        assertEquals(100.0F, shalnark.m_21223_());
    }
}
