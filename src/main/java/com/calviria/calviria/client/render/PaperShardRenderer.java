/*
 * Draws a flying paper scrap as two overlapping four-vertex shapes, turned to face the entity's
 * visual direction and spinning with age. The render method turns that direction into yaw and
 * pitch and adds a spin that speeds up while the entity is falling. It then scales, emits a larger
 * and a smaller shape through the same matrix and consumer, and hands off to the base renderer.
 * All colour comes from per-vertex RGBA values.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.entity.PaperShardEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class PaperShardRenderer extends EntityRenderer<PaperShardEntity> {
    public PaperShardRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(PaperShardEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        Vec3 direction = entity.getVisualDirection();
        // Yaw is atan2(x, z) in degrees, so direction (0,0,-1) gives 180 and (-1,0,0) gives -90.
        float yaw = (float)Math.toDegrees(Math.atan2(direction.f_82479_, direction.f_82481_));
        // Pitch is the negated elevation over the horizontal length: straight up (0,1,0) gives
        // -90, and a level direction gives 0.
        float pitch = (float)-Math.toDegrees(Math.atan2(direction.f_82480_, Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_)));
        float age = entity.f_19797_ + partialTick;
        float scale = entity.getScale() * (entity.isFalling() ? 0.9F : 1.0F);

        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
        // Spin grows by 9 degrees per tick while falling and 2.5 otherwise, so age 20 gives 180
        // versus 50 degrees.
        poseStack.m_252781_(Axis.f_252403_.m_252977_(age * (entity.isFalling() ? 9.0F : 2.5F)));
        poseStack.m_85841_(scale, scale, scale);

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110502_());
        // The larger shape is drawn at alpha 0.92, then a smaller, fainter one at 0.56 under the
        // same transform.
        renderPaper(matrix, consumer, 0.42F, 0.92F);
        renderPaper(matrix, consumer, 0.28F, 0.56F);
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    /**
     * Emits a skewed diamond whose corners carry 35%, 100%, 74% and 86% of alpha; at size 0.42 it
     * spans x from -0.231 to 0.294.
     */
    private static void renderPaper(Matrix4f matrix, VertexConsumer consumer, float size, float alpha) {
        vertex(matrix, consumer, -size * 0.55F, 0.0F, -size * 0.08F, 0.92F, 0.95F, 0.95F, alpha * 0.35F);
        vertex(matrix, consumer, 0.0F, size * 0.42F, 0.0F, 1.0F, 1.0F, 1.0F, alpha);
        vertex(matrix, consumer, size * 0.7F, -size * 0.05F, size * 0.04F, 0.80F, 0.84F, 0.84F, alpha * 0.74F);
        vertex(matrix, consumer, 0.0F, -size * 0.48F, 0.0F, 1.0F, 1.0F, 1.0F, alpha * 0.86F);
    }

    private static void vertex(Matrix4f matrix, VertexConsumer consumer, float x, float y, float z, float red, float green, float blue, float alpha) {
        consumer.m_252986_(matrix, x, y, z).m_85950_(red, green, blue, alpha).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(PaperShardEntity entity) {
        return null;
    }
}
