// Stand-in for Minecraft's SpriteSet: only what this mod calls, with plain behaviour.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

/** The sprites a particle type's texture list names, in order. */
public interface SpriteSet {
    /** The sprite for that point of a particle's life: the first at birth, the last at its end. */
    TextureAtlasSprite m_5819_(int age, int lifetime);

    TextureAtlasSprite m_213979_(RandomSource random);
}
