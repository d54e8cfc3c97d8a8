/*
 * Draws a needle projectile as one baked model, turned to face the direction the entity reports
 * through getVisualDirection rather than one derived here. Yaw and pitch come from that vector;
 * when it is close to zero length, the entity's own yaw and interpolated pitch are used instead.
 * Needles that are held or attached always take the entity yaw. The rotation and 0.8 scale sit
 * inside a pushed pose, which is popped before the base renderer runs.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.client.model.NenNeedleModel;
import com.calviria.calviria.entity.NenNeedleProjectileEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class NenNeedleProjectileRenderer extends EntityRenderer<NenNeedleProjectileEntity> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("calviria", "textures/entity/nen_needle.png");
    private final NenNeedleModel<NenNeedleProjectileEntity> model;

    public NenNeedleProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new NenNeedleModel<>(context.m_174023_(NenNeedleModel.LAYER_LOCATION));
        // A zero shadow radius means the needle casts no ground shadow.
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(NenNeedleProjectileEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        Vec3 direction = entity.getVisualDirection();
        // atan2(x, z) gives the heading about the vertical axis in degrees, for example (1, 0, 0)
        // gives 90. A squared length at or below 1e-5 counts as no direction, and the negated
        // entity yaw is used instead.
        float yaw = direction.m_82556_() > 1.0E-5
                ? (float) Math.toDegrees(Math.atan2(direction.f_82479_, direction.f_82481_))
                : -entityYaw;
        // Pitch is the negated elevation: atan2 of y over the horizontal length, so (0, 1, 1)
        // gives -45. The fallback interpolates the previous and current x rotation by partialTick.
        float pitch = direction.m_82556_() > 1.0E-5
                ? (float) -Math.toDegrees(Math.atan2(direction.f_82480_,
                Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_)))
                : Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());

        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(entity.isHeldVisual() || entity.isAttachedVisual() ? -entityYaw : yaw));
        // The fixed 90 degrees about X is added to the pitch, so even a level needle is tipped a
        // quarter turn.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0F + pitch));
        poseStack.m_85841_(0.8F, 0.8F, 0.8F);

        VertexConsumer vertex = buffer.m_6299_(RenderType.m_110458_(TEXTURE));
        this.model.m_7695_(poseStack, vertex, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        // The pose is popped before the base call, so that call sees the stack as it was passed
        // in.
        poseStack.m_85849_();

        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(NenNeedleProjectileEntity entity) {
        return TEXTURE;
    }
}
