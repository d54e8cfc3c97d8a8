/*
 * Asks the server to use abilities as a client would, through TestHost.useAbility, and checks the
 * order of its checks and what a refusal leaves behind. A fresh server, player and target are made
 * before each test, with the player's HunterPlayerData kept in a field for setup.
 */
package com.calviria.calviria.network;

import static com.calviria.calviria.TestHost.lastChat;
import static com.calviria.calviria.TestHost.standing;
import static com.calviria.calviria.TestHost.useAbility;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.abilities.HunterAbilities;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.item.HunterItems;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.util.HunterDataUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** What the server checks, in order, before it uses an ability a client asks for. */
class UseAbilityRulesTest {
    private MinecraftServer server;
    private ServerPlayer player;
    private ServerPlayer target;
    private HunterPlayerData data;

    /**
     * Gon stands at the origin with 20 health, and Genthru stands 6 blocks along z with 100.
     */
    @BeforeEach
    void login() {
        server = TestHost.server();
        player = standing(server, "Gon", 0.0D, 0.0D, 20.0F);
        target = standing(server, "Genthru", 0.0D, 6.0D, 100.0F);
        data = HunterDataUtil.get(player);
    }

    @Test
    void eachRefusalSaysWhyAndChargesNothing() {
        useAbility(player, "remote_punch");
        assertEquals("Remote Punch is not unlocked yet.", lastChat(player));
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.REMOTE_PUNCH);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(HunterItems.KATANA.get()));
        useAbility(player, "remote_punch");
        assertEquals("Your main hand must be empty to use Remote Punch.", lastChat(player));
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // 44 stamina is not enough for Remote Punch, and it stays at 44 through the later checks.
        data.setStamina(44);
        useAbility(player, "remote_punch");
        assertEquals("You need more stamina to use Remote Punch.", lastChat(player));
        // Zetsu is started directly rather than by packet, and it is stopped again before the
        // cooldown check.
        HunterAbilities.ZETSU.use(player, data, Vec3.f_82478_);
        useAbility(player, "remote_punch");
        assertEquals("Zetsu is suppressing your Nen.", lastChat(player));
        HunterAbilities.ZETSU.stop(player, data);
        data.setAbilityCooldown("remote_punch", 50);
        useAbility(player, "remote_punch");
        assertEquals("Remote Punch is still on cooldown.", lastChat(player));
        // After five refusals the stamina is still 44 and nothing is charging.
        assertEquals(44, data.getStamina());
        assertFalse(data.isChargingAbility("remote_punch"));
    }

    @Test
    void aDownedPlayerOrAnUnknownIdIsIgnored() {
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.REMOTE_PUNCH);
        // An unknown id and a use while downed both pass without any chat line or charge.
        useAbility(player, "no_such_ability");
        data.startDowned(100);
        useAbility(player, "remote_punch");
        assertTrue(player.chat.isEmpty());
        assertFalse(data.isChargingAbility("remote_punch"));
    }

    @Test
    void anotherRunningAbilityEndsUnlessItKeepsRunningBesideOthers() {
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.REMOTE_GRAB);
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.REMOTE_PUNCH);
        data.setStamina(1000);
        // Ten ticks let Remote Grab settle as an active ability before the punch.
        useAbility(player, "remote_grab");
        server.runTicks(10);
        assertTrue(data.isActiveAbility("remote_grab"));
        // Starting Remote Punch ends the grab and puts the punch into its charge.
        useAbility(player, "remote_punch");
        assertFalse(data.isActiveAbility("remote_grab"), "the hold ends");
        assertTrue(data.isChargingAbility("remote_punch"));

        // Parallel Future is set and unlocked, then used under Zetsu after 20 ticks.
        data.setNenTechniqueId("parallel_future");
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.PARALLEL_FUTURE_VISION);
        HunterAbilities.ZETSU.use(player, data, Vec3.f_82478_);
        server.runTicks(20);
        useAbility(player, "parallel_future");
        // The punch cooldown is zeroed before the punch is used again, and unlike the grab,
        // Parallel Future is still active afterwards.
        data.setAbilityCooldown("remote_punch", 0);
        useAbility(player, "remote_punch");
        assertTrue(data.isActiveAbility("parallel_future"), "Parallel Future keeps recording");
    }
}
