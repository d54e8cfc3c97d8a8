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
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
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
        assertEquals(50, data.getCurrentNen());
        assertEquals(239, data.getAbilityCooldown("gum_attach"));
        AABB around = new AABB(-20, -20, -20, 20, 20, 20);
        List<ElasticAuraProjectileEntity> launched = server.m_129783_().m_6443_(ElasticAuraProjectileEntity.class, around, e -> true);
        assertEquals(1, launched.size());
        server.runTicks(3);
        assertTrue(launched.get(0).m_213877_(), "it ends on the player it hits");

        data.setAbilityCooldown("gum_attach", 0);
        useAbility(hisoka, "gum_attach");
        assertEquals(50, data.getCurrentNen(), "refused with less than 250 Nen");
    }
}
