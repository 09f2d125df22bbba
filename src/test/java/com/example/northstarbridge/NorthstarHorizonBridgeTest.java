/*
 * Starts the bridge once with Sable installed and once without, and checks which parts are wired
 * up in each case. Both cases register COMMON and CLIENT configs and a config screen factory. The
 * status the server sends at login, the cancelling of a passenger's dimension travel and the
 * removal of a high structure during server ticks depend on Sable. Each pass builds its own host,
 * levels and player, because TestHost.start replaces the global event bus.
 */
package com.example.northstarbridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lightning.northstar.planet.data.PlanetDimension;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;

import org.junit.jupiter.api.Test;

class NorthstarHorizonBridgeTest {
    @Test
    void startRegistersConfigsAndListenersAndServerListenersOnlyWithSable() {
        for (boolean sable : new boolean[] {true, false}) {
            // A fresh start per pass, so listeners registered in the Sable pass cannot act in the
            // pass without Sable.
            TestHost host = sable ? TestHost.start("sable") : TestHost.start();
            assertEquals(Set.of(ModConfig.Type.COMMON, ModConfig.Type.CLIENT), host.container.configs().keySet());
            assertTrue(host.container.getCustomExtension(IConfigScreenFactory.class).isPresent());

            ServerLevel orbit = host.level("northstar:earth_orbit");
            ServerLevel earth = host.level("minecraft:overworld");
            // Earth gets Northstar data with orbit above it, nothing below it and an atmosphere.
            earth.setNorthstarDimension(new PlanetDimension(orbit.dimension(), null, true));
            // Cleared so that the detail read below can only come from this login.
            BridgeServerPatchState.reset();
            // The server has the mod but is not integrated. The detail then says the player lacks
            // operator permission when Sable is present, and says the server has no Sable when it
            // is not.
            host.join(new ServerPlayer(earth, 0), true, false);
            assertEquals(sable ? "You need operator permission to change server settings." : "The server does not run Sable.",
                    BridgeServerPatchState.unavailableDetail().getString(), "status pushed at login");

            // Two structures of mass 10: "waiting" at y 100 and "rising" at y 500.
            ServerSubLevel waiting = TestHost.structure(earth, 0, 100, 0, 10);
            ServerSubLevel rising = TestHost.structure(earth, 40, 500, 40, 10);
            Entity passenger = new Entity(new EntityType<>("minecraft:pig", Entity::new), earth);
            earth.addFreshEntity(passenger);
            // The pig is tracked on the low structure but stands at y 500. Its travel to orbit is
            // cancelled only when Sable is present.
            Sable.HELPER.setTrackingSubLevel(passenger, waiting);
            passenger.setPos(0, 500, 0);
            EntityTravelToDimensionEvent travel = NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(passenger, orbit.dimension()));
            assertEquals(sable, travel.isCanceled(), "travel listener");

            // Five server ticks. With Sable, the structure at y 500 is removed, while the one at y
            // 100 is never removed.
            for (int tick = 0; tick < 5; tick++) {
                host.server.tickServer();
            }
            assertEquals(sable, rising.isRemoved(), "server tick listener");
            assertFalse(waiting.isRemoved());
        }
    }
}
