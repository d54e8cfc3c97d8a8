// Stand-in for GeckoLib's GeoEntityRenderer: draws the cubes of the model's geometry file, unposed (no animation engine).
package software.bernie.geckolib.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.model.GeoModel;

public class GeoEntityRenderer<T extends Entity & GeoEntity> extends EntityRenderer<T> {
    private final GeoModel<T> model;

    public GeoEntityRenderer(EntityRendererProvider.Context context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    @Override
    public ResourceLocation m_5478_(T animatable) {
        return model.getTextureResource(animatable);
    }

    public RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.m_110458_(texture);
    }

    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int light) {
        // The animation file is read on every frame only so that a missing one throws; nothing
        // from it is played.
        require(model.getAnimationResource(entity));
        ResourceLocation texture = m_5478_(entity);
        new ModelPart(cubes(model.getModelResource(entity)), Map.of(), PartPose.f_171404_).m_104301_(poseStack,
                buffer.m_6299_(getRenderType(entity, texture, buffer, partialTick)), light, OverlayTexture.f_118083_);
        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, light);
    }

    /** Every cube of every bone in the geometry file, as {minX, minY, minZ, maxX, maxY, maxZ}. */
    private static List<float[]> cubes(ResourceLocation geometry) {
        List<float[]> cubes = new ArrayList<>();
        // Only each cube's origin and size are read; cube rotation, pivot and inflate and bone
        // pivots, which GeckoLib applies, are ignored.
        for (JsonElement model : require(geometry).getAsJsonArray("minecraft:geometry")) {
            for (JsonElement bone : model.getAsJsonObject().getAsJsonArray("bones")) {
                if (bone.getAsJsonObject().has("cubes")) {
                    for (JsonElement cube : bone.getAsJsonObject().getAsJsonArray("cubes")) {
                        float[] box = new float[6];
                        for (int axis = 0; axis < 3; axis++) {
                            box[axis] = cube.getAsJsonObject().getAsJsonArray("origin").get(axis).getAsFloat();
                            box[axis + 3] = box[axis] + cube.getAsJsonObject().getAsJsonArray("size").get(axis).getAsFloat();
                        }
                        cubes.add(box);
                    }
                }
            }
        }
        return cubes;
    }

    /** The file's JSON; a missing file fails as GeckoLib's resource load does. */
    private static JsonObject require(ResourceLocation file) {
        String path = "assets/" + file.m_135827_() + "/" + file.m_135815_();
        // The file is read straight from the class path on each call, not through the resource
        // manager and its caches as GeckoLib does, so resource packs cannot replace it.
        try (InputStream in = GeoEntityRenderer.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalStateException("Missing GeckoLib resource " + file);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
