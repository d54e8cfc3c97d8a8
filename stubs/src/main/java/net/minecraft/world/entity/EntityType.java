// Stand-in for Minecraft's EntityType: a registered kind of entity that creates its entities by a factory.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /** Makes one entity of the type, as an entity class's (EntityType, Level) constructor does. */
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final String id;

    private EntityType(EntityFactory<T> factory, String id) {
        this.factory = factory;
        this.id = id;
    }

    /** A new entity of this type in the level, not yet added to it. */
    public T m_20615_(Level level) {
        return factory.create(this, level);
    }

    @Override
    public String toString() {
        return "EntityType[" + id + "]";
    }

    /** Collects the factory; the category is taken and not kept, as nothing here spawns by category. */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        /** The type, built under the given id. */
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, id);
        }
    }
}
