// Stand-in for Minecraft's DimensionDataStorage: one level's saved data by name, loaded from its file in
// the server's folder on first use and written back when the server saves.
package net.minecraft.world.level.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Files here are plain uncompressed NBT with no data version, and a read or write error throws,
 * unlike Minecraft, which gzips each file, stamps its data version and logs such errors.
 */
public class DimensionDataStorage {
    private final File folder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(File folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, ignored -> {
            File file = new File(folder, name + ".dat");
            if (!file.isFile()) {
                return factory.get();
            }
            try (DataInputStream in = new DataInputStream(Files.newInputStream(file.toPath()))) {
                return loader.apply(CompoundTag.read(in).m_128469_("data"));
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        });
    }

    public void save() {
        cache.forEach((name, data) -> {
            if (!data.m_77764_()) {
                return;
            }
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", data.m_7176_(new CompoundTag()));
            folder.mkdirs();
            try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(new File(folder, name + ".dat").toPath()))) {
                root.write(out);
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            data.setDirty(false);
        });
    }
}
