/*
 * Wires the client-server exchange for server patch state. A client may send three server-bound
 * messages: a patch toggle, a numeric setting, or a bare status request. The server checks the
 * sender, applies any change to BridgeConfig, and answers each accepted message with a freshly
 * built status payload. The one client-bound message hands all its fields to
 * BridgeServerPatchState.receive. onPlayerLoggedIn pushes the same status at login, and statusFor
 * is the single place that snapshot is built.
 */
package com.example.northstarbridge;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * NeoForge payload registration and status sync for server patch state.
 */
@EventBusSubscriber(modid = "northstar_sable_horizon_bridge", bus = EventBusSubscriber.Bus.MOD)
public final class BridgeNetworking {
    private BridgeNetworking() {
    }

    @SubscribeEvent
    public static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The channel version is "2". optional() lets a connection proceed when the other side
        // lacks these payloads, which is why the login path checks for the channel before sending.
        PayloadRegistrar registrar = event.registrar("2").optional();

        registrar.playToClient(
                BridgeServerPatchStatusPayload.TYPE,
                BridgeServerPatchStatusPayload.STREAM_CODEC,
                (payload, context) -> BridgeServerPatchState.receive(
                        payload.canConfigure(),
                        payload.sablePatchesAvailable(),
                        payload.structureTransferEnabled(),
                        payload.sableMarsWeatherEnabled(),
                        payload.structureScanIntervalTicks(),
                        payload.sableWeatherMaxMass(),
                        payload.marsStormStrengthPercent(),
                        payload.marsPlayerFollowStrengthPercent()
                )
        );

        registrar.playToServer(
                BridgeServerPatchTogglePayload.TYPE,
                BridgeServerPatchTogglePayload.STREAM_CODEC,
                (payload, context) -> {
                    // Only a server player with permission level 2 may change patches; anyone else
                    // gets no reply at all.
                    if (!(context.player() instanceof ServerPlayer player) || !player.hasPermissions(2)) {
                        return;
                    }
                    // A toggle for a category whose required mod is not loaded is dropped without
                    // a reply.
                    if (!BridgePatchRequirements.isSatisfied(payload.category())) {
                        return;
                    }

                    BridgeConfig.setServerPatchEnabled(payload.category(), payload.enabled());
                    // Replies after the write so the sender sees the stored state.
                    context.reply(statusFor(player));
                }
        );

        registrar.playToServer(
                BridgeServerSettingPayload.TYPE,
                BridgeServerSettingPayload.STREAM_CODEC,
                (payload, context) -> {
                    if (!(context.player() instanceof ServerPlayer player) || !player.hasPermissions(2)) {
                        return;
                    }
                    // A single check covers all settings: without Sable loaded, the message is
                    // ignored and no reply is sent.
                    if (!BridgePatchRequirements.isSableInstalled()) {
                        return;
                    }

                    applyServerSetting(payload.setting(), payload.value());
                    context.reply(statusFor(player));
                }
        );

        registrar.playToServer(
                BridgeServerPatchStatusRequestPayload.TYPE,
                BridgeServerPatchStatusRequestPayload.STREAM_CODEC,
                (payload, context) -> {
                    // Any server player may ask for status without a permission check, since the
                    // payload itself reports whether that player can configure.
                    if (context.player() instanceof ServerPlayer player) {
                        context.reply(statusFor(player));
                    }
                }
        );
    }

    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Sends only if the client registered the status channel; because the registrar is
        // optional, a client without it may still be connected.
        if (event.getEntity() instanceof ServerPlayer player
                && NetworkRegistry.hasChannel(player.connection, BridgeServerPatchStatusPayload.TYPE.id())) {
            PacketDistributor.sendToPlayer(player, statusFor(player));
        }
    }

    /**
     * canConfigure uses the same permission level 2 as the handlers. Both enabled flags are forced
     * to false when Sable is missing, e.g. a config with structure transfer on still reports
     * false. The four numeric values are sent unchanged either way.
     */
    private static BridgeServerPatchStatusPayload statusFor(ServerPlayer player) {
        boolean sablePatchesAvailable = BridgePatchRequirements.isSableInstalled();
        return new BridgeServerPatchStatusPayload(
                player.hasPermissions(2),
                sablePatchesAvailable,
                sablePatchesAvailable && BridgeConfig.isPatchEnabled(BridgePatchCategory.STRUCTURE_TRANSFER),
                sablePatchesAvailable && BridgeConfig.isPatchEnabled(BridgePatchCategory.SABLE_MARS_WEATHER),
                BridgeConfig.SCAN_INTERVAL_TICKS.get(),
                BridgeConfig.getSableWeatherMaxMass(),
                BridgeConfig.getMarsStormStrengthPercent(),
                BridgeConfig.getMarsPlayerFollowStrengthPercent()
        );
    }

    /**
     * Routes one integer to the matching BridgeConfig setter; any other setting constant falls
     * into the empty default and is ignored.
     */
    private static void applyServerSetting(BridgeServerSetting setting, int value) {
        switch (setting) {
            case STRUCTURE_SCAN_INTERVAL -> BridgeConfig.setStructureScanIntervalTicks(value);
            case MARS_MAX_MASS -> BridgeConfig.setSableWeatherMaxMass(value);
            case MARS_STORM_STRENGTH -> BridgeConfig.setMarsStormStrengthPercent(value);
            case MARS_PLAYER_FOLLOW_STRENGTH -> BridgeConfig.setMarsPlayerFollowStrengthPercent(value);
            default -> {
            }
        }
    }
}
