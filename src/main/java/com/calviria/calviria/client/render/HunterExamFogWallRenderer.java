/*
 * Draws one large opaque ring wall with a single narrow doorway, and draws it only from the fog
 * wall entity nearest the camera. The render method first checks isNearestLoadedAnchor. It then
 * builds five concentric rings of 128 segments, each segment split into four height tiles, and
 * puts a lintel over each ring's doorway. Seeded noise jitters the radii, the top edges and the
 * shades, so the roughness is identical every frame. drawDoubleSidedWall writes each quad in both
 * windings.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.entity.HunterExamFogWallEntity;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class HunterExamFogWallRenderer extends EntityRenderer<HunterExamFogWallEntity> {
    private static final int CIRCLE_SEGMENTS = 128;
    private static final int WALL_DEPTH_LAYERS = 5;
    private static final int WALL_HEIGHT_LAYERS = 4;
    /**
     * Spread across the depth layers: layer k of 5 sits at radius 250 + k/4 * 42, which gives 250,
     * 260.5, 271, 281.5 and 292.
     */
    private static final float WALL_THICKNESS = 42.0f;
    /**
     * Opaque quad type with buffer size 131072 and culling turned off by CullStateShard(false).
     * Each frame adds 5 × (128 × 4 + 1) quads, and each is written twice.
     */
    private static final RenderType OPAQUE_FOG_WALL = RenderType.m_173215_(
            "hunter_exam_opaque_fog_wall",
            DefaultVertexFormat.f_85815_,
            VertexFormat.Mode.QUADS,
            131072,
            false,
            false,
            RenderType.CompositeState.m_110628_()
                    .m_173292_(new RenderStateShard.ShaderStateShard(GameRenderer::m_172811_))
                    .m_110661_(new RenderStateShard.CullStateShard(false))
                    .m_110691_(false));

    public HunterExamFogWallRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager);
        f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(
            HunterExamFogWallEntity wall,
            float yaw,
            float partialTicks,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight) {
        // Every fog wall entity reaches this point, but only the nearest one continues, so the
        // ring is drawn once however many anchors are loaded.
        if (!isNearestLoadedAnchor(wall)) return;

        poseStack.m_85836_();
        double renderX = Mth.m_14139_(partialTicks, wall.f_19790_, wall.m_20185_());
        double renderY = Mth.m_14139_(partialTicks, wall.f_19791_, wall.m_20186_());
        double renderZ = Mth.m_14139_(partialTicks, wall.f_19792_, wall.m_20189_());
        // Offsetting by the negated interpolated entity position cancels the entity's own
        // placement. The ring centre therefore sits at x 0.5, y 64, z 0.5 in the coordinates that
        // position is expressed in, not at the anchor.
        poseStack.m_85837_(0.5d - renderX, 64.0d - renderY, 0.5d - renderZ);

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer opaqueWall = bufferSource.m_6299_(OPAQUE_FOG_WALL);
        float innerRadius = 250.0f;
        float wallHeight = 48.0f;

        // The yaw, converted from degrees, is the direction of the doorway. The solid arc starts
        // just past it and runs round to just before it.
        float exitAngle = wall.m_146908_() * ((float) Math.PI / 180.0f);
        for (int layer = 0; layer < WALL_DEPTH_LAYERS; layer++) {
            float layerProgress = layer / (float) (WALL_DEPTH_LAYERS - 1);
            float radius = innerRadius + layerProgress * WALL_THICKNESS;
            // The half-angle that 2.7 blocks subtends at this radius, which keeps the gap about
            // 5.4 blocks wide on every layer: 0.0108 rad at radius 250 and 0.0092 rad at 292.
            float exitHalfArc = (float) Math.atan2(2.7f, radius);
            float solidArc = ((float) Math.PI * 2.0f) - (exitHalfArc * 2.0f);

            for (int segment = 0; segment < CIRCLE_SEGMENTS; segment++) {
                // Neighbouring segments differ by 97, so noise(seed + 97) at this segment's far
                // end equals noise(seed) at the next segment's near end, and the jittered edges
                // meet.
                int seed = layer * 1709 + segment * 97;
                float angle0 = exitAngle + exitHalfArc + (solidArc * segment / CIRCLE_SEGMENTS);
                float angle1 = exitAngle + exitHalfArc
                        + (solidArc * (segment + 1) / CIRCLE_SEGMENTS);
                // The inner layer stays a true circle, while the outer layers jitter the radius by
                // up to ±1.2 blocks.
                float wallNoise = layer == 0 ? 0.0f : 2.4f;
                float radius0 = radius + (noise(seed) - 0.5f) * wallNoise;
                float radius1 = radius + (noise(seed + 97) - 0.5f) * wallNoise;
                float x0 = Mth.m_14089_(angle0) * radius0;
                float z0 = Mth.m_14031_(angle0) * radius0;
                float x1 = Mth.m_14089_(angle1) * radius1;
                float z1 = Mth.m_14031_(angle1) * radius1;

                for (int tile = 0; tile < WALL_HEIGHT_LAYERS; tile++) {
                    int tileSeed = seed + tile * 313;
                    float y0 = tile * wallHeight / WALL_HEIGHT_LAYERS;
                    // Tiles are 12 blocks tall. Only the top tile's upper edge is jittered, by up
                    // to ±1.5, so the crest is ragged and the inner seams stay flush.
                    float y1 = (tile + 1) * wallHeight / WALL_HEIGHT_LAYERS
                            + ((tile == WALL_HEIGHT_LAYERS - 1) ? (noise(tileSeed + 41) - 0.5f) * 3.0f : 0.0f);
                    // Shade lies in [0.80, 0.93). Green and blue are raised by 0.035 and 0.075 and
                    // then clamped, so shade 0.90 gives the colour (0.90, 0.935, 0.975).
                    float shade = 0.80f + noise(tileSeed + 73) * 0.13f;
                    drawDoubleSidedWall(
                            matrix,
                            opaqueWall,
                            x0,
                            z0,
                            x1,
                            z1,
                            y0,
                            y1,
                            shade,
                            Math.min(0.96f, shade + 0.035f),
                            Math.min(1.0f, shade + 0.075f),
                            1.0f);
                }
            }

            // The lintel spans the doorway's chord at the unjittered radius, from y 8.1 to the
            // wall top, which leaves an 8.1-block-high opening below it.
            float openingStartAngle = exitAngle - exitHalfArc;
            float openingEndAngle = exitAngle + exitHalfArc;
            float openingLeftX = Mth.m_14089_(openingStartAngle) * radius;
            float openingLeftZ = Mth.m_14031_(openingStartAngle) * radius;
            float openingRightX = Mth.m_14089_(openingEndAngle) * radius;
            float openingRightZ = Mth.m_14031_(openingEndAngle) * radius;
            float lintel = 0.88f + layerProgress * 0.06f;
            drawDoubleSidedWall(
                    matrix,
                    opaqueWall,
                    openingLeftX,
                    openingLeftZ,
                    openingRightX,
                    openingRightZ,
                    8.1f,
                    wallHeight,
                    lintel,
                    Math.min(0.98f, lintel + 0.035f),
                    1.0f,
                    1.0f);
        }
        poseStack.m_85849_();

        super.m_7392_(wall, yaw, partialTicks, poseStack, bufferSource, packedLight);
    }

    /**
     * Scans every entity in minecraft.f_91073_ and keeps the fog wall with the smallest camera
     * distance. A near-tie (within 1e-4) goes to the lower id. Example: ids 7 and 3 at 100 and
     * 100.00005 tie, so only id 3 draws. If f_91073_ is null, the method returns true.
     */
    private static boolean isNearestLoadedAnchor(HunterExamFogWallEntity renderedAnchor) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null) return true;
        Vec3 camera = minecraft.f_91063_.m_109153_().m_90583_();
        double renderedDistance = renderedAnchor.m_20238_(camera);
        int nearestId = renderedAnchor.m_19879_();
        double nearestDistance = renderedDistance;
        for (Entity entity : minecraft.f_91073_.m_104735_()) {
            if (!(entity instanceof HunterExamFogWallEntity wall)) continue;
            double distance = wall.m_20238_(camera);
            if (distance < nearestDistance - 1.0e-4d
                    || (Math.abs(distance - nearestDistance) <= 1.0e-4d
                            && wall.m_19879_() < nearestId)) {
                nearestDistance = distance;
                nearestId = wall.m_19879_();
            }
        }
        return renderedAnchor.m_19879_() == nearestId;
    }

    /**
     * A multiply-add that wraps on overflow, then the high half is xored into the low half, the
     * sign bit is masked off and the result is divided by 2^31. This gives a repeatable float in
     * [0, 1).
     */
    private static float noise(int value) {
        int mixed = value * 1664525 + 1013904223;
        mixed ^= mixed >>> 16;
        return (mixed & 0x7fffffff) / 2147483648.0f;
    }

    /**
     * Writes the quad once and then again with its corners reversed, so both windings exist. x/z
     * pairs are the segment ends, and y0 to y1 is the vertical span.
     */
    private static void drawDoubleSidedWall(Matrix4f matrix, VertexConsumer buffer, float x0,
            float z0, float x1, float z1, float y0, float y1, float r, float g, float b, float a) {
        buffer.m_252986_(matrix, x0, y0, z0).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix, x0, y1, z0).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix, x1, y1, z1).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix, x1, y0, z1).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix, x1, y0, z1).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix, x1, y1, z1).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix, x0, y1, z0).m_85950_(r, g, b, a).m_5752_();
        buffer.m_252986_(matrix, x0, y0, z0).m_85950_(r, g, b, a).m_5752_();
    }

    /**
     * Ignores the frustum and checks only that the value from m_20275_ for the camera is under
     * 1,000,000, so the ring is not dropped when the anchor is off screen.
     */
    @Override
    public boolean m_5523_(HunterExamFogWallEntity wall, Frustum frustum, double camX, double camY,
            double camZ) {
        return wall.m_20275_(camX, camY, camZ) < 1_000_000.0d;
    }

    @Override
    public ResourceLocation m_5478_(HunterExamFogWallEntity wall) {
        return InventoryMenu.f_39692_;
    }
}
