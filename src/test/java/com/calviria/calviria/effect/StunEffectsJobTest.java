/*
 * Applies each of four stun-like effects in turn to a logged-in player for 40 ticks. After one
 * tick the attribute value saved at the start as speed must read 0 and sprinting must be off. Once
 * the 40 ticks have run out, the value must be back to what it was.
 */
package com.calviria.calviria.effect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.calviria.calviria.TestHost;
import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

class StunEffectsJobTest {
    @Test
    void stunLikeEffectsHoldTheirTargetStillWhileTheyLastOnly() {
        MinecraftServer server = TestHost.server();
        ServerPlayer target = server.login("Leorio");
        double speed = target.m_21051_(Attributes.f_22279_).m_22135_();
        for (RegistryObject<MobEffect> effect : List.of(HunterMobEffects.STUNNED, HunterMobEffects.PARRY_STUNNED,
                HunterMobEffects.SLEEPING, HunterMobEffects.CHAIN_JAIL)) {
            // Sprint is switched on again before every effect, so each effect's tick has a sprint
            // to stop.
            target.m_6858_(true);
            target.m_147207_(new MobEffectInstance(effect.get(), 40, 0), null);
            server.runTicks(1);
            assertEquals(0.0D, target.m_21051_(Attributes.f_22279_).m_22135_(), effect.get().getClass().getName());
            assertFalse(target.m_20142_(), "its tick stops the sprint");
            // One tick plus these 39 spend the whole 40-tick duration, so the next pass of the
            // loop starts from a free player.
            server.runTicks(39);
            assertEquals(speed, target.m_21051_(Attributes.f_22279_).m_22135_(), "free again once it ends");
        }
    }
}
