/*
 * Holds the mod's entity types in one deferred register under the calviria namespace, each reached
 * through a static RegistryObject made by the two register helpers. The helpers default to MISC
 * and take MONSTER where it is given. The two @SubscribeEvent handlers then give ten living types
 * their attribute sets and give two monsters their ground spawn rules. Both handlers call get() on
 * RegistryObjects, so they depend on ENTITY_TYPES having filled the entity type registry, which
 * Forge does before firing either event.
 */
package com.calviria.calviria.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's entity types, registered on the mod bus from the mod's start. */
public final class HunterEntityTypes {
    /**
     * Entries added below are only suppliers. The types are built when this register fills the
     * entity type registry, and get() on a RegistryObject fails before that.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "calviria");

    /**
     * ENTITY_TYPES must stay declared above every entry, because static fields initialize in order
     * and register() would otherwise find it null. Types given to the two-argument register, like
     * this one, get MobCategory.MISC.
     */
    public static final RegistryObject<EntityType<RemotePunchEffectEntity>> REMOTE_PUNCH_EFFECT =
            register("remote_punch_effect", RemotePunchEffectEntity::new);
    public static final RegistryObject<EntityType<LightningAuraEffectEntity>> LIGHTNING_AURA_EFFECT =
            register("lightning_aura_effect", LightningAuraEffectEntity::new);
    public static final RegistryObject<EntityType<ElasticAuraProjectileEntity>> ELASTIC_AURA_PROJECTILE =
            register("elastic_aura_projectile", ElasticAuraProjectileEntity::new);
    public static final RegistryObject<EntityType<BigBangImpactEntity>> BIG_BANG_IMPACT =
            register("big_bang_impact", BigBangImpactEntity::new);
    public static final RegistryObject<EntityType<CrazySlotsEffectEntity>> CRAZY_SLOTS_EFFECT =
            register("crazy_slots_effect", CrazySlotsEffectEntity::new);
    public static final RegistryObject<EntityType<CrazySlotsBattleAxeEntity>> CRAZY_SLOTS_BATTLE_AXE =
            register("crazy_slots_battle_axe", CrazySlotsBattleAxeEntity::new);
    public static final RegistryObject<EntityType<CrazySlotsSlashEntity>> CRAZY_SLOTS_SLASH =
            register("crazy_slots_slash", CrazySlotsSlashEntity::new);
    public static final RegistryObject<EntityType<DoubleMachineGunBulletEntity>> DOUBLE_MACHINE_GUN_BULLET =
            register("double_machine_gun_bullet", DoubleMachineGunBulletEntity::new);
    public static final RegistryObject<EntityType<DoubleMachineGunArmEntity>> DOUBLE_MACHINE_GUN_ARM =
            register("double_machine_gun_arm", DoubleMachineGunArmEntity::new);
    public static final RegistryObject<EntityType<AegisSlamEffectEntity>> AEGIS_SLAM_EFFECT =
            register("aegis_slam_effect", AegisSlamEffectEntity::new);
    public static final RegistryObject<EntityType<DragonAuraEntity>> DRAGON_AURA =
            register("dragon_aura", DragonAuraEntity::new);
    public static final RegistryObject<EntityType<AstralAvatarEntity>> ASTRAL_AVATAR =
            register("astral_avatar", AstralAvatarEntity::new);
    public static final RegistryObject<EntityType<JajankenEffectEntity>> JAJANKEN_EFFECT =
            register("jajanken_effect", JajankenEffectEntity::new);
    public static final RegistryObject<EntityType<JajankenPaperProjectileEntity>> JAJANKEN_PAPER_PROJECTILE =
            register("jajanken_paper_projectile", JajankenPaperProjectileEntity::new);
    public static final RegistryObject<EntityType<AuraSynthesisEffectEntity>> AURA_SYNTHESIS_EFFECT =
            register("aura_synthesis_effect", AuraSynthesisEffectEntity::new);
    public static final RegistryObject<EntityType<BombAuraEffectEntity>> BOMB_AURA_EFFECT =
            register("bomb_aura_effect", BombAuraEffectEntity::new);
    public static final RegistryObject<EntityType<CrossfireBarrageEffectEntity>> CROSSFIRE_BARRAGE_EFFECT =
            register("crossfire_barrage_effect", CrossfireBarrageEffectEntity::new);
    public static final RegistryObject<EntityType<RisingShotEffectEntity>> RISING_SHOT_EFFECT =
            register("rising_shot_effect", RisingShotEffectEntity::new);
    public static final RegistryObject<EntityType<NenThreadEntity>> NEN_THREAD =
            register("nen_thread", NenThreadEntity::new);
    public static final RegistryObject<EntityType<PaperFuneralEntity>> PAPER_FUNERAL =
            register("paper_funeral", PaperFuneralEntity::new);
    public static final RegistryObject<EntityType<PaperShardEntity>> PAPER_SHARD =
            register("paper_shard", PaperShardEntity::new);
    public static final RegistryObject<EntityType<DowsingChainEntity>> DOWSING_CHAIN =
            register("dowsing_chain", DowsingChainEntity::new);
    public static final RegistryObject<EntityType<HunterAbilityEffectEntity>> HUNTER_ABILITY_EFFECT =
            register("hunter_ability_effect", HunterAbilityEffectEntity::new);
    /**
     * The first MONSTER type. This one and GREAT_STAMP_PIG are the only types that also get spawn
     * rules in registerSpawnPlacements.
     */
    public static final RegistryObject<EntityType<ClaymoreMushroomEntity>> CLAYMORE_MUSHROOM =
            register("claymore_mushroom", ClaymoreMushroomEntity::new, MobCategory.MONSTER);
    public static final RegistryObject<EntityType<GreatStampPigEntity>> GREAT_STAMP_PIG =
            register("great_stamp_pig", GreatStampPigEntity::new, MobCategory.MONSTER);
    public static final RegistryObject<EntityType<IndoorFishEntity>> INDOOR_FISH =
            register("indoor_fish", IndoorFishEntity::new);
    public static final RegistryObject<EntityType<IndoorFishBarrierEntity>> INDOOR_FISH_BARRIER =
            register("indoor_fish_barrier", IndoorFishBarrierEntity::new);
    /**
     * Like ASTRAL_AVATAR and INDOOR_FISH, this type stays MISC yet still gets attributes in
     * registerAttributes, so category and attributes are set independently here.
     */
    public static final RegistryObject<EntityType<HunterExamCandidateEntity>> HUNTER_EXAM_CANDIDATE =
            register("hunter_exam_candidate", HunterExamCandidateEntity::new);
    public static final RegistryObject<EntityType<HunterExamFinishVfxEntity>> HUNTER_EXAM_FINISH_VFX =
            register("hunter_exam_finish_vfx", HunterExamFinishVfxEntity::new);
    public static final RegistryObject<EntityType<HunterExamFogWallEntity>> HUNTER_EXAM_FOG_WALL =
            register("hunter_exam_fog_wall", HunterExamFogWallEntity::new);
    public static final RegistryObject<EntityType<HunterExamForestExitVfxEntity>> HUNTER_EXAM_FOREST_EXIT_VFX =
            register("hunter_exam_forest_exit_vfx", HunterExamForestExitVfxEntity::new);
    public static final RegistryObject<EntityType<HammerShockwaveEntity>> HAMMER_SHOCKWAVE =
            register("hammer_shockwave", HammerShockwaveEntity::new);
    public static final RegistryObject<EntityType<BoxingShockwaveProjectileEntity>> BOXING_SHOCKWAVE_PROJECTILE =
            register("boxing_shockwave_projectile", BoxingShockwaveProjectileEntity::new);
    public static final RegistryObject<EntityType<ChainWrapVisualEntity>> CHAIN_WRAP_VISUAL =
            register("chain_wrap_visual", ChainWrapVisualEntity::new);
    public static final RegistryObject<EntityType<SlashEffectEntity>> SLASH_EFFECT =
            register("slash_effect", SlashEffectEntity::new);
    public static final RegistryObject<EntityType<BungeeGumReflectEntity>> BUNGEE_GUM_REFLECT =
            register("bungee_gum_reflect", BungeeGumReflectEntity::new);
    /**
     * HISOKA, KURAPIKA, MERUEM, CHROLLO_LUCILFER and ILLUMI_ZOLDYCK are registered as MONSTER,
     * with the MISC projectiles listed between them.
     */
    public static final RegistryObject<EntityType<HisokaEntity>> HISOKA =
            register("hisoka", HisokaEntity::new, MobCategory.MONSTER);
    public static final RegistryObject<EntityType<KurapikaEntity>> KURAPIKA =
            register("kurapika", KurapikaEntity::new, MobCategory.MONSTER);
    public static final RegistryObject<EntityType<MeruemEntity>> MERUEM =
            register("meruem", MeruemEntity::new, MobCategory.MONSTER);
    public static final RegistryObject<EntityType<NenNeedleProjectileEntity>> NEN_NEEDLE_PROJECTILE =
            register("nen_needle_projectile", NenNeedleProjectileEntity::new);
    public static final RegistryObject<EntityType<SmokeyChainProjectileEntity>> SMOKEY_CHAIN_PROJECTILE =
            register("smokey_chain_projectile", SmokeyChainProjectileEntity::new);
    public static final RegistryObject<EntityType<BlackVoiceAntennaEntity>> BLACK_VOICE_ANTENNA =
            register("black_voice_antenna", BlackVoiceAntennaEntity::new);
    public static final RegistryObject<EntityType<ChrolloLucilferEntity>> CHROLLO_LUCILFER =
            register("chrollo_lucilfer", ChrolloLucilferEntity::new, MobCategory.MONSTER);
    public static final RegistryObject<EntityType<IllumiZoldyckEntity>> ILLUMI_ZOLDYCK =
            register("illumi_zoldyck", IllumiZoldyckEntity::new, MobCategory.MONSTER);
    /**
     * Each name passed to register becomes the entry's id under calviria, so a name may appear
     * only once; the deferred register rejects a repeated one.
     */
    public static final RegistryObject<EntityType<AuraOrbEntity>> AURA_ORB =
            register("aura_orb", AuraOrbEntity::new);

