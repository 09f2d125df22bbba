/*
 * Moves Sable structures between Northstar dimensions and pushes them, and the players standing on
 * them, with Martian storm wind. onEntityTravel moves a structure when a player on it changes
 * dimension; onServerTick applies storm velocity every tick and, every scan interval, checks
 * structures without tracked players against Northstar's traversal heights. A transfer saves the
 * plot, allocates a new sub-level in the target at the same x/z, loads the plot, removes the old
 * one, then restores velocity, block entities and riders. Northstar's config is read by
 * reflection, and any reflective failure switches the feature off.
 */
package com.example.northstarbridge;

import com.lightning.northstar.accessor.NorthstarLevel;
import com.lightning.northstar.content.world.NorthstarDimensions;
import com.lightning.northstar.planet.data.PlanetDimension;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.storage.SubLevelRemovalReason;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class BridgeServer {
    /**
     * Converts per-tick amounts into the per-second units the structure velocities are treated in:
     * multiplied in applyMartianStormVelocity, divided in
     * synchronizeStandingPlayersWithMartianWind.
     */
    private static final double MINECRAFT_TICKS_PER_SECOND = 20.0;
    /**
     * The player wind vector is (0.005, 0, -0.005), so its length is about 0.00707 blocks per
     * tick.
     */
    private static final double NORTHSTAR_MARS_WIND_PER_TICK = 0.005;
    /**
     * Speeds and corrections at or below this count as zero, which also keeps divisions away from
     * near-zero lengths.
     */
    private static final double WIND_SPEED_EPSILON = 1.0E-6;

    private BridgeServer() {
    }

    /**
     * Acts only for an entity tracked by a live structure in a server level whose Northstar
     * transition, judged from the entity's own height, leads to the event's target dimension;
     * otherwise normal travel goes ahead.
     */
    public static void onEntityTravel(EntityTravelToDimensionEvent event) {
        if (!BridgeConfig.isPatchEnabled(BridgePatchCategory.STRUCTURE_TRANSFER)) {
            return;
        }
        Entity entity = event.getEntity();
        if (!(entity.level() instanceof ServerLevel origin)) {
            return;
        }
        SubLevel tracked = Sable.HELPER.getTrackingSubLevel(entity);
        if (!(tracked instanceof ServerSubLevel ship) || ship.isRemoved()) {
            return;
        }
        NativeTransition transition = findNativeTransition(origin, entity.getY(), event.getDimension());
        if (transition == null) {
            return;
        }

        // A non-player riding a structure does not travel alone; it moves only when the whole
        // structure is transferred.
        if (!(entity instanceof ServerPlayer)) {
            event.setCanceled(true);
            return;
        }

        // Example: player at y 330 on a structure centred at y 325 gives offset 5; a destination
        // of 100 puts the centre at 95, and relocateTravelers puts the player back at 100. The
        // event is cancelled only on success, so a failed transfer lets the player travel
        // normally.
        double playerOffsetY = entity.getY() - ship.logicalPose().position().y();
        if (transfer(ship, origin, transition.target, transition.destinationY - playerOffsetY)) {
            event.setCanceled(true);
        }
    }

    /**
     * Northstar's config is read at most once per call, before the level loop, and traversal
     * settings only on scan ticks.
     */
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        boolean structureTransferEnabled = BridgeConfig.isPatchEnabled(BridgePatchCategory.STRUCTURE_TRANSFER);
        boolean martianWeatherEnabled = BridgeConfig.isPatchEnabled(BridgePatchCategory.SABLE_MARS_WEATHER);
        if (!structureTransferEnabled && !martianWeatherEnabled) {
            return;
        }

        int interval = BridgeConfig.SCAN_INTERVAL_TICKS.get();
        // With an interval of 20, scans run on ticks 0, 20, 40 and so on; the interval must be
        // positive, as modulo by zero throws ArithmeticException.
        boolean scanTransfers = server.getTickCount() % interval == 0;
        // MIN_VALUE marks an unknown ceiling, which hasMartianStormAt treats as no storm.
        int atmosphereBaseHeight = martianWeatherEnabled ? northstarAtmosphereBaseHeight() : Integer.MIN_VALUE;
        NativeTraversalSettings traversalSettings = structureTransferEnabled && scanTransfers
                ? nativeTraversalSettings() : null;

        for (ServerLevel level : server.getAllLevels()) {
            ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
            if (container == null) {
                continue;
            }
            // Built once per level so each structure's riders come from a map read instead of a
            // scan over all players.
            Map<UUID, List<ServerPlayer>> standingPlayersByStructure = standingPlayersByStructure(level);

            // Iterates a copy because a transfer removes the structure from this container while
            // the loop runs.
            for (ServerSubLevel ship : List.copyOf(container.getAllSubLevels())) {
                if (ship.isRemoved()) {
                    continue;
                }
                List<ServerPlayer> standingPlayers = standingPlayersByStructure.getOrDefault(ship.getUniqueId(), List.of());
                if (martianWeatherEnabled && hasMartianStormAt(ship, level, atmosphereBaseHeight)) {
                    applyMartianStormVelocity(ship, container);
                    synchronizeStandingPlayersWithMartianWind(ship, standingPlayers);
                }

                if (!structureTransferEnabled || !scanTransfers) {
                    continue;
                }
                // Structures with tracked players are left out of the scan; onEntityTravel is the
                // path that moves a structure together with a player.
                if (!standingPlayers.isEmpty()) {
                    continue;
                }

                // A null target lets either direction match.
                NativeTransition transition = findNativeTransition(
                        level,
                        ship.logicalPose().position().y(),
                        null,
                        traversalSettings);
                if (transition != null) {
                    transfer(ship, level, transition.target, transition.destinationY);
                }
            }
        }
    }

    /**
     * Example of the ceiling test: a max build height of 320 and a base height of 100 allow storms
     * below y 420.
     */
    private static boolean hasMartianStormAt(ServerSubLevel ship, ServerLevel level, int atmosphereBaseHeight) {
        if (!BridgeConfig.SABLE_WEATHER_ENABLED.get() || level.dimension() != NorthstarDimensions.MARS) {
            return false;
        }
        Vector3dc center = ship.logicalPose().position();
        BlockPos centerPos = BlockPos.containing(center.x(), center.y(), center.z());
        // A storm needs rain, open sky at the structure's center and a position below the atmosphere ceiling.
        return level.getRainLevel(0.0F) > 0.0F
                && level.getBrightness(LightLayer.SKY, centerPos) == 15
                && atmosphereBaseHeight != Integer.MIN_VALUE
                && center.y() < level.getMaxBuildHeight() + atmosphereBaseHeight;
    }

    /**
     * Calls the static server() accessor, reads its public atmosphereBaseHeight field and calls
     * get() on that value; a missing member or a non-number result yields MIN_VALUE.
     */
    private static int northstarAtmosphereBaseHeight() {
        try {
            Object serverConfig = Class.forName("com.lightning.northstar.config.NorthstarConfigs")
                    .getMethod("server")
                    .invoke(null);
            Field field = serverConfig.getClass().getField("atmosphereBaseHeight");
            return ((Number) invokeNoArgs(field.get(serverConfig), "get")).intValue();
        } catch (ReflectiveOperationException | ClassCastException ignored) {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Mass must be finite, positive and below the configured maximum. Response falls linearly with
     * mass: max 1000 and mass 250 give 0.75, so an increment of 0.01 targets 0.01 × 20 × 0.75 =
     * 0.15 on x and -0.15 on z, a length of about 0.212.
     */
    private static void applyMartianStormVelocity(ServerSubLevel ship, ServerSubLevelContainer container) {
        double mass = ship.getMassTracker().getMass();
        double maxMass = BridgeConfig.SABLE_WEATHER_MAX_MASS.get();
        if (!Double.isFinite(mass) || mass <= 0.0 || mass >= maxMass) {
            return;
        }

        double velocityIncrement = BridgeConfig.SABLE_MARS_STORM_IMPULSE.get();
        if (velocityIncrement <= 0.0) {
            return;
        }
        double response = 1.0 - mass / maxMass;
        double targetWindSpeed = velocityIncrement * MINECRAFT_TICKS_PER_SECOND * response;
        // The world-space wind is turned into the structure's own frame, the frame the code
        // compares with the pipeline velocity.
        Vector3d localTargetWindVelocity = ship.logicalPose().transformNormalInverse(
                new Vector3d(targetWindSpeed, 0.0, -targetWindSpeed));
        double localTargetWindSpeed = localTargetWindVelocity.length();
        if (localTargetWindSpeed <= WIND_SPEED_EPSILON) {
            return;
        }

        PhysicsPipeline pipeline = container.physicsSystem().getPipeline();
        // JOML div works in place, so the target vector becomes the unit wind direction here.
        Vector3d localWindDirection = localTargetWindVelocity.div(localTargetWindSpeed);
        Vector3d localCurrentVelocity = pipeline.getLinearVelocity(ship, new Vector3d());
        // Only the velocity component along the wind axis is corrected.
        double windVelocityCorrection = localTargetWindSpeed - localCurrentVelocity.dot(localWindDirection);
        if (Math.abs(windVelocityCorrection) <= WIND_SPEED_EPSILON) {
            return;
        }
        pipeline.addLinearAndAngularVelocity(
                ship,
                localWindDirection.mul(windVelocityCorrection),
                new Vector3d());
    }

    /**
     * Strength is a configured percent turned into a fraction. For each rider the code compares
     * the structure's speed along the rider's movement with the rider's own speed: a faster
     * structure damps the rider by (1 - strength); otherwise the rider is pushed toward a wind
     * share that shrinks as the structure approaches wind speed.
     */
    private static void synchronizeStandingPlayersWithMartianWind(ServerSubLevel ship, List<ServerPlayer> standingPlayers) {
        double playerFollowStrength = BridgeConfig.getMarsPlayerFollowStrengthPercent() / 100.0;
        if (playerFollowStrength <= 0.0) {
            return;
        }

        Vector3d windPerTick = new Vector3d(
                NORTHSTAR_MARS_WIND_PER_TICK,
                0.0,
                -NORTHSTAR_MARS_WIND_PER_TICK);
        double windSpeedSquared = windPerTick.lengthSquared();
        double windSpeedPerTick = Math.sqrt(windSpeedSquared);
        // Structure velocity is divided by 20 so it is compared per tick with the player's motion.
        Vector3d shipVelocityPerTick = new Vector3d(ship.latestLinearVelocity).div(MINECRAFT_TICKS_PER_SECOND);
        double shipHorizontalSpeedPerTick = Math.sqrt(
                shipVelocityPerTick.x * shipVelocityPerTick.x
                        + shipVelocityPerTick.z * shipVelocityPerTick.z);

        for (ServerPlayer player : standingPlayers) {
            Vec3 playerVelocity = player.getDeltaMovement();
            double playerHorizontalSpeedPerTick = playerVelocity.horizontalDistance();
            // Fraction of a full wind step the player already makes along the wind: velocity
            // (0.005, 0, -0.005) gives 1, sideways or backward movement gives 0.
            double playerWindProgress = Math.max(
                    0.0,
                    (playerVelocity.x * windPerTick.x + playerVelocity.z * windPerTick.z)
                            / windSpeedSquared);
            // Signed projection of the structure's horizontal velocity onto the player's
            // direction; for a nearly still player the structure's full horizontal speed is used
            // instead.
            double shipSpeedAlongPlayerMovement = playerHorizontalSpeedPerTick <= WIND_SPEED_EPSILON
                    ? shipHorizontalSpeedPerTick
                    : (shipVelocityPerTick.x * playerVelocity.x + shipVelocityPerTick.z * playerVelocity.z)
                            / playerHorizontalSpeedPerTick;
            // The ship outpaces the player along their movement: damp the player's velocity instead of adding wind.
            if (shipSpeedAlongPlayerMovement > playerHorizontalSpeedPerTick + WIND_SPEED_EPSILON) {
                // Example: strength 0.5 halves the player's current velocity, which is also sent
                // to the client.
                Vec3 synchronizedVelocity = playerVelocity.scale(1.0 - playerFollowStrength);
                player.setDeltaMovement(synchronizedVelocity);
                player.connection.send(new ClientboundSetEntityMotionPacket(player.getId(), synchronizedVelocity));
                continue;
            }

            // Scale wind by directional alignment between the player's movement and the wind.
            double playerWindAlignment = windAlignment(playerVelocity, windPerTick, windSpeedSquared);
            double effectiveShipSpeed = Math.max(0.0, shipSpeedAlongPlayerMovement);
            // A structure at or above wind speed along the movement gives a target of 0; a still
            // structure gives the full alignment.
            double targetWindProgress = (1.0 - Math.min(1.0, effectiveShipSpeed / windSpeedPerTick))
                    * playerWindAlignment;
            // Wind only adds speed here; a player already at or past the target keeps their
            // velocity.
            if (targetWindProgress <= playerWindProgress + WIND_SPEED_EPSILON) {
                continue;
            }

            // Example: still player on a still structure with strength 0.5 gets target 1 and
            // progress 0, so (0.0025, 0, -0.0025) is added.
            Vec3 adjustedVelocity = playerVelocity.add(
                    windPerTick.x * (targetWindProgress - playerWindProgress) * playerFollowStrength,
                    0.0,
                    windPerTick.z * (targetWindProgress - playerWindProgress) * playerFollowStrength);
            player.setDeltaMovement(adjustedVelocity);
            player.connection.send(new ClientboundSetEntityMotionPacket(player.getId(), adjustedVelocity));
        }
    }

    /**
     * Cosine between the player's horizontal velocity and the wind, clamped to at least 0;
     * movement along +x alone gives about 0.707, and a still player counts as fully aligned.
     */
    private static double windAlignment(Vec3 playerVelocity, Vector3d windPerTick, double windSpeedSquared) {
        double playerHorizontalSpeedSquared = playerVelocity.x * playerVelocity.x
                + playerVelocity.z * playerVelocity.z;
        if (playerHorizontalSpeedSquared <= 1.0E-12) {
            return 1.0;
        }
        return Math.max(
                0.0,
                (playerVelocity.x * windPerTick.x + playerVelocity.z * windPerTick.z)
                        / Math.sqrt(playerHorizontalSpeedSquared * windSpeedSquared));
    }

    /**
     * Players tracked on no structure, or on a removed one, are absent from the map.
     */
    private static Map<UUID, List<ServerPlayer>> standingPlayersByStructure(ServerLevel level) {
        Map<UUID, List<ServerPlayer>> standingPlayers = new HashMap<>();
        for (ServerPlayer player : level.players()) {
            SubLevel tracked = Sable.HELPER.getTrackingSubLevel(player);
            if (tracked instanceof ServerSubLevel ship && !ship.isRemoved()) {
                standingPlayers.computeIfAbsent(ship.getUniqueId(), ignored -> new ArrayList<>()).add(player);
            }
        }
        return standingPlayers;
    }

    /**
     * This overload reads the traversal settings by reflection on every call.
     */
    private static NativeTransition findNativeTransition(ServerLevel source, double y, ResourceKey<Level> expectedTarget) {
        return findNativeTransition(source, y, expectedTarget, nativeTraversalSettings());
    }

    /**
     * Null settings mean traversal is off or unreadable. Going down triggers at y ≤ min build
     * height - 50 and arrives at the target's max + combined height - 100; going up triggers at y
     * ≥ max + combined height and arrives at the target's min - 20. Both arrival heights lie short
     * of the target's own opposite trigger, so a structure does not qualify again at once.
     * Example: min -64 triggers at -114 or below.
     */
    private static NativeTransition findNativeTransition(ServerLevel source, double y, ResourceKey<Level> expectedTarget,
                                                         NativeTraversalSettings settings) {
        if (settings == null) {
            return null;
        }

        // The cast requires the level to implement NorthstarLevel.
        PlanetDimension dimension = ((NorthstarLevel) source).northstar$dimension();

        ResourceKey<Level> below = dimension.dimensionBelow();
        // Downward is tested first, so it wins if both directions match.
        if (below != null && y <= source.getMinBuildHeight() - 50 && matches(expectedTarget, below)) {
            ServerLevel target = source.getServer().getLevel(below);
            if (target != null) {
                return new NativeTransition(target, target.getMaxBuildHeight() + settings.combinedTeleportHeight - 100);
            }
        }

        ResourceKey<Level> above = dimension.dimensionAbove();
        if (above != null && y >= source.getMaxBuildHeight() + settings.combinedTeleportHeight && matches(expectedTarget, above)) {
            ServerLevel target = source.getServer().getLevel(above);
            if (target != null) {
                return new NativeTransition(target, target.getMinBuildHeight() - 20);
            }
        }

        return null;
    }

    /**
     * Null when traversal is disabled or any reflective step or cast fails.
     */
    private static NativeTraversalSettings nativeTraversalSettings() {
        try {
            Object serverConfig = Class.forName("com.lightning.northstar.config.NorthstarConfigs")
                    .getMethod("server")
                    .invoke(null);
            if (!dimensionTraversalEnabled(serverConfig)) {
                return null;
            }
            int combinedTeleportHeight = ((Number) invokeNoArgs(serverConfig, "getCombinedTeleportHeight")).intValue();
            return new NativeTraversalSettings(combinedTeleportHeight);
        } catch (ReflectiveOperationException | ClassCastException ignored) {
            return null;
        }
    }

    /**
     * A null or non-Boolean result from get() counts as disabled.
     */
    private static boolean dimensionTraversalEnabled(Object serverConfig) throws ReflectiveOperationException {
        Field field = serverConfig.getClass().getField("allowDimensionTraversal");
        return Boolean.TRUE.equals(invokeNoArgs(field.get(serverConfig), "get"));
    }

    /**
     * getMethod sees only public methods, inherited ones included, of the target's runtime class.
     */
    private static Object invokeNoArgs(Object target, String methodName) throws ReflectiveOperationException {
        Method method = target.getClass().getMethod(methodName);
        return method.invoke(target);
    }

    /**
     * A null expectation accepts any dimension.
     */
    private static boolean matches(ResourceKey<Level> expected, ResourceKey<Level> actual) {
        return expected == null || expected.equals(actual);
    }

    /**
     * Catching Throwable also covers errors, so a failed transfer reports false and onEntityTravel
     * leaves the event alone.
     */
    private static boolean transfer(
        ServerSubLevel ship,
        ServerLevel origin,
        ServerLevel target,
        double destinationCenterY
    ) {
        // Any failure during the transfer is logged and reported as an unsuccessful transfer.
        try {
            return executeTransfer(ship, origin, target, destinationCenterY);
        } catch (Throwable error) {
            Sable.LOGGER.error("Northstar Sable Horizon Bridge failed to transfer Sable structure", error);
            return false;
        }
    }

    /**
     * Pose, velocities, old plot centre and the plot save are all taken before anything changes.
     * Missing containers or a failed plot load return false with the original structure untouched;
     * from the removal on, the transfer is committed. The destination keeps x, z and orientation
     * and only gets a new centre height.
     */
    private static boolean executeTransfer(
        ServerSubLevel ship,
        ServerLevel origin,
        ServerLevel target,
        double destinationCenterY
    ) {
        Vector3dc position = ship.logicalPose().position();
        double x = position.x();
        double y = position.y();
        double z = position.z();

        Vector3d linearVelocity = new Vector3d(ship.latestLinearVelocity);
        Vector3d angularVelocity = new Vector3d(ship.latestAngularVelocity);
        BlockPos oldCenter = ship.getPlot().getCenterBlock();
        CompoundTag plotBackup = ship.getPlot().save();

        ServerSubLevelContainer originContainer = SubLevelContainer.getContainer(origin);
        ServerSubLevelContainer targetContainer = SubLevelContainer.getContainer(target);
        if (originContainer == null || targetContainer == null) {
            return false;
        }

        // Loads the target chunks to FULL before the new structure is allocated there.
        preloadDestination(target, x, z);

        Pose3d destinationPose = new Pose3d();
        destinationPose.position().set(x, destinationCenterY, z);
        destinationPose.orientation().set(ship.logicalPose().orientation());

        ServerSubLevel destinationShip = (ServerSubLevel) targetContainer.allocateNewSubLevel(destinationPose);
        try {
            destinationShip.getPlot().load(plotBackup);
        } catch (Throwable error) {
            // Drops the half-built copy so a failed load leaves nothing behind in the target.
            targetContainer.removeSubLevel(destinationShip, SubLevelRemovalReason.REMOVED);
            return false;
        }

        // Riders are found through the structure's tracking, so they are gathered before entities
        // are kicked and the structure removed.
        List<Traveler> travelers = gatherTravelers(ship, origin, x, y, z);
        ship.getPlot().kickAllEntities();
        originContainer.removeSubLevel(ship, SubLevelRemovalReason.REMOVED);

        destinationShip.updateLastPose();
        restoreVelocity(destinationShip, targetContainer, linearVelocity, angularVelocity);
        restoreBlockEntities(plotBackup, destinationShip, oldCenter, origin.getMinBuildHeight());
        relocateTravelers(travelers, origin, target, x, destinationCenterY, z);
        return true;
    }

    /**
     * Loads a 7 × 7 square, 49 chunks, around the centre. Example: x = -1 floors to -1, and >> 4
     * keeps -1, so chunk columns -4 to 2.
     */
    private static void preloadDestination(ServerLevel target, double x, double z) {
        int centerChunkX = Mth.floor(x) >> 4;
        int centerChunkZ = Mth.floor(z) >> 4;
        for (int chunkX = centerChunkX - 3; chunkX <= centerChunkX + 3; chunkX++) {
            for (int chunkZ = centerChunkZ - 3; chunkZ <= centerChunkZ + 3; chunkZ++) {
                target.getChunk(chunkX, chunkZ, ChunkStatus.FULL, true);
            }
        }
    }

    /**
     * Offsets are measured from the structure centre so riders keep their place relative to it;
     * every tracked entity's NBT is saved, players included.
     */
    private static List<Traveler> gatherTravelers(ServerSubLevel ship, ServerLevel origin, double x, double y, double z) {
        List<Traveler> travelers = new ArrayList<>();
        for (Entity entity : origin.getAllEntities()) {
            if (entity.isRemoved()) {
                continue;
            }
            SubLevel tracked = Sable.HELPER.getTrackingSubLevel(entity);
            if (tracked == null || !ship.getUniqueId().equals(tracked.getUniqueId())) {
                continue;
            }

            CompoundTag state = new CompoundTag();
            entity.saveWithoutId(state);
            travelers.add(new Traveler(
                    entity.getUUID(),
                    entity,
                    state,
                    new Vec3(entity.getX() - x, entity.getY() - y, entity.getZ() - z),
                    entity.getDeltaMovement(),
                    entity instanceof ServerPlayer));
        }
        return travelers;
    }

    private static void relocateTravelers(
        List<Traveler> travelers,
        ServerLevel origin,
        ServerLevel target,
        double targetX,
        double targetY,
        double targetZ
    ) {
        for (Traveler traveler : travelers) {
            double x = targetX + traveler.offset.x;
            double y = targetY + traveler.offset.y;
            double z = targetZ + traveler.offset.z;

            // Players are teleported as themselves, and their saved velocity is set again and
            // sent, since the teleport may change it.
            if (traveler.player) {
                ServerPlayer player = (ServerPlayer) traveler.source;
                player.stopRiding();
                player.teleportTo(target, x, y, z, player.getYRot(), player.getXRot());
                player.setDeltaMovement(traveler.velocity);
                player.connection.send(new ClientboundSetEntityMotionPacket(player.getId(), traveler.velocity));
                continue;
            }

            // Prefers the entity currently registered under the UUID and falls back to the
            // captured reference.
            Entity source = origin.getEntity(traveler.uuid);
            if (source == null) {
                source = traveler.source;
            }
            source.remove(Entity.RemovalReason.CHANGED_DIMENSION);

            Entity destination = source.getType().create(target);
            if (destination == null) {
                continue;
            }
            // Loading the saved state comes before moveTo, so the new position overrides the saved
            // one while the loaded rotation is kept.
            destination.load(traveler.state);
            destination.moveTo(x, y, z, destination.getYRot(), destination.getXRot());
            target.addFreshEntity(destination);
        }
    }

    /**
     * Teleporting the physics body to the logical pose and resetting its velocity first makes the
     * added velocities replace any existing motion.
     */
    private static void restoreVelocity(
        ServerSubLevel destination,
        ServerSubLevelContainer container,
        Vector3d linearVelocity,
        Vector3d angularVelocity
    ) {
        PhysicsPipeline pipeline = container.physicsSystem().getPipeline();
        pipeline.teleport(destination, destination.logicalPose().position(), destination.logicalPose().orientation());
        pipeline.resetVelocity(destination);
        pipeline.addLinearAndAngularVelocity(destination, linearVelocity, angularVelocity);
    }

    /**
     * Re-applies saved block entity data at shifted positions: x and z by the change in plot
     * centre, y by the change in min build height. Example: old centre x 1000, new 3000, old min
     * -64, new 0: an entry at (1005, 10, 2003) with equal z centres moves to (3005, 74, 2003).
     */
    private static void restoreBlockEntities(
        CompoundTag plotBackup,
        ServerSubLevel destination,
        BlockPos oldCenter,
        int oldMinBuildHeight
    ) {
        // Failures here are logged as warnings; the transfer itself still counts as done.
        try {
            ServerLevel plotLevel = destination.getLevel();
            BlockPos newCenter = destination.getPlot().getCenterBlock();
            RegistryAccess registryAccess = plotLevel.registryAccess();
            int offsetX = newCenter.getX() - oldCenter.getX();
            int offsetY = plotLevel.getMinBuildHeight() - oldMinBuildHeight;
            int offsetZ = newCenter.getZ() - oldCenter.getZ();

            CompoundTag chunks = plotBackup.getCompound("chunks");
            for (String chunkKey : chunks.getAllKeys()) {
                ListTag blockEntities = chunks.getCompound(chunkKey).getList("block_entities", Tag.TAG_COMPOUND);
                for (int index = 0; index < blockEntities.size(); index++) {
                    CompoundTag original = blockEntities.getCompound(index);
                    // Skip packed entries and entries without a full position.
                    if (original.getBoolean("keepPacked")
                            || !original.contains("x") || !original.contains("y") || !original.contains("z")) {
                        continue;
                    }

                    int x = original.getInt("x") + offsetX;
                    int y = original.getInt("y") + offsetY;
                    int z = original.getInt("z") + offsetZ;
                    BlockPos blockPos = new BlockPos(x, y, z);
                    // Copies so the plot backup is not modified.
                    CompoundTag patched = original.copy();
                    patched.putInt("x", x);
                    patched.putInt("y", y);
                    patched.putInt("z", z);

                    // An existing block entity is reloaded in place; otherwise one is built only
                    // where a non-air block stands.
                    BlockEntity blockEntity = plotLevel.getBlockEntity(blockPos);
                    if (blockEntity != null) {
                        blockEntity.loadWithComponents(patched, registryAccess);
                        blockEntity.setChanged();
                        continue;
                    }

                    BlockState state = plotLevel.getBlockState(blockPos);
                    if (!state.isAir()) {
                        BlockEntity restored = BlockEntity.loadStatic(blockPos, state, patched, registryAccess);
                        if (restored != null) {
                            plotLevel.setBlockEntity(restored);
                            restored.setChanged();
                        }
                    }
                }
            }
        } catch (Throwable error) {
            Sable.LOGGER.warn("Northstar Sable Horizon Bridge could not fully restore block entities", error);
        }
    }

    /**
     * A rider's UUID, captured entity, saved NBT, offset from the structure centre, velocity and
     * whether it is a player.
     */
    private record Traveler(
        UUID uuid,
        Entity source,
        CompoundTag state,
        Vec3 offset,
        Vec3 velocity,
        boolean player
    ) {
    }

    /**
     * Target level and the centre height the structure should arrive at.
     */
    private record NativeTransition(ServerLevel target, double destinationY) {
    }

    /**
     * Only the combined teleport height is needed by findNativeTransition.
     */
    private record NativeTraversalSettings(int combinedTeleportHeight) {
    }
}
