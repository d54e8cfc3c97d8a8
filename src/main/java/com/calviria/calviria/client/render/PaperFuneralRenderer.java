/*
 * Draws a paper whirlwind in the entity's local space as colored, untextured four-vertex shapes:
 * five rising spiral ribbons and forty small fluttering papers. The entity's fade, clamped to
 * 0..1, scales every alpha, and nothing is drawn at 0.01 or below. The entity radius sets how wide
 * the spirals open and how far the papers orbit, and age drives all motion.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.entity.PaperFuneralEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

public class PaperFuneralRenderer extends EntityRenderer<PaperFuneralEntity> {
    private static final int STRANDS = 5;
    private static final int STEPS = 52;

    public PaperFuneralRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(PaperFuneralEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        float fade = Mth.m_14036_(entity.getFade(partialTick), 0.0F, 1.0F);
        if (fade <= 0.01F) {
            return;
        }
        float age = entity.f_19797_ + partialTick;
        // The matrix is read once and shared by every vertex. The pose is never pushed or changed,
        // so everything is placed around the entity origin.
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110502_());
        float radius = entity.getRadius();

        for (int strand = 0; strand < STRANDS; strand++) {
            renderSpiral(matrix, consumer, radius, age, strand, fade);
        }
        for (int i = 0; i < 40; i++) {
            renderFlyingPaper(matrix, consumer, radius, age, i, fade);
        }
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    private static void renderSpiral(Matrix4f matrix, VertexConsumer consumer, float radius,
                                     float age, int strand, float fade) {
        // Step 1 only records its point, because the step > 1 guard means no ribbon is drawn from
        // the zero start values.
        float prevX = 0.0F;
        float prevY = 0.0F;
        float prevZ = 0.0F;
        for (int step = 1; step <= STEPS; step++) {
            float t = step / (float) STEPS;
            // Strands are spaced 2π/5 apart, each sweeping 2.35 turns over its length, and the
            // whole set turns with age.
            float angle = age * 0.12F + strand * (float) Math.PI * 2.0F / STRANDS
                    + t * (float) Math.PI * 2.0F * 2.35F;
            // Each spiral widens from 12% of the radius at its base to the full radius at its end.
            float spiralRadius = radius * (0.12F + t * 0.88F);
            float x = Mth.m_14089_(angle) * spiralRadius;
            float z = Mth.m_14031_(angle) * spiralRadius;
            // Height follows sin(t·π): it rises to 3.2 above the 0.25 base at t = 0.5 and falls
            // back. Each strand sits 0.16 higher than the previous one.
            float y = 0.25F + Mth.m_14031_(t * (float) Math.PI) * 3.2F + strand * 0.16F;
            if (step > 1) {
                renderRibbon(matrix, consumer, prevX, prevY, prevZ, x, y, z,
                        0.12F + t * 0.08F, 0.86F, 0.90F, 0.90F,
                        fade * (0.16F + t * 0.42F));
            }
            prevX = x;
            prevY = y;
            prevZ = z;
        }
    }

    private static void renderFlyingPaper(Matrix4f matrix, VertexConsumer consumer, float radius,
                                          float age, int index, float fade) {
        // The fixed step of about 2.4 radians spreads the forty papers around the circle, and
        // index mod 5 gives five different orbit speeds.
        float angle = index * 2.39996F + age * (0.035F + (index % 5) * 0.008F);
        // The orbit distance depends on index mod 13 and ranges from 18% to 90% of the radius; for
        // example, index 12 gives 0.18 + 12/13 × 0.78 = 0.90.
        float r = radius * (0.18F + (index % 13) / 13.0F * 0.78F);
        float x = Mth.m_14089_(angle) * r;
        float z = Mth.m_14031_(angle) * r;
        // Index mod 9 stacks the papers on nine levels 0.46 apart, each bobbing by up to 0.22.
        float y = 0.25F + (index % 9) * 0.46F + Mth.m_14031_(age * 0.14F + index) * 0.22F;
        float size = 0.20F + (index % 4) * 0.05F;

        // The four corners form a skewed kite around the paper center, with a different alpha at
        // each corner.
        vertex(matrix, consumer, x - size, y, z, 1.0F, 1.0F, 1.0F, fade * 0.16F);
        vertex(matrix, consumer, x, y + size * 0.90F, z + size * 0.25F, 1.0F, 1.0F, 1.0F, fade * 0.62F);
        vertex(matrix, consumer, x + size * 1.15F, y - size * 0.10F, z, 0.78F, 0.82F, 0.82F, fade * 0.42F);
        vertex(matrix, consumer, x, y - size * 0.85F, z - size * 0.20F, 1.0F, 1.0F, 1.0F, fade * 0.50F);
    }

    private static void renderRibbon(Matrix4f matrix, VertexConsumer consumer, float x0, float y0, float z0,
                                     float x1, float y1, float z1, float half, float red, float green,
                                     float blue, float alpha) {
        float dx = x1 - x0;
        float dz = z1 - z0;
        float len = Mth.m_14116_(dx * dx + dz * dz);
        // The offset is horizontal and perpendicular to the segment, with a length equal to half
        // the width. A near-vertical segment has no horizontal direction, so the offset falls back
        // to X.
        float nx = len > 0.0001F ? -dz / len * half : half;
        float nz = len > 0.0001F ? dx / len * half : 0.0F;
        // The minus-side edge keeps only 0.15 and 0.12 of the alpha, so each ribbon fades out
        // across its width.
        vertex(matrix, consumer, x0 - nx, y0, z0 - nz, red, green, blue, alpha * 0.15F);
        vertex(matrix, consumer, x0 + nx, y0, z0 + nz, red, green, blue, alpha);
        vertex(matrix, consumer, x1 + nx, y1, z1 + nz, red, green, blue, alpha * 0.90F);
        vertex(matrix, consumer, x1 - nx, y1, z1 - nz, red, green, blue, alpha * 0.12F);
    }

    private static void vertex(Matrix4f matrix, VertexConsumer consumer, float x, float y, float z,
                               float red, float green, float blue, float alpha) {
        consumer.m_252986_(matrix, x, y, z)
                .m_85950_(red, green, blue, alpha)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(PaperFuneralEntity entity) {
        // No texture is returned; the vertices written above carry only position and color.
        return null;
    }
}
