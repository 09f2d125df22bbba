/*
 * Keeps client-side Distant Horizons and shader sky state in step with the player's height and the
 * current server. On every client tick, and once from client setup, it first compares the live
 * connection object with the last one seen. A change resets the cached server patch state and,
 * when connected, requests status from the new server. It then recomputes a fade value from the
 * player's Y and pushes it to the Iris sky tracker and the Distant Horizons render override. A
 * separate helper reloads the active Iris pack and tells the player if that fails.
 */
package com.example.northstarbridge;

import java.io.IOException;

import net.irisshaders.iris.Iris;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/** Applies client-side shader and Distant Horizons fade state. */
@EventBusSubscriber(modid = "northstar_sable_horizon_bridge", value = Dist.CLIENT)
public final class BridgeClient {
    /**
     * Last connection seen, compared by identity; because it starts at null, the first world join
     * counts as a change and triggers a status request.
     */
    private static ClientPacketListener previousConnection;

    private BridgeClient() {}

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        trackServerConnection();
        syncDistantHorizonsRenderState();
    }

    /** Refreshes connection tracking and dynamic render state. */
    public static void initialize() {
        trackServerConnection();
        syncDistantHorizonsRenderState();
    }

    /** Reloads the active Iris shader pack, if one is in use. */
    public static boolean reloadActiveIrisShaderPack() {
        // Having no active pack counts as success, so only a failed reload yields false.
        if (!IrisSkyState.hasActiveIrisShaderPack()) {
            return true;
        }
        try {
            Iris.reload();
            return true;
        } catch (final IOException error) {
            NorthstarHorizonBridge.LOGGER.error("Could not reload the active Iris shader pack", error);
            final var player = Minecraft.getInstance().player;
            // The failure message goes to the action bar (second argument true) and is skipped
            // when no player exists, leaving only the log entry.
            if (player != null) {
                player.displayClientMessage(
                        Component.translatable(
                                "northstar_sable_horizon_bridge.shader_reload_failed"
                        ),
                        true
                );
            }
            return false;
        }
    }

    public static boolean shouldHideDistantHorizons() {
        // True only once the fade bottoms out, i.e. at or above cutoff Y plus fade height.
        return getDistantHorizonsFade() <= 0.0F;
    }

    public static float getDistantHorizonsFade() {
        if (!BridgeConfig.isPatchEnabled(BridgePatchCategory.DISTANT_HORIZONS)
                || !BridgePatchStatus.isAvailable(BridgePatchCategory.DISTANT_HORIZONS)) {
            return 1.0F;
        }

        final LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return 1.0F;
        }

        final String dimensionId = player.level()
                .dimension()
                .location()
                .toString();
        if (!BridgeConfig.isDistantHorizonsDimension(dimensionId)) {
            return 1.0F;
        }

        // Linear ramp clamped to 0..1: with cutoff 500 and fade height 64, Y 500 or lower gives 1,
        // Y 532 gives (564 - 532) / 64 = 0.5, and Y 564 or higher gives 0; fade height is at least
        // 16 by config range, so the divisor is never zero.
        return Math.max(
                0.0F,
                Math.min(
                        1.0F,
                        (BridgeConfig.DH_CUTOFF_Y.get()
                                + BridgeConfig.DH_FADE_HEIGHT.get() - (float) player.getY())
                                / BridgeConfig.DH_FADE_HEIGHT.get()
                )
        );
    }

    private static void syncDistantHorizonsRenderState() {
        if (!BridgeConfig.isPatchEnabled(BridgePatchCategory.DISTANT_HORIZONS)
                || !BridgePatchStatus.isAvailable(BridgePatchCategory.DISTANT_HORIZONS)) {
            // With the patch off or unavailable, the hidden flag is cleared and any override is
            // released, the release only when Distant Horizons reports itself loaded.
            IrisSkyState.trackDistantHorizonsVisibility(false);
            if (DistantHorizonsBridgeAccess.isLoaded()) {
                DistantHorizonsBridgeAccess.releaseRenderOverride();
            }
            return;
        }

        final LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            if (DistantHorizonsBridgeAccess.isLoaded()) {
                DistantHorizonsBridgeAccess.releaseRenderOverride();
            }
            return;
        }

        final boolean supportedDimension =
                BridgeConfig.isDistantHorizonsDimension(
                        player.level().dimension().location().toString()
                );
        // Outside a supported dimension the fade is treated as fully visible without computing it.
        final float fade = supportedDimension ? getDistantHorizonsFade() : 1.0F;
        // Inside a supported dimension the hidden flag and the override are complementary (fade 0
        // hides, anything above keeps the override on); outside one both are false.
        IrisSkyState.trackDistantHorizonsVisibility(supportedDimension && fade <= 0.0F);
        DistantHorizonsBridgeAccess.synchronizeRenderOverride(
                supportedDimension && fade > 0.0F
        );
    }

    private static void trackServerConnection() {
        final ClientPacketListener connection = Minecraft.getInstance().getConnection();
        // A reconnect yields a new listener object, so reference comparison catches it; a
        // disconnect (null) also resets state but sends no request.
        if (connection != previousConnection) {
            previousConnection = connection;
            BridgeServerPatchState.reset();
            if (connection != null) {
                BridgeClientServerPatchAccess.requestServerStatus();
            }
        }
    }
}
