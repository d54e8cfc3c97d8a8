/*
 * Registers an addon combat ability through the public facade, then checks that it is found by id,
 * counted as Nen, and run on a live player. Meditation adds 30 Nen on use, starts a 5-tick active
 * state and its 40-tick cooldown. Its tick adds 1 Nen and advances the active state while the
 * ability is active. Registration comes first because the lookup and the later use both go by the
 * id.
 */
package com.calviria.calviria.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.abilities.AbilitySourceType;
import com.calviria.calviria.abilities.HunterAbilities;
import com.calviria.calviria.abilities.SkillTreeCombatAbility;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.progression.SkillNode;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** An addon's combat ability, registered through the facade, is used and ticked like the mod's own. */
class NenUnboundApiJobTest {
    /** Gives back 30 Nen when used, and one more each tick while its 5 active ticks last. */
    static class Meditation extends SkillTreeCombatAbility {
        Meditation() {
            super("addon_meditation", "Meditation", "Calm the aura.", "textures/gui/abilities/addon_meditation.png",
                    SkillNode.MARTIAL_ARTS, 0, AbilitySourceType.NEN);
        }

        @Override
        public boolean isUnlocked(HunterPlayerData data) {
            return true;
        }

        @Override
        public int getMaxCooldownTicks() {
            return 40;
        }

        @Override
        public void use(ServerPlayer player, HunterPlayerData data, Vec3 direction) {
            data.addNen(30);
            // Marks the ability active for 5 ticks; tick's isActive check reads this state.
            data.startActiveAbility(id(), 5, direction);
            startCooldown(data, getMaxCooldownTicks());
        }

        @Override
        public void tick(ServerPlayer player, HunterPlayerData data) {
            if (isActive(data)) {
                data.addNen(1);
                data.tickActiveAbility();
            }
        }
    }

    @Test
    void anAddonCombatAbilityIsFoundUsedAndTicked() {
        NenUnboundApi.registerCombatAbility(new Meditation());
        assertTrue(NenUnboundApi.findAbility("addon_meditation").isPresent());
        assertTrue(NenUnboundApi.isNenAbility("addon_meditation"));
        // TEN's id is already registered, so a second registration under it is refused.
        assertThrows(IllegalArgumentException.class, () -> NenUnboundApi.registerAbility(HunterAbilities.TEN),
                "an id is taken once");

        MinecraftServer server = TestHost.server();
        ServerPlayer player = server.login("Addon");
        HunterPlayerData data = NenUnboundApi.getPlayerData(player).orElseThrow();
        data.setMaxNen(200);
        // Starting from zero makes the gained Nen the whole current value, and the 200 cap leaves
        // room for 35.
        data.setCurrentNen(0);
        TestHost.useAbility(player, "addon_meditation");
        // Ten ticks outlast the 5 active ticks, so the later ticks add nothing.
        server.runTicks(10);
        // 30 from the use plus 1 for each of the 5 active ticks gives 35.
        assertEquals(35, data.getCurrentNen());
        assertEquals(100 - 45, data.getStamina(), "the stamina cost follows the cooldown: 40 + 10, at 60 % and at least 45");
    }
}