    /**
     * Empty and private because the class holds only statics. Its handlers are static, so
     * registering the class itself on a bus reaches them.
     */
    private HunterEntityTypes() {
    }

    /**
     * Shorthand for the three-argument form with MobCategory.MISC.
     */
    private static <T extends Entity> RegistryObject<EntityType<T>> register(String name, EntityType.EntityFactory<T> factory) {
        return register(name, factory, MobCategory.MISC);
    }

    /** A type of the category given; natural spawns add a MONSTER type to the monster spawns. */
    private static <T extends Entity> RegistryObject<EntityType<T>> register(String name, EntityType.EntityFactory<T> factory, MobCategory category) {
        // The lambda defers building until the registry asks for the type.
        // EntityType.Builder.m_20704_ takes the factory and category, and m_20712_ gets the same
        // name as the registry entry, so the two always match. Example: register("paper_shard",
        // PaperShardEntity::new) yields calviria:paper_shard in category MISC.
        return ENTITY_TYPES.register(name, () -> EntityType.Builder.m_20704_(factory, category).m_20712_(name));
    }

    /** The living types' attributes; CalviRiaMod registers this class on the mod bus. */
    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // ASTRAL_AVATAR gets the bare LivingEntity.m_21183_() builder rather than a class-specific
        // one, and it is finished with m_22265_() like every other entry.
        event.put(ASTRAL_AVATAR.get(), LivingEntity.m_21183_().m_22265_());
        // Each put finishes a fresh builder, so every type gets its own attribute set, built once
        // when this event fires.
        event.put(HUNTER_EXAM_CANDIDATE.get(), HunterExamCandidateEntity.createAttributes().m_22265_());
        // The five character types follow this pattern with their own values, such as 900 for
        // HISOKA and 850 for KURAPIKA on Attributes.f_22276_.
        event.put(HISOKA.get(), HisokaEntity.createAttributes().m_22265_());
        event.put(KURAPIKA.get(), KurapikaEntity.createAttributes().m_22265_());
        event.put(MERUEM.get(), MeruemEntity.createAttributes().m_22265_());
        event.put(CHROLLO_LUCILFER.get(), ChrolloLucilferEntity.createAttributes().m_22265_());
        event.put(ILLUMI_ZOLDYCK.get(), IllumiZoldyckEntity.createAttributes().m_22265_());
        // CLAYMORE_MUSHROOM and GREAT_STAMP_PIG appear both here and in registerSpawnPlacements,
        // while INDOOR_FISH appears only here.
        event.put(CLAYMORE_MUSHROOM.get(), ClaymoreMushroomEntity.createAttributes().m_22265_());
        event.put(GREAT_STAMP_PIG.get(), GreatStampPigEntity.createAttributes().m_22265_());
        event.put(INDOOR_FISH.get(), IndoorFishEntity.createAttributes().m_22265_());
    }

    /** The natural spawn rules of the creatures that biome modifiers add to the overworld's monster spawns. */
    @SubscribeEvent
    public static void registerSpawnPlacements(SpawnPlacementRegisterEvent event) {
        // ON_GROUND with the MOTION_BLOCKING_NO_LEAVES heightmap puts a spawn on the top surface,
        // with leaves skipped, and the class's canSpawn predicate then decides. REPLACE discards
        // any placement already registered for the type rather than combining with it.
        event.register(CLAYMORE_MUSHROOM.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                ClaymoreMushroomEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.REPLACE);
        // The same rules apply to GREAT_STAMP_PIG. These two are the only types given placements
        // in this class.
        event.register(GREAT_STAMP_PIG.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                GreatStampPigEntity::canSpawn, SpawnPlacementRegisterEvent.Operation.REPLACE);
    }
}
