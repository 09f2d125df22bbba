// Stand-in for Sable's helper: which sub-level each entity stands on or rides with.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;

public class SableHelper {
    private final Map<Entity, SubLevel> tracking = new WeakHashMap<>();

    public SubLevel getTrackingSubLevel(Entity entity) {
        return tracking.get(entity);
    }

    /** Host set-up: the entity now stands on the sub-level, or on none with null. */
    public void setTrackingSubLevel(Entity entity, SubLevel subLevel) {
        if (subLevel == null) {
            tracking.remove(entity);
        } else {
            tracking.put(entity, subLevel);
        }
    }

    public void untrackAll(SubLevel subLevel) {
        tracking.values().removeIf(subLevel::equals);
    }
}
