// Stand-in for Minecraft's SoundEvents: the vanilla sounds this mod plays, each a SoundEvent by its own name.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11739_ = vanilla("f_11739_");
    public static final SoundEvent f_11852_ = vanilla("f_11852_");
    public static final SoundEvent f_12089_ = vanilla("f_12089_");
    public static final SoundEvent f_144243_ = vanilla("f_144243_");
    public static final SoundEvent f_276532_ = vanilla("f_276532_");

    private SoundEvents() {
    }

    private static SoundEvent vanilla(String name) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", name));
    }
}
