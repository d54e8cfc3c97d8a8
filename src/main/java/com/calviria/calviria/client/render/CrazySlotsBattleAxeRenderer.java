/*
 * Draws the flying battle axe by rendering the axe item itself, turned to face the entity's visual
 * direction, rolled by the entity's spin and scaled up as a ground item.
 */
package com.calviria.calviria.client.render;

import com.calviria.calviria.entity.CrazySlotsBattleAxeEntity;
import com.calviria.calviria.item.HunterItems;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class CrazySlotsBattleAxeRenderer extends EntityRenderer<CrazySlotsBattleAxeEntity> {
    private final ItemRenderer itemRenderer;

    public CrazySlotsBattleAxeRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.m_174025_();
        // No ground shadow is drawn under the flying axe.
        this.f_114477_ = 0.0f;
    }

    @Override
    public void m_7392_(CrazySlotsBattleAxeEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        Vec3 direction = entity.getVisualDirection();
        // Yaw is atan2(x, z), so a direction of (1, 0, 0) gives 90 degrees and (0, 0, 1) gives 0.
        float yaw = (float) Math.toDegrees(Math.atan2(direction.f_82479_, direction.f_82481_));
        // Pitch is the negated elevation above the horizontal, so straight up (0, 1, 0) gives -90
        // degrees.
        float pitch = (float) -Math.toDegrees(Math.atan2(direction.f_82480_, Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_)));

        poseStack.m_85836_();
        // Order matters: yaw about Y, then pitch about X, then spin about Z, so the spin turns the
        // axe around its own facing axis.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(entity.getSpin(partialTick)));
        poseStack.m_85841_(1.45f, 1.45f, 1.45f);
        itemRenderer.m_269128_(new ItemStack(HunterItems.CRAZY_SLOTS_BATTLE_AXE.get()), ItemDisplayContext.GROUND, packedLight, OverlayTexture.f_118083_, poseStack, bufferSource, entity.m_9236_(), entity.m_19879_());
        // Popping restores the pose before the parent renderer draws its extras.
        poseStack.m_85849_();

        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(CrazySlotsBattleAxeEntity entity) {
        // Nothing in this class reads a texture; the item renderer uses the item's own.
        return null;
    }
}
