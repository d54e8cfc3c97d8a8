// Stand-in for Minecraft's EntityModelSet: only what this mod calls, with plain behaviour.
package net.minecraft.client.model.geom;

import java.util.Map;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/** The layer definitions the client knows, each baked into a fresh model part tree when asked for. */
public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> definitions;

    public EntityModelSet(Map<ModelLayerLocation, LayerDefinition> definitions) {
        this.definitions = definitions;
    }

    public ModelPart m_171103_(ModelLayerLocation location) {
        LayerDefinition definition = definitions.get(location);
        if (definition == null) {
            throw new IllegalArgumentException("No model for layer " + location);
        }
        return definition.bakeRoot();
    }
}
