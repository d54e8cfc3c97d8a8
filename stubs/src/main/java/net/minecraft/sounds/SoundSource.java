// Stand-in for Minecraft's SoundSource: the volume slider a sound plays under; only what this mod names.
package net.minecraft.sounds;

public enum SoundSource {
    PLAYERS,
    NEUTRAL,
    HOSTILE
}
