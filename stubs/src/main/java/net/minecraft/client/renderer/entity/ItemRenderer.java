// Stand-in for Minecraft's ItemRenderer: only what this mod calls, with plain behaviour.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.joml.Matrix4f;

/** Draws items; the stand-in draws each as its flat sprite, one quad facing each way, a block wide. */
public class ItemRenderer {
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack poseStack,
            MultiBufferSource buffer, Level level, int seed) {
        if (stack.m_41619_()) {
            return;
        }
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(InventoryMenu.f_39692_));
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        float[][] corners = {{-0.5F, -0.5F}, {0.5F, -0.5F}, {0.5F, 0.5F}, {-0.5F, 0.5F}};
        for (int side = 0; side < 2; side++) {
            for (int i = 0; i < 4; i++) {
                float[] corner = corners[side == 0 ? i : 3 - i];
                consumer.m_252986_(pose, corner[0], corner[1], 0.0F).m_6122_(255, 255, 255, 255).m_7421_(0.0F, 0.0F)
                        .m_86008_(overlay).m_85969_(light).m_5601_(0.0F, 0.0F, side == 0 ? 1.0F : -1.0F).m_5752_();
            }
        }
    }
}
