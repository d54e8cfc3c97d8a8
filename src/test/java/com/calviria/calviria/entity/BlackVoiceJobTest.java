package com.calviria.calviria.entity;

import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.item.HunterItems;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** A Black Voice antenna thrown into a player's back, and the phone that sets what the puppet does. */
class BlackVoiceJobTest {
    @Test
    void anAntennaInTheBackMakesAPuppetThatDefendsThenAttacksAsThePhoneSays() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.m_129783_();
        ServerPlayer shalnark = standing(server, "Shalnark", 0.0D, 0.0D, 100.0F);
        shalnark.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(HunterItems.BLACK_VOICE_PHONE.get()));
        // Leorio stands 10 blocks ahead, his back to Shalnark (both face +z).
        ServerPlayer leorio = standing(server, "Leorio", 0.0D, 10.0D, 100.0F);

        BlackVoiceAntennaEntity.spawn(level, shalnark, new Vec3(0.0D, 0.0D, 1.0D));
        server.runTicks(5);
        assertEquals(1, level.m_6443_(BlackVoiceAntennaEntity.class, leorio.m_20191_().m_82400_(1.0D),
                BlackVoiceAntennaEntity::isAttachedVisual).size(), "the antenna sticks in his back");
        // Defend, the mode a phone starts in: the puppet walks back to his master.
        assertTrue(leorio.m_20184_().f_82481_ < -0.3D);

        // A mob that has turned on Shalnark stands by the puppet; the phone switches to Attack.
        HisokaEntity hisoka = HunterEntityTypes.HISOKA.get().m_20615_(level);
        hisoka.m_6027_(1.5D, 0.0D, 10.0D);
        level.m_7967_(hisoka);
        hisoka.m_6710_(shalnark);
        shalnark.m_20260_(true);
        shalnark.useItem(InteractionHand.MAIN_HAND);
        assertEquals("Black Voice mode: Attack", shalnark.actionBar.get(shalnark.actionBar.size() - 1).getString());
        float before = hisoka.m_21223_();
        server.runTicks(20);
        assertTrue(hisoka.m_21223_() < before, "the puppet attacks his master's enemy");

        server.runTicks(400);
        float after = hisoka.m_21223_();
        server.runTicks(20);
        assertEquals(after, hisoka.m_21223_(), "after 400 ticks the puppet is free");
    }
}
