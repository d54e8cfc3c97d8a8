// Stand-in for Minecraft's EntityDataAccessor: one slot of an entity class's synched data, by id.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    private final int id;

    EntityDataAccessor(int id) {
        this.id = id;
    }

    int id() {
        return id;
    }
}
