// Stand-in for Minecraft's SynchedEntityData: an entity's defined data slots and their current values.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    /** How many slots each entity class has defined so far, its superclasses' slots included. */
    private static final Map<Class<?>, Integer> SLOT_COUNTS = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /**
     * A new slot for the class: its ids follow those already taken by the class and by its
     * superclasses, so a subclass never reuses a slot of its parent.
     */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner,
                                                                  EntityDataSerializer<T> serializer) {
        int id;
        if (SLOT_COUNTS.containsKey(owner)) {
            id = SLOT_COUNTS.get(owner);
        } else {
            id = 0;
            for (Class<?> type = owner.getSuperclass(); type != null; type = type.getSuperclass()) {
                if (SLOT_COUNTS.containsKey(type)) {
                    id = SLOT_COUNTS.get(type);
                    break;
                }
            }
        }
        SLOT_COUNTS.put(owner, id + 1);
        return new EntityDataAccessor<>(id);
    }

    /** Defines the slot with its first value; a slot is defined once per entity. */
    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        if (values.containsKey(accessor.id())) {
            throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + " on " + entity);
        }
        values.put(accessor.id(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) {
            throw new IllegalArgumentException("Unknown data id " + accessor.id() + " on " + entity);
        }
        return (T) values.get(accessor.id());
    }

    /** Takes every value of the other entity's data, as the data packets bring them to a client's copy. */
    public void assignValues(SynchedEntityData other) {
        values.putAll(other.values);
    }

    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        if (!values.containsKey(accessor.id())) {
            throw new IllegalArgumentException("Unknown data id " + accessor.id() + " on " + entity);
        }
        values.put(accessor.id(), value);
    }
}
