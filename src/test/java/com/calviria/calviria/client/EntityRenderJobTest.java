/*
 * Renders real client frames and checks what was drawn, grouped by render type. Each test builds a
 * server, a player Gon and a client bound to one player, then spawns, syncs or uses something. It
 * then calls frame to render and gather vertices. Tests compare vertex counts against a baseline
 * frame, check vertex positions, look up render types by texture, or read a model part's angle.
 * The after-image store is shared, so teardown clears it along with leaving the client. frame is
 * also called from ClientStateJobTest.
 */
package com.calviria.calviria.client;

import static com.calviria.calviria.TestHost.standing;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calviria.calviria.TestHost;
import com.calviria.calviria.client.render.DoubleMachineGunArmRenderer;
import com.calviria.calviria.abilities.doublemachinegun.DoubleMachineGunAbility;
import com.calviria.calviria.client.particle.ClaymoreSporeParticle;
import com.calviria.calviria.client.particle.MinigunMuzzleFlashParticle;
import com.calviria.calviria.client.particle.MinigunSteamParticle;
import com.calviria.calviria.client.particle.MorelSmokeParticle;
import com.calviria.calviria.client.particle.SmokyChainSmokeParticle;
import com.calviria.calviria.client.particle.SmokyJailSmokeParticle;
import com.calviria.calviria.client.render.NenAuraRenderTypes;
import com.calviria.calviria.data.HunterPlayerData;
import com.calviria.calviria.entity.DragonAuraEntity;
import com.calviria.calviria.entity.HunterEntityTypes;
import com.calviria.calviria.particle.HunterParticles;
import com.calviria.calviria.progression.NenTechniqueSkillNode;
import com.calviria.calviria.util.HunterDataUtil;
import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The client draws the entities its player sees, each with the renderer the mod's client start bound to its type. */
class EntityRenderJobTest {
    private final MinecraftServer server = TestHost.server();
    private final ServerPlayer gon = standing(server, "RenderGon", 0.0D, 0.0D, 20.0F);
    private final Minecraft minecraft = Minecraft.m_91087_();

    @AfterEach
    void leave() {
        TestHost.leaveClient();
        AfterImageStore.INSTANCE.clear();
        server.stop();
    }

