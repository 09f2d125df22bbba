// Stand-in for Sable's server sub-level: its level, plot, mass and latest velocities.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;

import net.minecraft.server.level.ServerLevel;

import org.joml.Vector3d;

public class ServerSubLevel extends SubLevel {
    public final Vector3d latestLinearVelocity = new Vector3d();
    public final Vector3d latestAngularVelocity = new Vector3d();
    private final ServerLevel level;
    private final SubLevelPlot plot;
    private final MassTracker massTracker = new MassTracker();
    private final Pose3d lastPose = new Pose3d();

    public ServerSubLevel(ServerLevel level, Pose3d pose, SubLevelPlot plot) {
        super(pose);
        this.level = level;
        this.plot = plot;
        plot.setOwner(this);
    }

    public ServerLevel getLevel() {
        return level;
    }

    public SubLevelPlot getPlot() {
        return plot;
    }

    public MassTracker getMassTracker() {
        return massTracker;
    }

    public void updateLastPose() {
        lastPose.position().set(logicalPose().position());
        lastPose.orientation().set(logicalPose().orientation());
    }

    public Pose3d lastPose() {
        return lastPose;
    }
}
