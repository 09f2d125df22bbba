/*
 * Mod entry point that NeoForge constructs with the mod event bus and container. It registers the
 * common and client config specs, the config screen on the client only, and game event listeners.
 * Server tick and entity travel handlers are added only when Sable is detected, while the player
 * login listener is always added.
 */
package com.example.northstarbridge;

import com.mojang.logging.LogUtils;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(NorthstarHorizonBridge.MOD_ID)
public final class NorthstarHorizonBridge {
    public static final String MOD_ID = "northstar_sable_horizon_bridge";
    public static final Logger LOGGER = LogUtils.getLogger();

    public NorthstarHorizonBridge(final IEventBus modEventBus, final ModContainer modContainer) {
        modContainer.registerConfig(ModConfig.Type.COMMON, BridgeConfig.SPEC);
        modContainer.registerConfig(ModConfig.Type.CLIENT, BridgeConfig.CLIENT_SPEC);

        // The distribution check keeps dedicated servers from running the config screen
        // registration.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            BridgeClientConfigScreenRegistration.register(modContainer);
        }

        // Decided once at construction; installing Sable later has no effect until the next
        // launch.
        if (BridgePatchRequirements.isSableInstalled()) {
            NeoForge.EVENT_BUS.addListener(BridgeServer::onServerTick);
            NeoForge.EVENT_BUS.addListener(BridgeServer::onEntityTravel);
        }

        NeoForge.EVENT_BUS.addListener(BridgeNetworking::onPlayerLoggedIn);
    }
}
