/*
 * Tests moving Sable structures between Earth and its orbit when they cross Northstar's traversal
 * height. The setup links the overworld and orbit as neighbouring dimensions, with traversal
 * allowed. Structures are moved on scan ticks and carry their velocity, block entities and tracked
 * passengers. A player's travel event takes the structure along at once.
 */
package com.example.northstarbridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lightning.northstar.config.NorthstarConfigs;
import com.lightning.northstar.planet.data.PlanetDimension;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;

import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BridgeServerTransferTest {
    private TestHost host;
    private ServerLevel earth;
    private ServerLevel orbit;

    @BeforeEach
    void startWithEarthAndOrbit() {
        host = TestHost.start("sable");
        earth = host.level("minecraft:overworld");
        orbit = host.level("northstar:earth_orbit");
        // Each level is given the other as its neighbour, orbit above Earth, so moves can go both
        // up and down.
        earth.setNorthstarDimension(new PlanetDimension(orbit.dimension(), null, true));
        orbit.setNorthstarDimension(new PlanetDimension(null, earth.dimension(), false));
        NorthstarConfigs.server().allowDimensionTraversal.set(true);
    }

    /**
     * Fails unless the level holds exactly one structure, then returns that structure.
     */
    private static ServerSubLevel only(ServerLevel level) {
        List<ServerSubLevel> structures = SubLevelContainer.getContainer(level).getAllSubLevels();
        assertEquals(1, structures.size());
        return structures.get(0);
    }

    private void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            host.server.tickServer();
        }
    }

    @Test
    void structurePastTheLineMovesOnAScanTickWithPassengersVelocityAndBlockEntities() {
        // Starts at Y 475, above the traversal line, with a velocity of (1, 2, 3) to carry over.
        ServerSubLevel ship = TestHost.structure(earth, 10.5, 475, -3.5, 40);
        ship.latestLinearVelocity.set(1, 2, 3);
        // The block sits at a fixed offset from the plot centre, and the same offset is read in
        // the moved plot, so the contents keep their place.
        BlockPos block = ship.getPlot().getCenterBlock().offset(1, 70, 2);
        earth.setBlockAndUpdate(block, new BlockState("create:depot"));
        CompoundTag data = new CompoundTag();
        data.putString("id", "create:depot");
        data.putInt("items", 3);
        earth.setBlockEntity(BlockEntity.loadStatic(block, earth.getBlockState(block), data, RegistryAccess.EMPTY));
        EntityType<Entity> pig = new EntityType<>("minecraft:pig", Entity::new);
        Entity passenger = new Entity(pig, earth);
        passenger.setPos(11.5, 477, -3.5);
        earth.addFreshEntity(passenger);
        Sable.HELPER.setTrackingSubLevel(passenger, ship);

        // Nothing moves for four ticks and the move happens on the fifth, which matches the
        // default scan interval of 5 ticks.
        tick(4);
        assertFalse(ship.isRemoved());
        tick(1);
        assertTrue(ship.isRemoved());
        assertTrue(passenger.isRemoved());
        ServerSubLevel moved = only(orbit);
        Vector3d position = moved.logicalPose().position();
        // The arrival is placed 20 below orbit's minimum build height, with x and z kept.
        assertEquals(new Vector3d(10.5, orbit.getMinBuildHeight() - 20, -3.5), position);
        assertEquals(new Vector3d(1, 2, 3), ServerSubLevelContainer.getContainer(orbit).physicsSystem().getPipeline()
                .getLinearVelocity(moved, new Vector3d()));
        Entity arrived = orbit.getEntity(passenger.getUUID());
        assertNotNull(arrived);
        assertEquals(11.5, arrived.getX());
        // The passenger keeps its 2-block height above the structure (477 against 475) and its x.
        assertEquals(position.y + 2, arrived.getY());
        BlockPos newBlock = moved.getPlot().getCenterBlock().offset(1, 70, 2);
        assertEquals(3, orbit.getBlockEntity(newBlock).data().getInt("items"));
        assertTrue(SubLevelContainer.getContainer(earth).getAllSubLevels().isEmpty());
        // Destination chunks around the structure are loaded, checked here at two corners.
        assertTrue(orbit.hasChunk(0, -1) && orbit.hasChunk(3, 2), "destination chunks loaded around the structure");
    }

    @Test
    void playerTravelTakesTheStructureAlongAndOthersWaitOrAreStopped() {
        ServerSubLevel ship = TestHost.structure(earth, 0, 480, 0, 40);
        ServerPlayer player = new ServerPlayer(earth, 0);
        host.join(player, true, false);
        player.setPos(2, 483, 0);
        player.setDeltaMovement(new Vec3(0.1, 0, 0));
        Sable.HELPER.setTrackingSubLevel(player, ship);
        // A structure with a player tracking it is not moved on scan ticks; it waits for the
        // player's own travel.
        tick(5);
        assertFalse(ship.isRemoved(), "a structure with a player on it waits");

        // The travel event is cancelled and the player and structure are moved together. The
        // player lands at min - 20 and the structure at min - 23, keeping the 3-block gap between
        // 483 and 480, and the player's velocity is kept.
        EntityTravelToDimensionEvent travel = NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(player, orbit.dimension()));
        assertTrue(travel.isCanceled());
        assertTrue(ship.isRemoved());
        assertSame(orbit, player.level());
        assertEquals(orbit.getMinBuildHeight() - 20, player.getY());
        assertEquals(orbit.getMinBuildHeight() - 23, only(orbit).logicalPose().position().y());
        assertEquals(0.1, player.getDeltaMovement().x);

        // Placed 50 below orbit's floor, the structure goes down to Earth at Earth's max build
        // height plus the combined teleport height minus 100.
        ServerSubLevel falling = TestHost.structure(orbit, 0, orbit.getMinBuildHeight() - 50, 0, 40);
        tick(5);
        assertTrue(falling.isRemoved(), "below the line, a structure falls to the dimension below");
        int combined = NorthstarConfigs.server().getCombinedTeleportHeight();
        assertEquals(earth.getMaxBuildHeight() + combined - 100, only(earth).logicalPose().position().y());
    }

    @Test
    void nothingMovesWithTraversalOffOrBelowTheLine() {
        // Y 300 stays below the line and Y 600 is above it; with traversal off, even the high
        // structure stays through two scan periods.
        ServerSubLevel low = TestHost.structure(earth, 0, 300, 0, 40);
        ServerSubLevel high = TestHost.structure(earth, 40, 600, 0, 40);
        NorthstarConfigs.server().allowDimensionTraversal.set(false);
        tick(10);
        assertFalse(high.isRemoved());
        // Within five ticks of traversal being turned back on, the next scan moves the high
        // structure.
        NorthstarConfigs.server().allowDimensionTraversal.set(true);
        tick(5);
        assertTrue(high.isRemoved());
        assertFalse(low.isRemoved());
    }
}
