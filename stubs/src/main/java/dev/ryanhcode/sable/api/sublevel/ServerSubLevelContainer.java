// Stand-in for Sable's server container: the level's sub-levels, each with its own plot, and its physics.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.SubLevelPlot;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class ServerSubLevelContainer extends SubLevelContainer {
    private static final int PLOT_ORIGIN = 1 << 20;
    private final ServerLevel level;
    private final List<ServerSubLevel> subLevels = new ArrayList<>();
    private final PhysicsSystem physicsSystem = new PhysicsSystem();
    private int allocated;

    public ServerSubLevelContainer(ServerLevel level) {
        this.level = level;
        register(level, this);
    }

    public List<ServerSubLevel> getAllSubLevels() {
        return List.copyOf(subLevels);
    }

    public SubLevel allocateNewSubLevel(Pose3d pose) {
        BlockPos center = new BlockPos(PLOT_ORIGIN + allocated++ * 2 * SubLevelPlot.RADIUS, level.getMinBuildHeight(), PLOT_ORIGIN);
        ServerSubLevel subLevel = new ServerSubLevel(level, pose, new SubLevelPlot(level, center));
        subLevels.add(subLevel);
        return subLevel;
    }

    public void removeSubLevel(ServerSubLevel subLevel, SubLevelRemovalReason reason) {
        subLevels.remove(subLevel);
        subLevel.markRemoved();
        physicsSystem.pipeline.resetVelocity(subLevel);
        subLevel.getPlot().clear();
    }

    public PhysicsSystem physicsSystem() {
        return physicsSystem;
    }

    public static class PhysicsSystem {
        private final PhysicsPipeline pipeline = new PhysicsPipeline();

        public PhysicsPipeline getPipeline() {
            return pipeline;
        }
    }
}
