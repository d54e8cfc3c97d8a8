package com.calviria.calviria.damage;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/** The mod's damage types; each is a data file under data/calviria/damage_type/. */
public final class HunterDamageTypes {
    public static final ResourceKey<DamageType> NEN =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("calviria", "nen"));

    private HunterDamageTypes() {
    }
}
