/*
 * Fills the registries that Forge's client load-time events hand over on the mod bus, one listener
 * per event, each run once while the client loads. Model layer definitions have to be in place
 * before renderers and render layers bake models from event.getEntityModels(). After that,
 * renderers are bound to entity types and the two player renderers are changed in place. Nothing
 * here keeps state between events.
 */
package com.calviria.calviria.client;

import com.calviria.calviria.client.model.AnimatedPlayerModel;
import com.calviria.calviria.client.model.BlackVoiceAntennaModel;
import com.calviria.calviria.client.model.ClaymoreMushroomModel;
import com.calviria.calviria.client.model.CrazySlotsModel;
import com.calviria.calviria.client.model.DoubleMachineGunArmModel;
import com.calviria.calviria.client.model.DoubleMachineGunBulletModel;
import com.calviria.calviria.client.model.IndoorFishModel;
import com.calviria.calviria.client.model.MeruemModel;
import com.calviria.calviria.client.model.MeruemMorphModel;
import com.calviria.calviria.client.model.NenNeedleModel;
import com.calviria.calviria.client.particle.ClaymoreSporeParticle;
import com.calviria.calviria.client.particle.MinigunMuzzleFlashParticle;
import com.calviria.calviria.client.particle.MinigunSteamParticle;
import com.calviria.calviria.client.particle.MorelSmokeParticle;
import com.calviria.calviria.client.particle.SmokyChainSmokeParticle;
import com.calviria.calviria.client.particle.SmokyJailSmokeParticle;
import com.calviria.calviria.client.render.AstralAvatarRenderer;
import com.calviria.calviria.client.render.AuraOrbRenderer;
import com.calviria.calviria.client.render.AuraSynthesisEffectRenderer;
import com.calviria.calviria.client.render.BigBangImpactRenderer;
import com.calviria.calviria.client.render.BlackVoiceAntennaRenderer;
import com.calviria.calviria.client.render.BombAuraEffectRenderer;
import com.calviria.calviria.client.render.ChrolloLucilferRenderer;
import com.calviria.calviria.client.render.ClaymoreMushroomRenderer;
import com.calviria.calviria.client.render.CrazySlotsBattleAxeRenderer;
import com.calviria.calviria.client.render.CrazySlotsEffectRenderer;
import com.calviria.calviria.client.render.CrazySlotsSlashRenderer;
import com.calviria.calviria.client.render.DoubleMachineGunArmLayer;
import com.calviria.calviria.client.render.DoubleMachineGunArmRenderer;
import com.calviria.calviria.client.render.DoubleMachineGunBulletRenderer;
import com.calviria.calviria.client.render.DowsingChainRenderer;
import com.calviria.calviria.client.render.DragonAuraRenderer;
import com.calviria.calviria.client.render.HisokaRenderer;
import com.calviria.calviria.client.render.HunterAbilityEffectRenderer;
import com.calviria.calviria.client.render.HunterExamCandidateRenderer;
import com.calviria.calviria.client.render.HunterExamFinishVfxRenderer;
import com.calviria.calviria.client.render.HunterExamFogWallRenderer;
import com.calviria.calviria.client.render.HunterExamForestExitVfxRenderer;
import com.calviria.calviria.client.render.IllumiZoldyckRenderer;
import com.calviria.calviria.client.render.IndoorFishBarrierRenderer;
import com.calviria.calviria.client.render.IndoorFishRenderer;
import com.calviria.calviria.client.render.JajankenEffectRenderer;
import com.calviria.calviria.client.render.JajankenPaperProjectileRenderer;
import com.calviria.calviria.client.render.KurapikaRenderer;
import com.calviria.calviria.client.render.LightningAuraEffectRenderer;
import com.calviria.calviria.client.render.MeruemMorphLayer;
import com.calviria.calviria.client.render.MeruemRenderer;
import com.calviria.calviria.client.render.NenNeedleProjectileRenderer;
import com.calviria.calviria.client.render.NenThreadRenderer;
import com.calviria.calviria.client.render.PaperFuneralRenderer;
import com.calviria.calviria.client.render.PaperShardRenderer;
import com.calviria.calviria.client.render.RemotePunchEffectRenderer;
import com.calviria.calviria.entity.HunterEntityTypes;
import com.calviria.calviria.particle.HunterParticles;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

