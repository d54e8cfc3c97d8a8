package com.calviria.calviria.entity;

import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.effect.HunterMobEffects;
import com.calviria.calviria.item.BanditsSecretItem;
import com.calviria.calviria.item.HunterItems;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import org.junit.jupiter.api.Test;

/** Chrollo, made by its type and added to the level as the game spawns it, against one player. */
class ChrolloJobTest {
    private static final float HEALTH = 1.0E7F;

    @Test
    void stalksThenFightsWithStolenAbilitiesAndDropsItsLoot() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.m_129783_();
        ServerPlayer kurapika = standing(server, "Kurapika", 0.0D, 0.0D, HEALTH);
        ChrolloLucilferEntity chrollo = HunterEntityTypes.CHROLLO_LUCILFER.get().m_20615_(level);
        chrollo.m_6027_(0.0D, 0.0D, 20.0D);
        level.m_7967_(chrollo);
        chrollo.setSpawnNenLevel(10);
        chrollo.m_6710_(kurapika);
        chrollo.beginStalking(kurapika);

        server.runTicks(60);
        assertEquals(12.0D, chrollo.m_20270_(kurapika), 0.5D, "it closes to 12 blocks and keeps there");
        assertEquals(HEALTH, kurapika.m_21223_(), "unseen, it does not strike");
        assertTrue(chrollo.m_21205_().m_150930_(HunterItems.BENS_KNIFE.get()));

        // Found out at 5 blocks, it fights: knife, style and the four stolen abilities in turn.
        kurapika.m_6021_(0.0D, 0.0D, chrollo.m_20189_() - 5.0D);
        Set<String> stolen = new HashSet<>();
        boolean poisoned = false;
        boolean chained = false;
        boolean flung = false;
        for (int tick = 0; tick < 6000 && (stolen.size() < 4 || !poisoned || !chained || !flung); tick++) {
            server.runTicks(1);
            String prepared = BanditsSecretItem.getPreparedAbilityId(chrollo.m_21206_());
            if (!prepared.isEmpty()) {
                stolen.add(prepared);
            }
            poisoned |= kurapika.m_21023_(MobEffects.f_19614_);
            chained |= kurapika.m_21023_(HunterMobEffects.STUNNED.get()) && kurapika.m_21023_(MobEffects.f_19597_);
            flung |= kurapika.m_20184_().m_165925_() > 16.0D;
            kurapika.m_20334_(0.0D, 0.0D, 0.0D);
            // The stand-in's levels have no floor or gravity: what its leaps lift, the ground brings back.
            chrollo.m_6034_(chrollo.m_20185_(), 0.0D, chrollo.m_20189_());
        }
        assertEquals(Set.of("elastic_pull", "needle_shot", "dowsing_chain", "titan_cannon"), stolen);
        assertTrue(poisoned, "the knife poisons");
        assertTrue(chained, "the chain slows and stuns");
        assertTrue(flung, "the gum pull ends in a fling");
        assertTrue(kurapika.m_21223_() < HEALTH);

        // Struck at, now and then it dodges: the blow is refused and it steps aside.
        boolean dodged = false;
        for (int punch = 0; punch < 200 && !dodged; punch++) {
            chrollo.m_6034_(chrollo.m_20185_(), 0.0D, chrollo.m_20189_());
            // Nor do they push apart: the puncher stands 2 blocks off, where the game's collision would keep him.
            kurapika.m_6021_(chrollo.m_20185_(), 0.0D, chrollo.m_20189_() - 2.0D);
            float before = chrollo.m_21223_();
            chrollo.f_19802_ = 0;
            kurapika.attack(chrollo);
            dodged = chrollo.m_21223_() == before && chrollo.m_20184_().m_165925_() > 1.0D;
            server.runTicks(1);
        }
        assertTrue(dodged, "a blow was dodged");

        kurapika.m_21051_(Attributes.f_22281_).m_22100_(1.0E9D);
        for (int tick = 0; tick < 400 && chrollo.m_6084_(); tick++) {
            chrollo.f_19802_ = 0;
            kurapika.attack(chrollo);
            server.runTicks(1);
        }
        List<ItemEntity> drops = level.m_6443_(ItemEntity.class, chrollo.m_20191_().m_82400_(2.0D), item -> true);
        assertEquals(3, drops.stream().filter(item -> item.m_32055_().m_150930_(HunterItems.HATSU_SPIN.get())).count());
        assertEquals(3, drops.stream().filter(item -> item.m_32055_().m_150930_(HunterItems.TRAIT_ROLLER.get())).count());
    }

    /** His boss bar is shown to the players who see him, and taken from one who walks away. */
    @Test
    void hisBossBarShowsToThoseWhoSeeHim() {
        MinecraftServer server = TestHost.server();
        ServerLevel level = server.m_129783_();
        ServerPlayer kurapika = standing(server, "Kurapika", 0.0D, 0.0D, HEALTH);
        ServerPlayer leorio = standing(server, "Leorio", 0.0D, 300.0D, HEALTH);
        ChrolloLucilferEntity chrollo = HunterEntityTypes.CHROLLO_LUCILFER.get().m_20615_(level);
        chrollo.m_6027_(0.0D, 0.0D, 20.0D);
        level.m_7967_(chrollo);
        server.runTicks(1);
        assertEquals(List.of(1, 0), List.of(kurapika.bossBars.size(), leorio.bossBars.size()));

        kurapika.m_6021_(0.0D, 0.0D, -300.0D);
        server.runTicks(1);
        assertEquals(List.of(), kurapika.bossBars);
    }
}
