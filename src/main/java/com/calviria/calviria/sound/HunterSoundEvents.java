/*
 * Declares the mod's sound events in a deferred register under calviria. Every field goes through
 * sound(), so a field's registry id and its sound location always share one name.
 */
package com.calviria.calviria.sound;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's sound events, registered on the mod bus from the mod's start. */
public final class HunterSoundEvents {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "calviria");

    public static final RegistryObject<SoundEvent> CARBINE_RIFLE_SHOT = sound("carbine_rifle_shot");
    public static final RegistryObject<SoundEvent> DASH = sound("dash");
    public static final RegistryObject<SoundEvent> MINIGUN = sound("minigun");
    public static final RegistryObject<SoundEvent> PUNCH = sound("punch");
    public static final RegistryObject<SoundEvent> SLASH = sound("slash");
    public static final RegistryObject<SoundEvent> TELEPORT = sound("teleport");

    private HunterSoundEvents() {
    }

    /**
     * Runs during static initialisation, so all six entries are queued before the register is
     * attached. Names must be unique within the register.
     */
    private static RegistryObject<SoundEvent> sound(String name) {
        // The supplier builds the event from the calviria location of the same name, only when
        // registration runs.
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("calviria", name)));
    }
}