    @Test
    void everyEntityTypeIsDrawnForAFrameInWholeShapes() {
        TestHost.playAs(gon);
        ServerPlayer killua = standing(server, "RenderKillua", 0.0D, 6.0D, 20.0F);
        server.runTicks(1);
        // The baseline is a frame with only Killua in view; each added entity's count is compared
        // against it.
        int killuaAlone = vertexCount(frame());
        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues()) {
            // Each registered type is placed 4 blocks ahead with Gon as owner and Killua as
            // target, and the entity is removed at the end of the pass so the next frame starts
            // from the baseline.
            Entity entity = clientEntity(type, gon, killua);
            // The gun arm is only a marker: the layer on its owner's skin draws the guns.
            EntityRenderer<?> renderer = minecraft.m_91290_().m_114382_(entity);
            // Types with a no-op renderer, and the gun arm, must leave the count at the baseline;
            // every other type must change it.
            boolean drawsNothing = renderer instanceof NoopRenderer || renderer instanceof DoubleMachineGunArmRenderer;
            Map<RenderType, List<Vertex>> frame = frame();
            assertEquals(drawsNothing, vertexCount(frame) == killuaAlone, type + " is drawn by its renderer");
            // Whatever a type draws must still form whole, non-degenerate shapes.
            assertWhole(frame);
            entity.m_146870_();
        }
    }

    @Test
    void nenVisualsShowToTheirOwnerAndToPlayersWithNenOnly() {
        TestHost.playAs(gon);
        ServerPlayer killua = standing(server, "RenderKillua", 0.0D, 6.0D, 20.0F);
        server.runTicks(1);
        int killuaAlone = vertexCount(frame());
        // Killua owns the chain and it targets Gon.
        clientEntity(HunterEntityTypes.DOWSING_CHAIN.get(), killua, gon);
        assertEquals(killuaAlone, vertexCount(frame()), "Killua's chain is hidden from Gon, who has no Nen");
        // The flag is set on the server and synced to the client's copy before the next frame.
        HunterDataUtil.get(gon).setHasNen(true);
        HunterDataUtil.sync(gon);
        assertTrue(vertexCount(frame()) > killuaAlone, "with Nen he sees it");
    }

    @Test
    void theDragonLanceIsDrawnAsALanceNotAsADragon() {
        TestHost.playAs(gon);
        ServerPlayer killua = standing(server, "RenderKillua", 0.0D, 8.0D, 20.0F);
        // The lance runs from Gon toward Killua, 8 blocks along +z; the tick sends it to the
        // client.
        DragonAuraEntity.spawnLance((ServerLevel) gon.m_9236_(), gon, killua);
        server.runTicks(1);
        // Aimed along +z at Killua, the lance keeps within half a block of its line; a dragon's head is 5 blocks wide.
        for (Vertex vertex : frame().get(NenAuraRenderTypes.FLOWING_AURA)) {
            // 0.6 allows the half-block width with a little margin.
            assertTrue(Math.abs(vertex.x) < 0.6F, "the lance is thin");
        }
    }

    @Test
    void theSkinLayersDrawTheGunsAndMeruemsCrownOnThePlayersWithThem() {
        ServerPlayer killua = standing(server, "RenderKillua", 0.0D, 4.0D, 20.0F);
        TestHost.playAs(killua);
        server.runTicks(1);
        // Built from the gun layer's texture, so the same render type can be looked up in the
        // frame's map.
        RenderType guns = RenderType.m_110458_(new ResourceLocation("calviria", "textures/entity/double_machine_gun_arm_minigun.png"));
        // No guns are drawn before the ability.
        assertFalse(frame().containsKey(guns));

        HunterPlayerData data = HunterDataUtil.get(gon);
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.DOUBLE_MACHINE_GUN);
        data.setStamina(1000);
        TestHost.useAbility(gon, DoubleMachineGunAbility.ID);
        // Two guns, one on each arm of Gon as Killua's client sees him.
        assertEquals(2 * 2 * 24, frame().get(guns).size());

        RenderType meruem = RenderType.m_110458_(new ResourceLocation("calviria", "textures/entity/meruem.png"));
        assertFalse(frame().containsKey(meruem));
        // The technique id is set and synced; the next frame must draw with the meruem texture.
        data.setNenTechniqueId("aura_synthesis");
        HunterDataUtil.sync(gon);
        assertFalse(frame().get(meruem).isEmpty(), "an Aura Synthesis user wears the crown and tail");
    }

    @Test
    void aPlayerIsDrawnInTheDashPoseWhileHisDashPlays() {
        ServerPlayer killua = standing(server, "RenderKillua", 0.0D, -4.0D, 20.0F);
        TestHost.playAs(killua);
        HunterPlayerData data = HunterDataUtil.get(gon);
        data.setNenTechniqueId("velocity_engine");
        data.unlockNenTechniqueNode(NenTechniqueSkillNode.VELOCITY_ENGINE_BURST_STEP);
        data.setStamina(1000);
        server.runTicks(1);
        // Gon as Killua's client sees him; his renderer's model is read after each frame.
        AbstractClientPlayer gonSeen = (AbstractClientPlayer) minecraft.f_91073_.m_6815_(gon.m_19879_());
        PlayerModel<?> model = ((PlayerRenderer) minecraft.m_91290_().m_114382_(gonSeen)).m_7200_();

        TestHost.useAbility(gon, "burst_step");
        // Rendering a frame poses the model, so the angle is read right after.
        frame();
        assertEquals(-1.3526301F, model.f_102811_.f_104203_, 1.0E-6F, "his right arm swings back");
        // Ten server ticks outlast the dash, so the next frame poses the arm at rest.
        server.runTicks(10);
        frame();
        assertEquals(0.0F, model.f_102811_.f_104203_, 1.0E-6F, "the dash is over");
    }

    @Test
    void eachParticleTypeIsMadeByItsProviderAndLivesOutItsLifetime() {
        TestHost.playAs(gon);
        // Each mod particle type with the class its provider must build.
        Map<SimpleParticleType, Class<?>> particles = Map.of(
                HunterParticles.CLAYMORE_SPORE.get(), ClaymoreSporeParticle.class,
                HunterParticles.MINIGUN_MUZZLE_FLASH.get(), MinigunMuzzleFlashParticle.class,
                HunterParticles.MINIGUN_STEAM.get(), MinigunSteamParticle.class,
                HunterParticles.MOREL_SMOKE.get(), MorelSmokeParticle.class,
                HunterParticles.SMOKY_CHAIN_SMOKE.get(), SmokyChainSmokeParticle.class,
                HunterParticles.SMOKY_JAIL_SMOKE.get(), SmokyJailSmokeParticle.class);
        // Each particle is made at 0, 1, 4 with no velocity.
        particles.forEach((type, kind) -> assertInstanceOf(kind, minecraft.f_91061_.createParticle(type, 0.0D, 1.0D, 4.0D, 0.0D, 0.0D, 0.0D)));
        // 200 client ticks are taken as longer than any of these lifetimes, so the engine must be
        // empty afterward.
        minecraft.runTicks(200);
        assertTrue(minecraft.f_91061_.particles().isEmpty(), "each lives out its lifetime");
    }

    /** The client's copy of an entity of the type 4 blocks ahead, as the spawn packet makes it, with its owner and target. */
    private Entity clientEntity(EntityType<?> type, ServerPlayer owner, ServerPlayer target) {
        Entity entity = type.m_20615_(minecraft.f_91073_);
        // Saves the new entity, writes Owner and Target into the tag, and loads it back so both
        // references are set.
        CompoundTag tag = entity.save(new CompoundTag());
        tag.m_128362_("Owner", owner.m_20148_());
        tag.m_128362_("Target", target.m_20148_());
        entity.load(tag);
        entity.m_7678_(0.0D, 0.0D, 4.0D, 180.0F, 0.0F);
        // Old and new position match, so the half-tick interpolation in frame leaves the entity in
        // place.
        entity.setOldPosAndRot();
        minecraft.f_91073_.addEntity(-entity.m_19879_(), entity);
        return entity;
    }

    /** One frame of the client, 0.5 of the way through the tick: the vertices written, by render type. */
    static Map<RenderType, List<Vertex>> frame() {
        Minecraft minecraft = Minecraft.m_91087_();
        // 0.5 puts the frame midway between ticks, where interpolated positions apply.
        minecraft.renderFrame(0.5F);
        Map<RenderType, List<Vertex>> frame = new HashMap<>();
        // Merges the drawn batches so a type drawn in several batches ends up as one list.
        for (Map<RenderType, List<Vertex>> batch : minecraft.m_91269_().m_110104_().drawn()) {
            batch.forEach((type, vertices) -> frame.computeIfAbsent(type, key -> new ArrayList<>()).addAll(vertices));
        }
        return frame;
    }

    /** Every shape has all its vertices; every quad covers some area and every line's normal runs along it. */
    static void assertWhole(Map<RenderType, List<Vertex>> frame) {
        frame.forEach((type, vertices) -> {
            // Vertices per shape for the type's mode; a count not divisible by it means a shape
            // was cut short.
            int length = type.mode().primitiveLength;
            assertEquals(0, vertices.size() % length, type + " holds whole shapes");
            for (int i = 0; i < vertices.size(); i += length) {
                Vector3f a = at(vertices.get(i));
                Vector3f b = at(vertices.get(i + 1));
                // Modes other than quads and lines get only the whole-shape count check.
                if (length == 4) {
                    Vector3f c = at(vertices.get(i + 2));
                    Vector3f d = at(vertices.get(i + 3));
                    // Splits quad abcd into triangles abc and acd and sums their cross-product
                    // lengths, twice their areas. For the unit square (0,0,0), (1,0,0), (1,1,0),
                    // (0,1,0) each cross has length 1, giving 2. A sum at or below 1e-9 means the
                    // quad collapsed to a line or point.
                    float area = new Vector3f(b).sub(a).cross(new Vector3f(c).sub(a)).length()
                            + new Vector3f(c).sub(a).cross(new Vector3f(d).sub(a)).length();
                    assertTrue(area > 1.0E-9F, type + " quad " + i / 4 + " covers some area");
                } else if (length == 2 && a.distance(b) > 1.0E-4F) {
                    Vector3f normal = new Vector3f(vertices.get(i).nx, vertices.get(i).ny, vertices.get(i).nz);
                    // The normal is taken from the line's first vertex. It lies along the line
                    // when its cross with the unit direction is near zero; a unit normal at right
                    // angles would give length 1.
                    assertTrue(normal.cross(new Vector3f(b).sub(a).normalize()).length() < 1.0E-3F,
                            type + " line " + i / 2 + " has its normal along it");
                }
            }
        });
    }

    private static int vertexCount(Map<RenderType, List<Vertex>> frame) {
        // Total vertices over all render types in the frame.
        return frame.values().stream().mapToInt(List::size).sum();
    }

    private static Vector3f at(Vertex vertex) {
        return new Vector3f(vertex.x, vertex.y, vertex.z);
    }
}
