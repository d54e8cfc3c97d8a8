/*
 * Checks the elastic-aura attach ability on a test server from use to effect. Players are placed
 * with TestHost.standing, and the caster's HunterPlayerData gets the technique id, the attach node
 * and a Nen pool. Then useAbility fires the ability the way a player request would. The first test
 * follows the cost, the cooldown and the life of the projectile, then tries a second use with too
 * little Nen. The second test aims strands in three directions and checks how his melee hits move
 * the players they tagged.
 */
package com.calviria.calviria.abilities;

import static com.calviria.calviria.TestHost.standing;
import static com.calviria.calviria.TestHost.useAbility;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.entity.ElasticAuraProjectileEntity;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.util.HunterDataUtil;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class GumAttachJobTest {
    @Test
    void gumAttachSpends250NenOnAnElasticAuraThatFliesUntilItHits() {
        MinecraftServer server = TestHost.server();
        ServerPlayer hisoka = standing(server, "Hisoka", 0.0D, 0.0D, 20.0F);
        standing(server, "Gon", 0.0D, 8.0D, 20.0F);
        HunterPlayerData data = HunterDataUtil.get(hisoka);
        data.setNenTechniqueId("elastic_aura");
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.ELASTIC_AURA_ATTACH);
        data.setMaxNen(300);
        data.setCurrentNen(300);

        useAbility(hisoka, "gum_attach");
        // 300 Nen less the 250 cost leaves 50.
        assertEquals(50, data.getCurrentNen());
        // Right after the use, the caster's data is expected to show 239 ticks of cooldown.
        assertEquals(239, data.getAbilityCooldown("gum_attach"));
        // A 40-block box centred on the origin covers Gon at z 8 and the whole path to him, so the
        // one launched projectile must be inside it.
        AABB around = new AABB(-20, -20, -20, 20, 20, 20);
        List<ElasticAuraProjectileEntity> launched = server.m_129783_().m_6443_(ElasticAuraProjectileEntity.class, around, e -> true);
        assertEquals(1, launched.size());
        // Three ticks later the projectile is expected to be finished, having ended on Gon 8
        // blocks ahead.
        server.runTicks(3);
        assertTrue(launched.get(0).m_213877_(), "it ends on the player it hits");

        // Clearing the cooldown leaves Nen as the only check: with 50 left against a 250 cost, the
        // use must be refused and spend nothing.
        data.setAbilityCooldown("gum_attach", 0);
        useAbility(hisoka, "gum_attach");
        assertEquals(50, data.getCurrentNen(), "refused with less than 250 Nen");
    }

    /** A wall ahead holds his anchor, Gon behind and Killua to his side are tagged; his hits yank, then bind. */
    @Test
    void hisStrandsTagAndAnchorAndHisHitOnATaggedTargetYanksOrBinds() {
        MinecraftServer server = TestHost.server();
        ServerPlayer hisoka = standing(server, "Hisoka", 0.5D, 0.5D, 20.0F);
        ServerPlayer gon = standing(server, "Gon", 0.5D, -7.5D, 20.0F);
        ServerPlayer killua = standing(server, "Killua", 8.5D, 0.5D, 20.0F);
        // The block at (0, 1, 5) stands ahead of Hisoka at yaw 0, so that strand anchors on it
        // instead of flying on.
        server.m_129783_().m_7731_(new BlockPos(0, 1, 5), new BlockState(false, 1.5F), 3);
        HunterPlayerData data = HunterDataUtil.get(hisoka);
        data.setNenTechniqueId("elastic_aura");
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.ELASTIC_AURA_ATTACH);
        data.setMaxNen(1000);
        data.setCurrentNen(1000);
        data.setStamina(1000);
        // Yaw 0 aims at the wall and 180 at Gon behind. The cooldown is reset before each cast,
        // and five ticks let each strand land before the next one.
        for (float yaw : new float[] {0.0F, 180.0F}) {
            hisoka.m_146922_(yaw);
            data.setAbilityCooldown("gum_attach", 0);
            useAbility(hisoka, "gum_attach");
            server.runTicks(5);
        }

        // Gon is tagged, so the hit must pull him toward the wall anchor, giving him a z velocity
        // above 1.
        hisoka.attack(gon);
        assertTrue(gon.m_20184_().f_82481_ > 1.0D, "yanked toward his anchor on the wall");
        // Yaw -90 faces +x, toward Killua, for a third strand that tags him.
        hisoka.m_146922_(-90.0F);
        data.setAbilityCooldown("gum_attach", 0);
        useAbility(hisoka, "gum_attach");
        server.runTicks(5);
        // With two players tagged, the hit binds instead: Killua at x 8.5 moves toward -x and Gon
        // at x 0.5 toward +x, so they are drawn together.
        hisoka.attack(killua);
        assertTrue(killua.m_20184_().f_82479_ < -0.5D && gon.m_20184_().f_82479_ > 0.5D, "the two tagged pulled together");
    }
}
