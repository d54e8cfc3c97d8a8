// Stand-in for Minecraft's SoundEvents: the vanilla sounds this mod plays, each a SoundEvent by its own name.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11668_ = vanilla("f_11668_");
    public static final SoundEvent f_11738_ = vanilla("f_11738_");
    public static final SoundEvent f_11739_ = vanilla("f_11739_");
    public static final SoundEvent f_11852_ = vanilla("f_11852_");
    public static final SoundEvent f_11868_ = vanilla("f_11868_");
    public static final SoundEvent f_11913_ = vanilla("f_11913_");
    public static final SoundEvent f_12019_ = vanilla("f_12019_");
    public static final SoundEvent f_12089_ = vanilla("f_12089_");
    public static final SoundEvent f_12090_ = vanilla("f_12090_");
    public static final SoundEvent f_12230_ = vanilla("f_12230_");
    public static final SoundEvent f_12317_ = vanilla("f_12317_");
    public static final SoundEvent f_12513_ = vanilla("f_12513_");
    public static final SoundEvent f_12520_ = vanilla("f_12520_");
    public static final SoundEvent f_144052_ = vanilla("f_144052_");
    public static final SoundEvent f_144243_ = vanilla("f_144243_");
    public static final SoundEvent f_215670_ = vanilla("f_215670_");
    public static final SoundEvent f_276532_ = vanilla("f_276532_");
    public static final SoundEvent f_11713_ = vanilla("f_11713_");
    public static final SoundEvent f_12291_ = vanilla("f_12291_");
    public static final SoundEvent f_12233_ = vanilla("f_12233_");
    public static final SoundEvent f_12234_ = vanilla("f_12234_");
    public static final SoundEvent f_12235_ = vanilla("f_12235_");
    public static final SoundEvent f_12322_ = vanilla("f_12322_");
    public static final SoundEvent f_12323_ = vanilla("f_12323_");
    public static final SoundEvent f_11958_ = vanilla("f_11958_");
    public static final SoundEvent f_12237_ = vanilla("f_12237_");
    public static final SoundEvent f_12496_ = vanilla("f_12496_");
    public static final SoundEvent f_12320_ = vanilla("f_12320_");
    public static final Holder.Reference<SoundEvent> f_12215_ = new Holder.Reference<>(null, vanilla("f_12215_"));
    public static final Holder.Reference<SoundEvent> f_12210_ = new Holder.Reference<>(null, vanilla("f_12210_"));

    private SoundEvents() {
    }

    /**
     * Each location is minecraft: plus the field's own name, not the sound's vanilla id, and none
     * is put in a registry, unlike Minecraft's SoundEvents.
     */
    private static SoundEvent vanilla(String name) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", name));
    }
}
