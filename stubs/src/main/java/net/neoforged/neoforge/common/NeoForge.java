// Stand-in for NeoForge's game event bus holder; the bus itself is the real net.neoforged:bus.
// The field is not final here: a host that starts a new game session in the same JVM gives it a new bus.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    public static IEventBus EVENT_BUS = BusBuilder.builder().build();

    private NeoForge() {
    }
}
