// Stand-in for Forge's mod loading: reads the mod id from META-INF/mods.toml, constructs the @Mod class
// with its own mod bus, and registers every @Mod.EventBusSubscriber class of the mod on its bus, as
// Forge's scan of the mod file does (the Dist.CLIENT ones only when a client runs); once the registries are
// built, it gives the mod's living entity types their attributes (EntityAttributeCreationEvent) and their natural
// spawn rules (SpawnPlacementRegisterEvent). A client that starts in the process builds what draws and gets the HUD
// overlays: see startClient.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static Object mod;
    private static Dist loadedSide;
    private static String modId;
    private static IEventBus modBus;
    private static List<Class<?>> classes;
    private static boolean clientStarted;
    // Each living entity type's attributes, as the mod gave them in EntityAttributeCreationEvent.
    private static final Map<EntityType<?>, AttributeSupplier> ATTRIBUTES = new HashMap<>();
    // The HUD overlays the mod added by id, as the client started (RegisterGuiOverlaysEvent).
    private static final Map<String, IGuiOverlay> GUI_OVERLAYS = new HashMap<>();

    private ModLoader() {
    }

    /** Loads the mod once per process; later calls return the same instance. */
    public static synchronized Object load(Dist side) {
        if (mod != null) {
            return mod;
        }
        FMLEnvironment.dist = side;
        try {
            URL toml = ModLoader.class.getClassLoader().getResource("META-INF/mods.toml");
            if (toml == null) {
                throw new IllegalStateException("No META-INF/mods.toml on the class path");
            }
            modId = readModId(toml);
            Path root = Paths.get(toml.toURI()).getParent().getParent();
            classes = scan(root);
            Class<?> modClass = classes.stream()
                    .filter(type -> type.isAnnotationPresent(Mod.class) && type.getAnnotation(Mod.class).value().equals(modId))
                    .findFirst().orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class"));
            modBus = new IEventBus();
            FMLJavaModLoadingContext.get().setModEventBus(modBus);
            mod = modClass.getConstructor().newInstance();
            loadedSide = side;
            registerSubscribers(side);
            buildRegistries(modBus);
            modBus.post(new EntityAttributeCreationEvent(ATTRIBUTES));
            modBus.post(new SpawnPlacementRegisterEvent());
            return mod;
        } catch (ReflectiveOperationException | IOException | URISyntaxException exception) {
            throw new IllegalStateException("Could not load the mod", exception);
        }
    }

    // Registers the mod's @Mod.EventBusSubscriber classes that are for the side on their buses.
    private static void registerSubscribers(Dist side) {
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || !(subscriber.modid().isEmpty() || subscriber.modid().equals(modId))
                    || !Arrays.asList(subscriber.value()).contains(side)
                    || side != loadedSide && Arrays.asList(subscriber.value()).contains(loadedSide)) {
                continue;
            }
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
        }
    }

    /**
     * The client starts in this process, as in single-player. The mod's client subscribers join their buses (those
     * not joined yet when the mod was loaded as a server); then the client's mod bus events build what draws, as the
     * game does as it loads its resources: the model layers, a renderer for each of the mod's entity types (a type
     * without one is a fault, as in the game), the player skins' render layers and the particle providers; then the
     * mod adds its HUD overlays.
     */
    public static synchronized void startClient() {
        if (clientStarted) {
            return;
        }
        if (mod == null) {
            load(Dist.CLIENT);
        } else if (loadedSide != Dist.CLIENT) {
            registerSubscribers(Dist.CLIENT);
        }
        Map<ModelLayerLocation, Supplier<LayerDefinition>> layers = new HashMap<>();
        layers.put(ModelLayers.f_171162_, () -> LayerDefinition.m_171565_(PlayerModel.createMesh(false), 64, 64));
        layers.put(ModelLayers.f_171166_, () -> LayerDefinition.m_171565_(PlayerModel.createMesh(true), 64, 64));
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions(layers));
        Map<ModelLayerLocation, LayerDefinition> definitions = new HashMap<>();
        layers.forEach((location, definition) -> definitions.put(location, definition.get()));
        EntityModelSet models = new EntityModelSet(definitions);
        Map<EntityType<?>, EntityRendererProvider<?>> providers = new HashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterRenderers(providers));
        Minecraft minecraft = Minecraft.m_91087_();
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(minecraft.m_91290_(), new ItemRenderer(), models);
        Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues()) {
            EntityRendererProvider<?> provider = providers.get(type);
            if (provider == null) {
                throw new IllegalStateException("No renderer registered for " + ForgeRegistries.ENTITY_TYPES.getKey(type));
            }
            renderers.put(type, provider.create(context));
        }
        Map<String, PlayerRenderer> skins = Map.of("default", new PlayerRenderer(context, false), "slim", new PlayerRenderer(context, true));
        minecraft.m_91290_().setRenderers(renderers, skins);
        modBus.post(new EntityRenderersEvent.AddLayers(skins, models));
        modBus.post(new RegisterParticleProvidersEvent(minecraft.f_91061_));
        modBus.post(new RegisterGuiOverlaysEvent(GUI_OVERLAYS));
        clientStarted = true;
    }

    private static String readModId(URL toml) throws IOException {
        try (InputStream in = toml.openStream()) {
            Matcher matcher = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"")
                    .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!matcher.find()) {
                throw new IllegalStateException("mods.toml names no modId");
            }
            return matcher.group(1);
        }
    }

    private static List<Class<?>> scan(Path root) throws IOException, ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = root.relativize(file).toString().replace('\\', '/');
                if (name.endsWith(".class") && !name.contains("-")) {
                    classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false,
                            ModLoader.class.getClassLoader()));
                }
            }
        }
        return classes;
    }

    /** The attributes the mod gave the living entity type; a type given none is a fault, as in the game. */
    public static AttributeSupplier attributes(EntityType<?> type) {
        AttributeSupplier supplier = ATTRIBUTES.get(type);
        if (supplier == null) {
            throw new IllegalStateException("No attributes registered for " + type);
        }
        return supplier;
    }

    /** The HUD overlay the mod added by that id as the client started, or null. */
    public static IGuiOverlay guiOverlay(String id) {
        return GUI_OVERLAYS.get(id);
    }

    /** After the mod's construction: a RegisterEvent per registry on its bus, which fills its deferred registers. */
    private static void buildRegistries(IEventBus modBus) {
        for (IForgeRegistry<?> registry
                : ForgeRegistries.all()) {
            modBus.post(new RegisterEvent(registry));
        }
    }
}