/**
 * The client's drawing, joined on the mod bus as the client loads: each model's layer, each entity type's
 * renderer (types drawn by nothing get the host's renderer that draws nothing), the posing model, gun and Meruem
 * layers on both player skins, and each particle type's provider.
 */
@Mod.EventBusSubscriber(modid = "calviria", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class HunterClientModEvents {
    /**
     * Only the static listeners are used, so the class is never built.
     */
    private HunterClientModEvents() {
    }

    /**
     * Pairs each model's LAYER_LOCATION with its createBodyLayer factory. A renderer or layer that
     * bakes one of these locations from the entity model set finds no definition unless its pair
     * is listed here, so a new model class needs a line in this method.
     */
    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(BlackVoiceAntennaModel.LAYER_LOCATION, BlackVoiceAntennaModel::createBodyLayer);
        event.registerLayerDefinition(ClaymoreMushroomModel.LAYER_LOCATION, ClaymoreMushroomModel::createBodyLayer);
        event.registerLayerDefinition(CrazySlotsModel.LAYER_LOCATION, CrazySlotsModel::createBodyLayer);
        event.registerLayerDefinition(DoubleMachineGunArmModel.LAYER_LOCATION, DoubleMachineGunArmModel::createBodyLayer);
        event.registerLayerDefinition(DoubleMachineGunBulletModel.LAYER_LOCATION, DoubleMachineGunBulletModel::createBodyLayer);
        event.registerLayerDefinition(IndoorFishModel.LAYER_LOCATION, IndoorFishModel::createBodyLayer);
        event.registerLayerDefinition(MeruemModel.LAYER_LOCATION, MeruemModel::createBodyLayer);
        event.registerLayerDefinition(MeruemMorphModel.LAYER_LOCATION, MeruemMorphModel::createBodyLayer);
        event.registerLayerDefinition(NenNeedleModel.LAYER_LOCATION, NenNeedleModel::createBodyLayer);
    }

    /**
     * Binds each entity type, read from its registry object with get(), to a renderer factory that
     * the client calls with its renderer context. The types are already registered when this event
     * fires, so get() has a value. Every entity type the client can be sent needs an entry here; a
     * new type means adding a line.
     */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(HunterEntityTypes.REMOTE_PUNCH_EFFECT.get(), RemotePunchEffectRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.LIGHTNING_AURA_EFFECT.get(), LightningAuraEffectRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.BIG_BANG_IMPACT.get(), BigBangImpactRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.CRAZY_SLOTS_EFFECT.get(), CrazySlotsEffectRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.CRAZY_SLOTS_BATTLE_AXE.get(), CrazySlotsBattleAxeRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.CRAZY_SLOTS_SLASH.get(), CrazySlotsSlashRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.DOUBLE_MACHINE_GUN_BULLET.get(), DoubleMachineGunBulletRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.DOUBLE_MACHINE_GUN_ARM.get(), DoubleMachineGunArmRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.DRAGON_AURA.get(), DragonAuraRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.ASTRAL_AVATAR.get(), AstralAvatarRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.JAJANKEN_EFFECT.get(), JajankenEffectRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.JAJANKEN_PAPER_PROJECTILE.get(), JajankenPaperProjectileRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.AURA_SYNTHESIS_EFFECT.get(), AuraSynthesisEffectRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.BOMB_AURA_EFFECT.get(), BombAuraEffectRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.NEN_THREAD.get(), NenThreadRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.PAPER_FUNERAL.get(), PaperFuneralRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.PAPER_SHARD.get(), PaperShardRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.DOWSING_CHAIN.get(), DowsingChainRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.HUNTER_ABILITY_EFFECT.get(), HunterAbilityEffectRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.CLAYMORE_MUSHROOM.get(), ClaymoreMushroomRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.INDOOR_FISH.get(), IndoorFishRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.INDOOR_FISH_BARRIER.get(), IndoorFishBarrierRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.HUNTER_EXAM_CANDIDATE.get(), HunterExamCandidateRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.HUNTER_EXAM_FINISH_VFX.get(), HunterExamFinishVfxRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.HUNTER_EXAM_FOG_WALL.get(), HunterExamFogWallRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.HUNTER_EXAM_FOREST_EXIT_VFX.get(), HunterExamForestExitVfxRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.HISOKA.get(), HisokaRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.KURAPIKA.get(), KurapikaRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.MERUEM.get(), MeruemRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.NEN_NEEDLE_PROJECTILE.get(), NenNeedleProjectileRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.BLACK_VOICE_ANTENNA.get(), BlackVoiceAntennaRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.CHROLLO_LUCILFER.get(), ChrolloLucilferRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.ILLUMI_ZOLDYCK.get(), IllumiZoldyckRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.AURA_ORB.get(), AuraOrbRenderer::new);
        // The eleven types from here to the end are bound to NoopRenderer, which draws nothing, so
        // each has an entry but stays invisible. Giving one of them a look means swapping its
        // factory here, not adding a second line.
        event.registerEntityRenderer(HunterEntityTypes.ELASTIC_AURA_PROJECTILE.get(), NoopRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.AEGIS_SLAM_EFFECT.get(), NoopRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.CROSSFIRE_BARRAGE_EFFECT.get(), NoopRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.RISING_SHOT_EFFECT.get(), NoopRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.GREAT_STAMP_PIG.get(), NoopRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.HAMMER_SHOCKWAVE.get(), NoopRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.BOXING_SHOCKWAVE_PROJECTILE.get(), NoopRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.CHAIN_WRAP_VISUAL.get(), NoopRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.SLASH_EFFECT.get(), NoopRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.BUNGEE_GUM_REFLECT.get(), NoopRenderer::new);
        event.registerEntityRenderer(HunterEntityTypes.SMOKEY_CHAIN_PROJECTILE.get(), NoopRenderer::new);
    }

    /**
     * Each of the two skins, "default" and "slim", has its own PlayerRenderer, so every change
     * below is made once per skin. A player gets the swapped model and the layers whichever skin
     * type they use.
     */
    @SubscribeEvent
    public static void addPlayerLayers(EntityRenderersEvent.AddLayers event) {
        for (String skin : new String[] {"default", "slim"}) {
            PlayerRenderer renderer = event.getSkin(skin);
            // No event runs after the model's own setup, so the skin's model is one that poses the animations.
            boolean slim = skin.equals("slim");
            // Writes the new model into this renderer's private field f_115290_, declared on
            // LivingEntityRenderer, replacing the model it was built with. setPrivateValue throws
            // if the field cannot be found or set. The swap runs before the layers are added, so a
            // layer that reads the renderer's model while being built already sees the new one.
            ObfuscationReflectionHelper.setPrivateValue(LivingEntityRenderer.class, renderer, new AnimatedPlayerModel(
                    event.getEntityModels().m_171103_(slim ? ModelLayers.f_171166_ : ModelLayers.f_171162_), slim), "f_115290_");
            // Both layers get the renderer as their parent and the entity model set to bake from.
            // Layers are drawn in the order they are added, so the gun layer draws before the
            // Meruem layer on every player.
            renderer.m_115326_(new DoubleMachineGunArmLayer(renderer, event.getEntityModels()));
            renderer.m_115326_(new MeruemMorphLayer(renderer, event.getEntityModels()));
        }
    }

    /**
     * Gives each particle type a provider built from its sprite set; registerSpriteSet ties the
     * type to the sprites listed in its particle definition. A type left out here has no provider
     * on the client, so particles of that type are never created there.
     */
    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(HunterParticles.CLAYMORE_SPORE.get(), ClaymoreSporeParticle.Provider::new);
        event.registerSpriteSet(HunterParticles.MINIGUN_MUZZLE_FLASH.get(), MinigunMuzzleFlashParticle.Provider::new);
        event.registerSpriteSet(HunterParticles.MINIGUN_STEAM.get(), MinigunSteamParticle.Provider::new);
        event.registerSpriteSet(HunterParticles.MOREL_SMOKE.get(), MorelSmokeParticle.Provider::new);
        event.registerSpriteSet(HunterParticles.SMOKY_CHAIN_SMOKE.get(), SmokyChainSmokeParticle.Provider::new);
        event.registerSpriteSet(HunterParticles.SMOKY_JAIL_SMOKE.get(), SmokyJailSmokeParticle.Provider::new);
    }
}
