package com.calviria.calviria.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's entity types, registered on the mod bus from the mod's start. */
public final class HunterEntityTypes {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "calviria");

    public static final RegistryObject<EntityType<RemotePunchEffectEntity>> REMOTE_PUNCH_EFFECT =
            ENTITY_TYPES.register("remote_punch_effect", () -> EntityType.Builder
                    .<RemotePunchEffectEntity>m_20704_(RemotePunchEffectEntity::new, MobCategory.MISC)
                    .m_20712_("remote_punch_effect"));
    public static final RegistryObject<EntityType<LightningAuraEffectEntity>> LIGHTNING_AURA_EFFECT =
            ENTITY_TYPES.register("lightning_aura_effect", () -> EntityType.Builder
                    .<LightningAuraEffectEntity>m_20704_(LightningAuraEffectEntity::new, MobCategory.MISC)
                    .m_20712_("lightning_aura_effect"));
    public static final RegistryObject<EntityType<ElasticAuraProjectileEntity>> ELASTIC_AURA_PROJECTILE =
            ENTITY_TYPES.register("elastic_aura_projectile", () -> EntityType.Builder
                    .<ElasticAuraProjectileEntity>m_20704_(ElasticAuraProjectileEntity::new, MobCategory.MISC)
                    .m_20712_("elastic_aura_projectile"));
    public static final RegistryObject<EntityType<BigBangImpactEntity>> BIG_BANG_IMPACT =
            ENTITY_TYPES.register("big_bang_impact", () -> EntityType.Builder
                    .<BigBangImpactEntity>m_20704_(BigBangImpactEntity::new, MobCategory.MISC)
                    .m_20712_("big_bang_impact"));
    public static final RegistryObject<EntityType<CrazySlotsEffectEntity>> CRAZY_SLOTS_EFFECT =
            ENTITY_TYPES.register("crazy_slots_effect", () -> EntityType.Builder
                    .<CrazySlotsEffectEntity>m_20704_(CrazySlotsEffectEntity::new, MobCategory.MISC)
                    .m_20712_("crazy_slots_effect"));
    public static final RegistryObject<EntityType<CrazySlotsBattleAxeEntity>> CRAZY_SLOTS_BATTLE_AXE =
            ENTITY_TYPES.register("crazy_slots_battle_axe", () -> EntityType.Builder
                    .<CrazySlotsBattleAxeEntity>m_20704_(CrazySlotsBattleAxeEntity::new, MobCategory.MISC)
                    .m_20712_("crazy_slots_battle_axe"));
    public static final RegistryObject<EntityType<CrazySlotsSlashEntity>> CRAZY_SLOTS_SLASH =
            ENTITY_TYPES.register("crazy_slots_slash", () -> EntityType.Builder
                    .<CrazySlotsSlashEntity>m_20704_(CrazySlotsSlashEntity::new, MobCategory.MISC)
                    .m_20712_("crazy_slots_slash"));
    public static final RegistryObject<EntityType<DoubleMachineGunBulletEntity>> DOUBLE_MACHINE_GUN_BULLET =
            ENTITY_TYPES.register("double_machine_gun_bullet", () -> EntityType.Builder
                    .<DoubleMachineGunBulletEntity>m_20704_(DoubleMachineGunBulletEntity::new, MobCategory.MISC)
                    .m_20712_("double_machine_gun_bullet"));
    public static final RegistryObject<EntityType<AegisSlamEffectEntity>> AEGIS_SLAM_EFFECT =
            ENTITY_TYPES.register("aegis_slam_effect", () -> EntityType.Builder
                    .<AegisSlamEffectEntity>m_20704_(AegisSlamEffectEntity::new, MobCategory.MISC)
                    .m_20712_("aegis_slam_effect"));
    public static final RegistryObject<EntityType<AstralAvatarEntity>> ASTRAL_AVATAR =
            ENTITY_TYPES.register("astral_avatar", () -> EntityType.Builder
                    .<AstralAvatarEntity>m_20704_(AstralAvatarEntity::new, MobCategory.MISC)
                    .m_20712_("astral_avatar"));

    private HunterEntityTypes() {
    }

    /** The living types' attributes; CalviRiaMod registers this class on the mod bus. */
    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(ASTRAL_AVATAR.get(), LivingEntity.m_21183_().m_22265_());
    }
}
