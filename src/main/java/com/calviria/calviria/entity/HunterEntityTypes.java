package com.calviria.calviria.entity;

import net.minecraft.world.entity.Entity;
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
    public static final RegistryObject<EntityType<AegisSlamEffectEntity>> AEGIS_SLAM_EFFECT =
            register("aegis_slam_effect", AegisSlamEffectEntity::new);
    public static final RegistryObject<EntityType<AstralAvatarEntity>> ASTRAL_AVATAR =
            register("astral_avatar", AstralAvatarEntity::new);

    private HunterEntityTypes() {
    }

    private static <T extends Entity> RegistryObject<EntityType<T>> register(String name, EntityType.EntityFactory<T> factory) {
        return ENTITY_TYPES.register(name, () -> EntityType.Builder.m_20704_(factory, MobCategory.MISC).m_20712_(name));
    }

    /** The living types' attributes; CalviRiaMod registers this class on the mod bus. */
    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        event.put(ASTRAL_AVATAR.get(), LivingEntity.m_21183_().m_22265_());
    }
}
