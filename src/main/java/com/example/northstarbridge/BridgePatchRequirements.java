/*
 * Maps each patch category to the mod it needs and reports whether that mod is loaded, both for
 * gating and for explanatory text. Categories with no required mod count as satisfied.
 */
package com.example.northstarbridge;

import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLLoader;

/**
 * Runtime mod dependencies required by each patch category.
 */
public final class BridgePatchRequirements {
    private BridgePatchRequirements() {
    }

    public static boolean isSatisfied(BridgePatchCategory category) {
        String requiredModId = requiredModId(category);
        return requiredModId == null || isModLoaded(requiredModId);
    }

    public static String missingDetail(BridgePatchCategory category) {
        String requiredModId = requiredModId(category);
        // Returns null when nothing is missing, so callers must treat null as satisfied.
        if (requiredModId == null || isModLoaded(requiredModId)) {
            return null;
        }
        return Component.translatable("northstar_sable_horizon_bridge.dependency_missing", displayName(requiredModId)).getString();
    }

    public static boolean isSableInstalled() {
        return isModLoaded("sable");
    }

    private static boolean isModLoaded(String modId) {
        // ModList.get() can be null early in loading; in that case the check falls back to the
        // loader's mod file list.
        ModList modList = ModList.get();
        return modList != null
                ? modList.isLoaded(modId)
                : FMLLoader.getLoadingModList().getModFileById(modId) != null;
    }

    private static String requiredModId(BridgePatchCategory category) {
        return switch (category) {
            case IRIS_PIPELINE, IRIS_UNIFORMS, COMPLEMENTARY_SOURCES -> "iris";
            case DISTANT_HORIZONS, DISTANT_HORIZONS_CLOUD_OVERRIDE -> "distanthorizons";
            case SODIUM_CONFIG_METADATA, SODIUM_PATCH_FAILURE_MARKER, SODIUM_PATCH_FAILURE_WIDTH -> "sodium";
            case STRUCTURE_TRANSFER, SABLE_MARS_WEATHER -> "sable";
            // The Northstar and planet music categories fall here and have no requirement.
            default -> null;
        };
    }

    private static String displayName(String modId) {
        return switch (modId) {
            case "distanthorizons" -> "Distant Horizons";
            case "iris" -> "Iris";
            case "sodium" -> "Sodium";
            case "sable" -> "Sable";
            // Unknown ids are shown as the raw id.
            default -> modId;
        };
    }
}
