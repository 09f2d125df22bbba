// Stand-in for Sable's pose: a position and an orientation.
package dev.ryanhcode.sable.companion.math;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public class Pose3d {
    private final Vector3d position = new Vector3d();
    private final Quaterniond orientation = new Quaterniond();

    public Vector3d position() {
        return position;
    }

    public Quaterniond orientation() {
        return orientation;
    }

    /** Rotates a world-space direction into the pose's local frame. */
    public Vector3d transformNormalInverse(Vector3d normal) {
        return orientation.transformInverse(normal);
    }
}
