// Stand-in for the game's data pack loading: the damage type registry, filled with the vanilla types the
// stand-in needs and every data/<namespace>/damage_type/*.json on the class path, as a server loads them,
// and the dimensions shipped as data/<namespace>/dimension/*.json with the biome each names.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public final class DataPacks {
    /** Damage of a type in this tag reaches entities that are set invulnerable. */
    public static final ResourceLocation BYPASSES_INVULNERABILITY = new ResourceLocation("bypasses_invulnerability");
    private static RegistryAccess registryAccess;

    private DataPacks() {
    }

    public static synchronized RegistryAccess registryAccess() {
        // The registry is built once per process, unlike the game, which loads these registries
        // anew for each world.
        if (registryAccess == null) {
            Registry<DamageType> damageTypes = new Registry<>(Registries.f_268580_);
            // Only five of the game's vanilla types are registered, with fixed tags; types read
            // from files get no tags, since tag files are never read as the game reads them.
            vanilla(damageTypes, "generic", "generic", 0.0F, Set.of());
            vanilla(damageTypes, "magic", "magic", 0.0F, Set.of());
            vanilla(damageTypes, "mob_attack", "mob", 0.1F, Set.of());
            vanilla(damageTypes, "player_attack", "player", 0.1F, Set.of());
            vanilla(damageTypes, "generic_kill", "genericKill", 0.0F, Set.of(BYPASSES_INVULNERABILITY));
            readDamageTypes(damageTypes);
            RegistryAccess access = new RegistryAccess();
            access.add(Registries.f_268580_, damageTypes);
            registryAccess = access;
        }
        return registryAccess;
    }

    /** A source of one of the vanilla damage types, as the game's own damage sources give them. */
    public static DamageSource vanillaSource(Level level, String type, Entity direct, Entity causing) {
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_)
                .m_246971_(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(type))), direct, causing);
    }

    private static void vanilla(Registry<DamageType> registry, String name, String msgId, float exhaustion,
            Set<ResourceLocation> tags) {
        registry.register(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation(name)),
                new DamageType(msgId, exhaustion), tags);
    }

    private static void readDamageTypes(Registry<DamageType> registry) {
        forEachFile("damage_type", (id, file) ->
                registry.register(ResourceKey.m_135785_(Registries.f_268580_, id), read(file, id), Set.of()));
    }

    /** Every dimension that a data pack on the class path ships as data/<namespace>/dimension/<name>.json. */
    public static List<ResourceLocation> dimensions() {
        List<ResourceLocation> ids = new ArrayList<>();
        forEachFile("dimension", (id, file) -> ids.add(id));
        return ids;
    }

    /**
     * The biome a dimension is made of: the one its file names (a flat generator's biome, or a fixed biome
     * source), or plains for a dimension with no file (the overworld) or none named.
     */
    public static ResourceLocation biome(ResourceLocation dimension) {
        // A multi_noise or other unmatched source also gives plains here, where the game mixes
        // many biomes.
        ResourceLocation[] biome = {new ResourceLocation("minecraft", "plains")};
        forEachFile("dimension", (id, file) -> {
            if (id.equals(dimension)) {
                try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    JsonObject generator = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("generator");
                    for (String holder : new String[] {"settings", "biome_source"}) {
                        if (generator != null && generator.has(holder) && generator.getAsJsonObject(holder).has("biome")) {
                            biome[0] = new ResourceLocation(generator.getAsJsonObject(holder).get("biome").getAsString());
                        }
                    }
                }
            }
        });
        return biome[0];
    }

    private interface DataFile {
        void accept(ResourceLocation id, Path file) throws IOException;
    }

    private static void forEachFile(String folder, DataFile action) {
        try {
            Enumeration<URL> roots = DataPacks.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                Path data = Paths.get(roots.nextElement().toURI());
                try (Stream<Path> files = Files.walk(data, 3)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        Path relative = data.relativize(file);
                        String name = relative.getFileName().toString();
                        // Only files directly in the folder count; the game also lists subfolders,
                        // putting the subpath in the id.
                        if (relative.getNameCount() == 3 && relative.getName(1).toString().equals(folder)
                                && name.endsWith(".json")) {
                            action.accept(new ResourceLocation(relative.getName(0).toString(),
                                    name.substring(0, name.length() - 5)), file);
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException exception) {
            throw new IllegalStateException("Could not read the data files of " + folder, exception);
        }
    }

    private static DamageType read(Path file, ResourceLocation id) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (String field : new String[] {"message_id", "scaling", "exhaustion"}) {
                if (!json.has(field)) {
                    throw new IllegalStateException("Damage type " + id + " has no " + field);
                }
            }
            // Scaling must be present but is dropped, and effects and death_message_type are
            // ignored; the game's DamageType keeps them.
            return new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat());
        }
    }
}
