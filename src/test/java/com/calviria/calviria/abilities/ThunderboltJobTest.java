/*
 * Checks the lightning-aura thunderbolt from cast to strike. After useAbility the caster is
 * charging, and the strike lands on the 11th tick at the target 10 blocks ahead. Only players near
 * that point take damage and the stun. The cooldown and a lightning effect entity along the path
 * are read right after the strike.
 */
package com.calviria.calviria.abilities;

import static com.calviria.calviria.TestHost.standing;
import static com.calviria.calviria.TestHost.useAbility;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.effect.HunterMobEffects;
import com.calviria.calviria.entity.LightningAuraEffectEntity;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.util.HunterDataUtil;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class ThunderboltJobTest {
    @Test
    void theBoltFallsAfterItsChargeOnTheAimedPointAndStunsThoseNearIt() {
        MinecraftServer server = TestHost.server();
        ServerPlayer caster = standing(server, "Killua", 0.0D, 0.0D, 20.0F);
        ServerPlayer target = standing(server, "Youpi", 0.0D, 10.0D, 100.0F);
        ServerPlayer aside = standing(server, "Pouf", 8.0D, 10.0D, 100.0F);
        HunterPlayerData data = HunterDataUtil.get(caster);
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.LIGHTNING_AURA_THUNDERBOLT);

        useAbility(caster, "thunderbolt");
        assertTrue(data.isChargingAbility("thunderbolt"));
        // After 10 ticks the target is untouched; the next tick deals 58.
        server.runTicks(10);
        assertEquals(100.0F, target.m_21223_(), "still charging");
        server.runTicks(1);
        assertEquals(100.0F - 58.0F, target.m_21223_());
        assertTrue(target.m_21023_(HunterMobEffects.STUNNED.get()));
        // Pouf stands 8 blocks to the side of the struck point and is outside the strike.
        assertEquals(100.0F, aside.m_21223_(), "8 blocks aside is out of the strike");
        assertFalse(aside.m_21023_(HunterMobEffects.STUNNED.get()));
        assertEquals(220, data.getAbilityCooldown("thunderbolt"), "the cooldown starts with the strike");
        // The box covers z 0 to 20 around the line to the target, looking for the lightning effect
        // entity.
        assertFalse(server.m_129783_().m_6443_(LightningAuraEffectEntity.class, new AABB(-9, -9, 0, 9, 9, 20), e -> true).isEmpty());
    }
}
