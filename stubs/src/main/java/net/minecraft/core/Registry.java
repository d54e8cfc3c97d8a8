// Stand-in for Minecraft's Registry: holders by key; a key that nothing registered is an error.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceKey<T>, Holder<T>> holders = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * Tags are fixed at registration in this stub, whereas Minecraft binds data-pack tags to
     * holders after loading.
     */
    public void register(ResourceKey<T> entry, T value, Set<ResourceLocation> tags) {
        holders.put(entry, new Holder<>(entry, value, tags));
    }

    public Holder<T> m_246971_(ResourceKey<T> entry) {
        Holder<T> holder = holders.get(entry);
        if (holder == null) {
            throw new IllegalStateException("Missing key in " + key + ": " + entry);
        }
        return holder;
    }
}
