/*
 * Tests the server storm that pushes light Sable structures on rainy Mars. Each test starts a
 * Sable host with Mars at full rain and reads a structure's velocity from its container's physics
 * pipeline. The expected speed is 0.005, times the strength fraction, times 20, times one minus
 * mass over 600, applied along +x and -z.
 */
package com.example.northstarbridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3d;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BridgeServerMarsStormTest {
    /**
     * Tolerance for comparing the derived floating-point speeds.
     */
    private static final double EPSILON = 1.0E-9;
    private TestHost host;
    private ServerLevel mars;

    @BeforeEach
    void startOnStormyMars() {
        host = TestHost.start("sable");
        mars = host.level("northstar:mars");
        mars.setRainLevel(1.0F);
    }

    private static Vector3d wind(ServerSubLevel ship) {
        return ServerSubLevelContainer.getContainer(ship.getLevel()).physicsSystem().getPipeline()
                .getLinearVelocity(ship, new Vector3d());
    }

    @Test
    void lightStructuresGetWindScaledByStrengthAndMassAndCarryStandingPlayers() {
        ServerSubLevel light = TestHost.structure(mars, 0, 120, 0, 150);
        ServerSubLevel heavy = TestHost.structure(mars, 40, 120, 0, 600);
        BridgeConfig.setMarsStormStrengthPercent(200);
        BridgeConfig.setMarsPlayerFollowStrengthPercent(50);
        ServerPlayer player = new ServerPlayer(mars, 0);
        host.join(player, true, false);
        Sable.HELPER.setTrackingSubLevel(player, light);

        // Worked value: 0.005 × 2 (200 percent) × 20 × (1 - 150/600 = 0.75) = 0.15 blocks/s. The
        // 600-mass structure gets a factor of zero and stays still.
        host.server.tickServer();
        double speed = 0.005 * 2 * 20 * (1 - 150.0 / 600);
        assertEquals(speed, wind(light).x, EPSILON);
        assertEquals(-speed, wind(light).z, EPSILON);
        assertEquals(0, wind(heavy).length(), EPSILON);
        // The player tracking the light structure is pushed along the same +x/-z diagonal at 50
        // percent follow strength, and a motion packet is queued for the client.
        assertEquals(0.0025, player.getDeltaMovement().x, EPSILON);
        assertEquals(-0.0025, player.getDeltaMovement().z, EPSILON);
        assertInstanceOf(ClientboundSetEntityMotionPacket.class, player.connection.sent().get(0));

        // A second tick leaves the speed at 0.15.
        host.server.tickServer();
        assertEquals(speed, wind(light).x, EPSILON, "only the missing part along the wind is added");
    }

    @Test
    void noStormWithoutRainOpenSkyMarsLowAltitudeOrTheSetting() {
        ServerSubLevel covered = TestHost.structure(mars, 0, 120, 0, 10);
        // Stone at Y 200 covers the structure at Y 120, so that structure has no open sky.
        mars.setBlockAndUpdate(new BlockPos(0, 200, 0), new BlockState("minecraft:stone"));
        // Placed 100 above 320, out of the storm's reach.
        ServerSubLevel aboveCeiling = TestHost.structure(mars, 40, 320 + 100, 0, 10);
        ServerSubLevel onEarth = TestHost.structure(host.level("minecraft:overworld"), 0, 120, 0, 10);
        host.level("minecraft:overworld").setRainLevel(1.0F);
        host.server.tickServer();
        assertEquals(0, wind(covered).length(), EPSILON);
        assertEquals(0, wind(aboveCeiling).length(), EPSILON);
        assertEquals(0, wind(onEarth).length(), EPSILON);

        ServerSubLevel open = TestHost.structure(mars, 80, 120, 0, 10);
        // With the setting off, and then with rain at zero, the open structure gets no wind. With
        // both restored it gets 0.005 × 20 × (1 - 10/600) ≈ 0.0983 blocks/s at the default 100
        // percent.
        BridgeConfig.SABLE_WEATHER_ENABLED.set(false);
        host.server.tickServer();
        assertEquals(0, wind(open).length(), EPSILON);
        BridgeConfig.SABLE_WEATHER_ENABLED.set(true);
        mars.setRainLevel(0.0F);
        host.server.tickServer();
        assertEquals(0, wind(open).length(), EPSILON);
        mars.setRainLevel(1.0F);
        host.server.tickServer();
        assertEquals(0.005 * 20 * (1 - 10.0 / 600), wind(open).x, EPSILON);
    }
}
