/*
 * Puts items in players' hands on a TestHost server and checks what a hit or a drop does with
 * them. The knife test compares a katana hit with a Bens knife hit on the same target, then lets
 * ticks pass to see the poison act and end.
 */
package com.calviria.calviria.item;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The items at work in players' hands on a ticking server. */
class HunterItemsJobTest {
    @Test
    void bensKnifeHitPoisonsTheTargetWhichThenLosesHealthOverTicks() {
        MinecraftServer server = TestHost.server();
        ServerPlayer attacker = server.login("Chrollo");
        ServerPlayer target = server.login("Target");
        // The katana hit comes first so that a sword without poison is checked on the same target.
        attacker.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(HunterItems.KATANA.get()));
        attacker.attack(target);
        assertFalse(target.m_21023_(MobEffects.f_19614_), "a plain sword does not poison");
        server.runTicks(10);

        attacker.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(HunterItems.BENS_KNIFE.get()));
        attacker.attack(target);
        assertTrue(target.m_21023_(MobEffects.f_19614_));
        // Health right after the knife hit is the baseline that the poison must lower within the
        // next 100 ticks, by the end of which it must also be gone.
        float afterHits = target.m_21223_();
        server.runTicks(100);
        assertTrue(target.m_21223_() < afterHits, "the poison hurts while it lasts");
        assertFalse(target.m_21023_(MobEffects.f_19614_), "and wears off after its 100 ticks");
    }

    @Test
    void theChainCanBeDropped() {
        ServerPlayer player = TestHost.server().login("Kurapika");
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(HunterItems.CHAIN.get()));
        // dropHeldItem returns the dropped stack and leaves the main hand empty.
        assertSame(HunterItems.CHAIN.get(), player.dropHeldItem().m_41720_());
        assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
    }
}
