// Stand-in for Minecraft's DamageSources: the sources of common hits in a level; only what this mod and the host call.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class DamageSources {
    private static final ResourceKey<DamageType> MOB_ATTACK =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", "mob_attack"));
    private final Level level;

    public DamageSources(Level level) {
        this.level = level;
    }

    /** A mob's melee hit. */
    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(MOB_ATTACK), mob, mob);
    }
}
