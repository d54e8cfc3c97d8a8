/*
 * Checks the damage sources built by HunterDamageSources. One source gets through a target's
 * invulnerability. The Nen sources carry the NEN type and credit the given entities, while the
 * weapon sources do not carry it.
 */
package com.calviria.calviria.damage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import org.junit.jupiter.api.Test;

class HunterDamageJobTest {
    @Test
    void unavoidableWeaponKillsAnInvulnerableTargetAtFullHealth() {
        MinecraftServer server = TestHost.server();
        ServerPlayer gripper = server.login("Hisoka");
        ServerPlayer target = server.login("Gon");
        // With invulnerability set, even a Float.MAX_VALUE Nen hit is refused and health stays at
        // its maximum.
        target.m_20331_(true);
        assertFalse(target.m_6469_(HunterDamageSources.nen(target.m_9236_(), gripper), Float.MAX_VALUE));
        assertEquals(target.m_21233_(), target.m_21223_());

        DamageSource execution = HunterDamageSources.unavoidableWeapon(target.m_9236_(), gripper);
        // The same huge amount through the unavoidable source is applied and brings health to
        // exactly 0.
        assertTrue(target.m_6469_(execution, Float.MAX_VALUE));
        assertEquals(0.0F, target.m_21223_());
        assertSame(gripper, execution.m_7639_(), "the exam credits the kill to the gripper");
    }

    @Test
    void nenDamageIsOfTheNenTypeAndCreditsItsCause() {
        MinecraftServer server = TestHost.server();
        ServerPlayer user = server.login("Killua");
        ServerPlayer carrier = server.login("Alluka");
        Level level = user.m_9236_();
        DamageSource own = HunterDamageSources.nen(level, user);
        // With two entities given, m_7639_ returns user, the second argument, and m_7640_ returns
        // carrier, the first.
        DamageSource carried = HunterDamageSources.nen(level, carrier, user);
        assertTrue(own.m_269150_().m_203565_(HunterDamageTypes.NEN));
        assertTrue(carried.m_269150_().m_203565_(HunterDamageTypes.NEN));
        assertSame(user, carried.m_7639_());
        assertSame(carrier, carried.m_7640_());
        // The blunt, sharp and physical sources must not carry the NEN type.
        for (DamageSource weapon : new DamageSource[] {HunterDamageSources.blunt(level, user),
                HunterDamageSources.sharp(level, user), HunterDamageSources.physical(level, user)}) {
            assertFalse(weapon.m_269150_().m_203565_(HunterDamageTypes.NEN), "weapon hits get the smaller boss bonus");
        }
    }
}
