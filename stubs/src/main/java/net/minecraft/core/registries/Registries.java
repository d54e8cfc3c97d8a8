// Stand-in for Minecraft's Registries: the registry keys this mod names.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;

public final class Registries {
    /**
     * Minecraft types this as a key of a registry of levels, not of level keys.
     */
    public static final ResourceKey<ResourceKey<Level>> f_256858_ =
            ResourceKey.m_135788_(new ResourceLocation("minecraft", "dimension"));

    private Registries() {
    }

    public static final ResourceKey<Registry<DamageType>> f_268580_ =
            ResourceKey.m_135788_(new ResourceLocation("minecraft", "damage_type"));
}
