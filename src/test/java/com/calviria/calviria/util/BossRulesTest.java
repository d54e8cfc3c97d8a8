/*
 * Checks two boss behaviours with spawned entities on a TestHost server: the extra damage a boss's
 * hit carries, and a leap out of a pit. Entities come from the spawn helper and players from
 * TestHost.standing, and health and height are read after ticks pass.
 */
package com.calviria.calviria.util;

import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.damage.HunterDamageSources;
import com.calviria.calviria.entity.HisokaEntity;
import com.calviria.calviria.entity.HunterEntityTypes;
import com.calviria.calviria.entity.IllumiZoldyckEntity;
import com.calviria.calviria.entity.MeruemEntity;
import com.calviria.calviria.entity.NenNeedleProjectileEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class BossRulesTest {
    /**
     * Creates the entity through m_20615_, places it at height 0 and the given x and z, and adds
     * it to the level before returning it.
     */
    private static <T extends Entity> T spawn(ServerLevel level, EntityType<T> type, double x, double z) {
        T entity = type.m_20615_(level);
        entity.m_6027_(x, 0.0D, z);
        level.m_7967_(entity);
        return entity;
    }

    /** A boss's hits carry its Ken: +30 for a plain hit and +50 for Nen at level 10; Meruem's level 15 goes beyond. */
    @Test
    void bossHitsCarryTheirKenBonus() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.m_129783_();
        ServerPlayer gon = standing(server, "Gon", 0.0D, 0.0D, 1000.0F);
        HisokaEntity hisoka = spawn(level, HunterEntityTypes.HISOKA.get(), 0.0D, 1.0D);
        MeruemEntity meruem = spawn(level, HunterEntityTypes.MERUEM.get(), 1.0D, 0.0D);

        // Gon has 1000 health, so Hisoka's hit leaves 1000 − 20 − 30 = 950.
        hisoka.m_7327_(gon);
        assertEquals(1000.0F - 20.0F - 30.0F, gon.m_21223_(), 1.0E-3F, "20 attack damage + 30");
        // f_19802_ is zeroed before each later hit, here and again before Meruem's.
        gon.f_19802_ = 0;
        IllumiZoldyckEntity illumi = spawn(level, HunterEntityTypes.ILLUMI_ZOLDYCK.get(), 0.0D, -10.0D);
        // The needle is aimed from Illumi's m_146892_ point toward Gon's, and five ticks are run
        // before health is read: 950 − 8 − 50 = 892.
        NenNeedleProjectileEntity.spawn(level, illumi, gon.m_146892_().m_82546_(illumi.m_146892_()), 0, Vec3.f_82478_);
        server.runTicks(5);
        assertEquals(950.0F - 8.0F - 50.0F, gon.m_21223_(), 1.0E-3F, "a needle shot's 8 Nen damage + 50");
        gon.f_19802_ = 0;
        // Meruem's bonus reads as 10 + 40 × (15 − 1) / 9, which gives the 50 of level 10 at level
        // 10, so Gon ends near 892 − 10 − 72.22 = 809.78.
        gon.m_6469_(HunterDamageSources.nen(level, meruem), 10.0F);
        assertEquals(892.0F - 10.0F - (10.0F + 40.0F * 14.0F / 9.0F), gon.m_21223_(), 1.0E-3F, "level 15");

        ServerPlayer killua = standing(server, "Killua", 0.0D, 2.0D, 1000.0F);
        // Killua's hit on Hisoka is checked against 899 with no bonus added.
        killua.attack(hisoka);
        assertEquals(899.0F, hisoka.m_21223_(), 1.0E-3F, "a player's hit is left as it is");
    }

    /** A boss that gets nowhere for 24 ticks in a pit, its target out of reach, leaps out toward it. */
    @Test
    void aBossStuckInAPitLeapsOut() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.m_129783_();
        ServerPlayer gon = standing(server, "Gon", 0.0D, 10.0D, 1000.0F);
        HisokaEntity hisoka = spawn(level, HunterEntityTypes.HISOKA.get(), 0.5D, 0.5D);
        hisoka.m_6710_(gon);
        // Stone at x +1 and x −1, and one block up toward +z where Gon stands, walls Hisoka in on
        // three sides.
        BlockState stone = new BlockState(false, 1.5F);
        level.m_7731_(new BlockPos(1, 0, 0), stone, 3);
        level.m_7731_(new BlockPos(-1, 0, 0), stone, 3);
        level.m_7731_(new BlockPos(0, 1, 1), stone, 3);

        // The leap comes on the 24th tick and not before, and the 0.999 factor lets the height
        // fall a hair short of 1.25.
        server.runTicks(23);
        assertEquals(0.0D, hisoka.m_20186_(), "23 ticks walled in on three sides");
        server.runTicks(1);
        assertTrue(hisoka.m_20186_() >= 1.25D * 0.999D, "the 24th leaps at least 1.25 up");
        assertTrue(hisoka.m_20189_() > 0.5D, "toward the target");

        // A boss that is not stuck, with nothing around it, stays on the ground.
        HisokaEntity free = spawn(level, HunterEntityTypes.HISOKA.get(), 20.5D, 0.5D);
        // Thirty ticks, more than 24, with nothing around it, and its height stays 0.
        free.m_6710_(gon);
        server.runTicks(30);
        assertEquals(0.0D, free.m_20186_());
    }
}
