/*
 * Runs Astral Projection end to end on a test server. Each test logs in a player at the origin
 * with the technique set and 1000 stamina, uses the ability through TestHost, then advances ticks.
 * It checks the body avatar left behind, the projection avatar, the player's flight and related
 * flags, his aura, the cooldown and the messages he gets. Avatars are found by one entity query
 * around the origin and split by isProjection. The ways back to the body that the tests cover are
 * a second use, the tether, a lethal hit, time running out, aura running out, another ability and
 * logging out; the server is stopped after every test.
 */
package com.calviria.calviria.abilities;

import static com.calviria.calviria.TestHost.lastChat;
import static com.calviria.calviria.TestHost.standing;
import static com.calviria.calviria.TestHost.useAbility;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.damage.HunterDamageSources;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.effect.HunterMobEffects;
import com.calviria.calviria.entity.AstralAvatarEntity;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.util.HunterDataUtil;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Astral Projection, used through the use request by a player whose Hatsu it is, standing at the origin. */
class AstralProjectionJobTest {
    /**
     * Set fresh by login before every test; the tests share nothing else.
     */
    private MinecraftServer server;
    private ServerPlayer player;
    private HunterPlayerData data;

    @BeforeEach
    void login() {
        server = TestHost.server();
        // The 20.0F passed here is the value the body avatar's maximum health is later expected to
        // match.
        player = standing(server, "Knov", 0.0D, 0.0D, 20.0F);
        data = HunterDataUtil.get(player);
        data.setNenTechniqueId("astral_projection");
        // 1000 stamina covers the 354 that one projection costs, with room for the repeated uses
        // in the longer tests.
        data.setStamina(1000);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    private List<AstralAvatarEntity> avatars() {
        // The box spans 400 blocks each way from the origin, wider than the tether, so it finds
        // every avatar the tests can produce.
        return server.m_129783_().m_6443_(AstralAvatarEntity.class, new AABB(-400, -400, -400, 400, 400, 400), avatar -> true);
    }

    private AstralAvatarEntity body() {
        // orElseThrow fails the test outright when no body avatar exists, rather than returning
        // null.
        return avatars().stream().filter(avatar -> !avatar.isProjection()).findFirst().orElseThrow();
    }

    @Test
    void theBodyStaysWhileThePlayerFliesAndASecondUseReturnsHim() {
        useAbility(player, "astral_projection");
        assertTrue(player.m_150110_().f_35936_ && player.m_150110_().f_35935_, "he flies");
        assertTrue(player.m_20067_());
        // These coordinates stay well inside the tether, so the projection is not pulled back
        // here.
        player.m_6021_(10.0D, 5.0D, 0.0D);
        // Two ticks give the avatars time to update before their positions are read.
        server.runTicks(2);
        assertEquals(Vec3.f_82478_, body().m_20182_(), "the body stays where he stood");
        assertEquals(20.0F, body().m_21233_());
        // The projection avatar is expected to stand exactly where the player now is.
        assertEquals(player.m_20182_(), avatars().stream().filter(AstralAvatarEntity::isProjection).findFirst().orElseThrow().m_20182_());

        useAbility(player, "astral_projection");
        assertEquals(Vec3.f_82478_, player.m_20182_(), "back in his body");
        assertFalse(player.m_150110_().f_35936_ || player.m_150110_().f_35935_ || player.m_20067_());
        assertTrue(avatars().isEmpty());
        assertEquals(2400 - 1, data.getAbilityCooldown("astral_projection"), "the configured 120 s, one tick gone");
    }

    @Test
    void beyondTheTetherHeIsPulledBack() {
        useAbility(player, "astral_projection");
        // At 301 blocks from the body at the origin he is beyond the tether; a single tick is
        // enough for the pull-back.
        player.m_6021_(0.0D, 0.0D, 301.0D);
        server.runTicks(1);
        assertEquals(Vec3.f_82478_, player.m_20182_());
        assertEquals("The aura tether reached its limit and pulled you back.",
                player.actionBar.get(player.actionBar.size() - 1).getString());
    }

    @Test
    void theBodysDeathIsHisAndALethalHitOnTheProjectionOnlyThrowsHimBack() {
        // The attacker only supplies the owner of the damage source used below.
        ServerPlayer attacker = standing(server, "Shoot", 3.0D, 0.0D, 20.0F);
        useAbility(player, "astral_projection");
        player.m_6021_(5.0D, 3.0D, 5.0D);
        // 50 damage is far more than the 20 health he logged in with, so the hit would be lethal
        // if it landed on him.
        player.m_6469_(HunterDamageSources.nen(player.m_9236_(), attacker), 50.0F);
        assertTrue(player.m_6084_(), "the projection falls, not him");
        assertEquals(Vec3.f_82478_, player.m_20182_());
        assertTrue(player.m_21023_(HunterMobEffects.STUNNED.get()));
        // Login never sets Nen, so the starting pool is what the 100-aura cost takes, leaving
        // exactly 0.
        assertEquals(0, data.getCurrentNen(), "the shattered form costs 100 aura");

        // Clearing the cooldown lets a second projection start at once.
        data.setAbilityCooldown("astral_projection", 0);
        useAbility(player, "astral_projection");
        player.m_6021_(5.0D, 3.0D, 5.0D);
        // This time the same lethal hit goes to the body avatar instead of the player.
        body().m_6469_(HunterDamageSources.nen(player.m_9236_(), attacker), 50.0F);
        assertFalse(player.m_6084_(), "his body's death kills him");
        assertEquals(Vec3.f_82478_, player.m_20182_(), "where the body fell");
        assertFalse(player.m_150110_().f_35936_);
        // Removing the avatars takes one more tick after the death.
        server.runTicks(1);
        assertTrue(avatars().isEmpty());
    }

    @Test
    void theTimeHisAuraAnotherAbilityAndLoggingOutEachEndIt() {
        // The maximum is raised first so that the current value of 1000 is accepted.
        data.setMaxNen(1000);
        data.setCurrentNen(1000);
        useAbility(player, "astral_projection");
        player.m_6021_(10.0D, 5.0D, 0.0D);
        // 1200 ticks at 20 a second is the 60 seconds the projection may last.
        server.runTicks(1200);
        assertEquals(Vec3.f_82478_, player.m_20182_(), "the configured 60 s are up");
        // 60 seconds at 5 aura each is 300, leaving 700.
        assertEquals(1000 - 60 * 5, data.getCurrentNen(), "5 aura a second");

        data.setAbilityCooldown("astral_projection", 0);
        // 4 aura is less than one second's drain of 5.
        data.setCurrentNen(4);
        useAbility(player, "astral_projection");
        player.m_6021_(10.0D, 5.0D, 0.0D);
        // Within 20 ticks the first drain falls due and cannot be paid, so he is sent back.
        server.runTicks(20);
        assertEquals(Vec3.f_82478_, player.m_20182_());
        assertEquals("You ran out of aura and returned to your body.", player.actionBar.get(player.actionBar.size() - 1).getString());

        data.setAbilityCooldown("astral_projection", 0);
        data.setCurrentNen(1000);
        data.setStamina(1000);
        // Unlocking the Dragon Head node makes the dragon_head use below valid, and using it ends
        // the projection.
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.DRAGON_EMISSION_HEAD);
        useAbility(player, "astral_projection");
        player.m_6021_(10.0D, 5.0D, 0.0D);
        useAbility(player, "dragon_head");
        assertEquals(Vec3.f_82478_, player.m_20182_(), "another ability brings him back");
        assertTrue(avatars().isEmpty());

        data.setAbilityCooldown("astral_projection", 0);
        useAbility(player, "astral_projection");
        player.m_6021_(10.0D, 5.0D, 0.0D);
        // Logging out while projected still has to put him back at the body's position.
        server.logout(player);
        assertEquals(Vec3.f_82478_, player.m_20182_(), "he is saved in his body");
        server.runTicks(1);
        assertTrue(avatars().isEmpty());
    }

    @Test
    void onlyItsHolderLeavesHisBodyPayingStaminaOnceAndTheCooldownFollowsTheReturn() {
        // An empty technique id leaves him without this Hatsu, so the use is refused with a chat
        // message.
        data.setNenTechniqueId("");
        useAbility(player, "astral_projection");
        assertEquals("Astral Projection is not unlocked yet.", lastChat(player));
        data.setNenTechniqueId("astral_projection");
        useAbility(player, "astral_projection");
        // (40 + 460 + 90 for a continuous ability) × 0.6 for a Nen ability, with the 2400-tick cooldown.
        assertEquals(1000 - 354, data.getStamina());
        // The second use returns him, and the stamina stays where the first use left it.
        useAbility(player, "astral_projection");
        assertEquals(1000 - 354, data.getStamina(), "the return is free");
        // The third use meets the cooldown that the return started.
        useAbility(player, "astral_projection");
        assertEquals("Astral Projection is still on cooldown.", lastChat(player));
        // A refused use creates no avatar.
        assertTrue(avatars().isEmpty());
    }
}
