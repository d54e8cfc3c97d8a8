/*
 * Draws a wireframe cube centred on the barrier entity, with an edge length equal to its size, as
 * twelve light-blue line segments at alpha 0.82. It adds no transform of its own, so the cube sits
 * exactly at the entity's pose origin.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.entity.IndoorFishBarrierEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class IndoorFishBarrierRenderer extends EntityRenderer<IndoorFishBarrierEntity> {
    public IndoorFishBarrierRenderer(EntityRendererProvider.Context context) {
        super(context);
        f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(
            IndoorFishBarrierEntity barrier,
            float yaw,
            float partialTicks,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight) {
        // Every corner is at ±half, so a size of 4 gives a cube from -2 to 2 on each axis.
        float half = barrier.getSize() * 0.5f;
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer lines = bufferSource.m_6299_(RenderType.m_110504_());
        float a = 0.82f;
        // First the four bottom edges, then the four top edges, then the four vertical edges
        // joining them.
        line(matrix, lines, -half, -half, -half, half, -half, -half, a);
        line(matrix, lines, half, -half, -half, half, -half, half, a);
        line(matrix, lines, half, -half, half, -half, -half, half, a);
        line(matrix, lines, -half, -half, half, -half, -half, -half, a);
        line(matrix, lines, -half, half, -half, half, half, -half, a);
        line(matrix, lines, half, half, -half, half, half, half, a);
        line(matrix, lines, half, half, half, -half, half, half, a);
        line(matrix, lines, -half, half, half, -half, half, -half, a);
        line(matrix, lines, -half, -half, -half, -half, half, -half, a);
        line(matrix, lines, half, -half, -half, half, half, -half, a);
        line(matrix, lines, half, -half, half, half, half, half, a);
        line(matrix, lines, -half, -half, half, -half, half, half, a);
        super.m_7392_(barrier, yaw, partialTicks, poseStack, bufferSource, packedLight);
    }

    /**
     * Emits one segment as two vertices with the same colour, each carrying the segment's unit
     * direction as its normal. A line from (-2,-2,-2) to (2,-2,-2) gets the normal (1, 0, 0).
     */
    private static void line(
            Matrix4f matrix,
            VertexConsumer lines,
            float x0,
            float y0,
            float z0,
            float x1,
            float y1,
            float z1,
            float a) {
        Vector3f normal = new Vector3f(x1 - x0, y1 - y0, z1 - z0).normalize();
        lines.m_252986_(matrix, x0, y0, z0)
                .m_85950_(0.20f, 0.72f, 1.0f, a)
                .m_5601_(normal.x(), normal.y(), normal.z())
                .m_5752_();
        lines.m_252986_(matrix, x1, y1, z1)
                .m_85950_(0.20f, 0.72f, 1.0f, a)
                .m_5601_(normal.x(), normal.y(), normal.z())
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(IndoorFishBarrierEntity barrier) {
        // Returns null, since the outline is drawn from vertex colours alone.
        return null;
    }

    @Override
    public boolean m_5523_(IndoorFishBarrierEntity barrier, Frustum frustum, double camX, double camY,
            double camZ) {
        return barrier.m_20238_(new Vec3(camX, camY, camZ)) < 4096.0;
    }
}
