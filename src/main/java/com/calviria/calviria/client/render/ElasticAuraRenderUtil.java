package com.calviria.calviria.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.Vec3;

/**
 * Drawing helpers shared by the elastic aura's renderers.
 */
public final class ElasticAuraRenderUtil {
    private ElasticAuraRenderUtil() {
    }

    /**
     * One line segment from (x0, y0, z0) to (x1, y1, z1) in the pose's space, for a lines buffer.
     * Both vertices carry the segment's direction as their normal, which the lines shader widens
     * the line across.
     */
    public static void renderLine(PoseStack poseStack, VertexConsumer consumer,
                                  float x0, float y0, float z0, float x1, float y1, float z1,
                                  float red, float green, float blue, float alpha) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Vec3 normal = new Vec3(x1 - x0, y1 - y0, z1 - z0).m_82541_();
        consumer.m_252986_(pose.m_252922_(), x0, y0, z0)
                .m_85950_(red, green, blue, alpha)
                .m_252939_(pose.m_252943_(), (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_)
                .m_5752_();
        consumer.m_252986_(pose.m_252922_(), x1, y1, z1)
                .m_85950_(red, green, blue, alpha)
                .m_252939_(pose.m_252943_(), (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_)
                .m_5752_();
    }
}
