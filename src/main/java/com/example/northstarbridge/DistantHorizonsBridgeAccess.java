/*
 * Sets and clears Distant Horizons' rendering-enabled config through its API. Each call does
 * nothing unless Distant Horizons is loaded and its config object exists.
 */
package com.example.northstarbridge;

import com.seibel.distanthorizons.api.DhApi;

import net.neoforged.fml.ModList;

/** Drives Distant Horizons' rendering override through its API, only while Distant Horizons is loaded. */
public final class DistantHorizonsBridgeAccess {
    private DistantHorizonsBridgeAccess() {}

    public static boolean isLoaded() {
        // Before the mod list exists, ModList.get() is null and the check returns false instead of
        // throwing.
        return ModList.get() != null && ModList.get().isLoaded("distanthorizons");
    }

    public static void synchronizeRenderOverride(final boolean renderingEnabled) {
        if (isLoaded() && DhApi.Delayed.configs != null) {
            DhApi.Delayed.configs.graphics().renderingEnabled().setValue(renderingEnabled);
        }
    }

    public static void releaseRenderOverride() {
        if (isLoaded() && DhApi.Delayed.configs != null) {
            // Clears the bridge's value rather than writing true.
            DhApi.Delayed.configs.graphics().renderingEnabled().clearValue();
        }
    }
}
