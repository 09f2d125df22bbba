// Stand-in for Sable's physics pipeline: the linear and angular velocity of each body, and teleports.
package dev.ryanhcode.sable.api.physics;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.Map;
import java.util.WeakHashMap;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class PhysicsPipeline {
    private final Map<ServerSubLevel, Vector3d[]> velocities = new WeakHashMap<>();

    public Vector3d getLinearVelocity(ServerSubLevel body, Vector3d destination) {
        return destination.set(velocities(body)[0]);
    }

    public void addLinearAndAngularVelocity(ServerSubLevel body, Vector3dc linear, Vector3dc angular) {
        Vector3d[] current = velocities(body);
        current[0].add(linear);
        current[1].add(angular);
    }

    public void resetVelocity(ServerSubLevel body) {
        velocities.remove(body);
    }

    public void teleport(ServerSubLevel body, Vector3dc position, Quaterniondc orientation) {
        body.logicalPose().position().set(position);
        body.logicalPose().orientation().set(orientation);
    }

    private Vector3d[] velocities(ServerSubLevel body) {
        return velocities.computeIfAbsent(body, ignored -> new Vector3d[] {new Vector3d(), new Vector3d()});
    }
}
