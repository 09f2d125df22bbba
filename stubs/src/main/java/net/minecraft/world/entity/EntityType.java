// Stand-in for Minecraft's entity type: an id and the factory that creates its entities.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Entity> PLAYER = new EntityType<>("minecraft:player", null);
    private final String id;
    private final EntityFactory<T> factory;

    public EntityType(String id, EntityFactory<T> factory) {
        this.id = id;
        this.factory = factory;
    }

    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    @Override
    public String toString() {
        return id;
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
