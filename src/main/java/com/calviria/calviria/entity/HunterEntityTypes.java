package com.calviria.calviria.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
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

    private HunterEntityTypes() {
    }
}
