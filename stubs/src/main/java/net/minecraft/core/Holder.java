// Stand-in for Minecraft's Holder: a registered value with its key and the tags it is in.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Holder<T> {
    private final ResourceKey<T> key;
    private final T value;
    private final Set<ResourceLocation> tags;

    public Holder(ResourceKey<T> key, T value, Set<ResourceLocation> tags) {
        this.key = key;
        this.value = value;
        this.tags = tags;
    }

    public boolean m_203565_(ResourceKey<T> other) {
        return key == other;
    }

    /** The key the value is registered under. */
    public Optional<ResourceKey<T>> m_203543_() {
        return Optional.ofNullable(key);
    }

    public boolean isIn(ResourceLocation tag) {
        return tags.contains(tag);
    }

    /** A holder handed out by the registry itself, as some vanilla sounds are. */
    public static class Reference<T> extends Holder<T> {
        public Reference(ResourceKey<T> key, T value) {
            super(key, value, Set.of());
        }

        public T get() {
            return super.value;
        }
    }
}
