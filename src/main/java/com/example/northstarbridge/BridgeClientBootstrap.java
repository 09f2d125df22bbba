/*
 * Listens on the client-only mod event bus and, during client setup, queues
 * BridgeClient.initialize with enqueueWork so the first connection check and Distant Horizons sync
 * run on the main thread.
 */
package com.example.northstarbridge;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

/** Initializes the client bridge state during NeoForge client setup. */
@EventBusSubscriber(
        modid = "northstar_sable_horizon_bridge",
        value = Dist.CLIENT,
        bus = EventBusSubscriber.Bus.MOD
)
public final class BridgeClientBootstrap {
    private BridgeClientBootstrap() {}

    @SubscribeEvent
    public static void onClientSetup(final FMLClientSetupEvent event) {
        event.enqueueWork(BridgeClient::initialize);
    }
}
