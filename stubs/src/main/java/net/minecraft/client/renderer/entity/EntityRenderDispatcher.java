// Stand-in for Minecraft's EntityRenderDispatcher: only what this mod calls, with plain behaviour.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Map;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

/** Finds each entity's renderer: players by their skin's model, other entities by their type. */
public class EntityRenderDispatcher {
    /** The light of an entity in full daylight. */
    private static final int FULL_BRIGHT = 15 << 20 | 15 << 4;
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();
    private Map<String, PlayerRenderer> playerRenderers = Map.of();

    /** Takes the renderers built when the client loaded its resources. */
    public void setRenderers(Map<EntityType<?>, EntityRenderer<?>> renderers, Map<String, PlayerRenderer> playerRenderers) {
        this.renderers = renderers;
        this.playerRenderers = playerRenderers;
    }

    /** The player skins' renderers, by model name ("default" and "slim"). */
    public Map<String, PlayerRenderer> getSkinMap() {
        return playerRenderers;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        if (entity instanceof AbstractClientPlayer player) {
            return (EntityRenderer<? super T>) playerRenderers.get(player.getModelName());
        }
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    /**
     * Draws the entity for this frame, as the level's renderer does: when its renderer says it is in view of the
     * camera, at its place between last tick and this one, relative to the camera. Returns whether it was drawn.
     */
    public <T extends Entity> boolean render(T entity, Vec3 camera, float partialTick, PoseStack poseStack,
            MultiBufferSource buffer) {
        EntityRenderer<? super T> renderer = m_114382_(entity);
        if (!renderer.m_5523_(entity, new Frustum(), camera.f_82479_, camera.f_82480_, camera.f_82481_)) {
            return false;
        }
        Vec3 position = entity.m_20318_(partialTick);
        poseStack.m_85836_();
        poseStack.m_85837_(position.f_82479_ - camera.f_82479_, position.f_82480_ - camera.f_82480_,
                position.f_82481_ - camera.f_82481_);
        renderer.m_7392_(entity, Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_()), partialTick, poseStack,
                buffer, FULL_BRIGHT);
        poseStack.m_85849_();
        return true;
    }
}
