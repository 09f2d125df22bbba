// Stand-in for Sable's sub-level: a physics structure with an id and a pose.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;

import java.util.UUID;

public abstract class SubLevel {
    private final UUID uniqueId = UUID.randomUUID();
    private final Pose3d logicalPose;
    private boolean removed;

    protected SubLevel(Pose3d logicalPose) {
        this.logicalPose = logicalPose;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Pose3d logicalPose() {
        return logicalPose;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void markRemoved() {
        removed = true;
    }
}
