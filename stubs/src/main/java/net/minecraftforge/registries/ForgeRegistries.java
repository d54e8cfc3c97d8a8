// Stand-in for Forge's ForgeRegistries: the game registries this mod registers into.
package net.minecraftforge.registries;

import java.util.List;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

/**
 * Only five registries are held here, while Forge's ForgeRegistries offers many more, such as
 * blocks and block entities.
 */
public final class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = new IForgeRegistry<>(new ResourceLocation("item"));
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS =
            new IForgeRegistry<>(new ResourceLocation("mob_effect"));
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES =
            new IForgeRegistry<>(new ResourceLocation("particle_type"));
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS =
            new IForgeRegistry<>(new ResourceLocation("sound_event"));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES =
            new IForgeRegistry<>(new ResourceLocation("entity_type"));

    private ForgeRegistries() {
    }

    /** Every registry above, in the order the loader builds them. */
    public static List<IForgeRegistry<?>> all() {
        return List.of(ITEMS, MOB_EFFECTS, PARTICLE_TYPES, SOUND_EVENTS, ENTITY_TYPES);
    }
}
