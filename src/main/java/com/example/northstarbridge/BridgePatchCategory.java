/*
 * Lists each patchable piece and how it is identified: a stable id, an English fallback name, a
 * side, and either the simple name of the client mixin that carries it or, for server categories,
 * an integer used on the network. Three static lookups map back to a category from a mixin class
 * name, a network id or a shown name. Each returns the first match in declaration order, or empty.
 */
package com.example.northstarbridge;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.network.chat.Component;

/**
 * Patch categories, each tied to a client mixin or a server network id.
 */
public enum BridgePatchCategory {
    /**
     * Client categories use -1 as their network id and are never returned by fromServerNetworkId,
     * which only considers server categories.
     */
    IRIS_PIPELINE("iris_pipeline", "Iris Rendering Pipeline", Side.CLIENT, "IrisRenderingPipelineMixin", -1),
    IRIS_UNIFORMS("iris_uniforms", "Iris Sky Uniforms", Side.CLIENT, "IrisWorldInfoUniformsMixin", -1),
    COMPLEMENTARY_SOURCES("complementary_sources", "Complementary Shader Sources", Side.CLIENT, "IrisComplementaryShaderSourceMixin", -1),
    DISTANT_HORIZONS("distant_horizons", "Distant Horizons", Side.CLIENT, "DistantHorizonsRenderGateMixin", -1),
    DISTANT_HORIZONS_CLOUD_OVERRIDE("distant_horizons_cloud_override", "Distant Horizons Cloud Override Intercept", Side.CLIENT, "DistantHorizonsCloudOverrideMixin", -1),
    SODIUM_CONFIG_METADATA("sodium_config_metadata", "Sodium Config Metadata Recovery", Side.CLIENT, "SodiumConfigLoaderMetadataMixin", -1),
    SODIUM_PATCH_FAILURE_MARKER("sodium_patch_failure_marker", "Sodium Patch Failure Marker", Side.CLIENT, "SodiumPatchFailureMarkerMixin", -1),
    SODIUM_PATCH_FAILURE_WIDTH("sodium_patch_failure_width", "Sodium Patch Failure Layout", Side.CLIENT, "SodiumPatchFailureControlWidthMixin", -1),
    NORTHSTAR_CLOUD_RENDERER("northstar_cloud_renderer", "Northstar Cloud Renderer", Side.CLIENT, "NorthstarCloudSuppressionMixin", -1),
    NORTHSTAR_MOON_OVERLAY("northstar_moon_overlay", "Northstar Moon Overlay", Side.CLIENT, "NorthstarMoonPlanetPhaseMixin", -1),
    NORTHSTAR_OVERWORLD_OVERLAY("northstar_overworld_overlay", "Overworld Earth Overlay", Side.CLIENT, "NorthstarOverworldEarthMaskMixin", -1),
    PLANET_MUSIC("planet_music", "Planet Ambient Music", Side.CLIENT, "MinecraftPlanetMusicMixin", -1),
    /**
     * Server categories have no mixin name, so fromMixinClass skips them; 9 and 10 are their
     * network ids.
     */
    STRUCTURE_TRANSFER("structure_transfer", "Sable Structure Transfer", Side.SERVER, null, 9),
    SABLE_MARS_WEATHER("sable_mars_weather", "Sable Mars Weather Physics", Side.SERVER, null, 10);

    public enum Side {
        CLIENT,
        SERVER
    }

    private final String id;
    private final String fallbackName;
    private final Side side;
    private final String mixinSimpleName;
    private final int serverNetworkId;

    BridgePatchCategory(String id, String fallbackName, Side side, String mixinSimpleName, int serverNetworkId) {
        this.id = id;
        this.fallbackName = fallbackName;
        this.side = side;
        this.mixinSimpleName = mixinSimpleName;
        this.serverNetworkId = serverNetworkId;
    }

    public String id() {
        return this.id;
    }

    /**
     * Returns the fixed English fallback, not a translation; displayNameComponent gives the
     * localized text.
     */
    public String displayName() {
        return this.fallbackName;
    }

    /**
     * The key is built from the id, e.g. IRIS_PIPELINE gives
     * northstar_sable_horizon_bridge.patch.iris_pipeline.
     */
    public Component displayNameComponent() {
        return Component.translatable("northstar_sable_horizon_bridge.patch." + this.id);
    }

    public Side side() {
        return this.side;
    }

    public boolean isClient() {
        return this.side == Side.CLIENT;
    }

    public boolean isServer() {
        return this.side == Side.SERVER;
    }

    public int serverNetworkId() {
        return this.serverNetworkId;
    }

    /**
     * Matches by suffix, so a fully qualified name ending in IrisRenderingPipelineMixin yields
     * IRIS_PIPELINE. A null argument throws once it is compared against a non-null mixin name.
     */
    public static Optional<BridgePatchCategory> fromMixinClass(String mixinClassName) {
        return Arrays.stream(values())
                .filter(category -> category.mixinSimpleName != null && mixinClassName.endsWith(category.mixinSimpleName))
                .findFirst();
    }

    /**
     * For example, 10 gives SABLE_MARS_WEATHER, while -1 or any unknown id gives empty.
     */
    public static Optional<BridgePatchCategory> fromServerNetworkId(int networkId) {
        return Arrays.stream(values())
                .filter(category -> category.isServer() && category.serverNetworkId == networkId)
                .findFirst();
    }

    /**
     * Accepts either the English fallback or the resolved text of the translatable component,
     * checked in that order for each category.
     */
    public static Optional<BridgePatchCategory> fromDisplayName(String displayName) {
        return Arrays.stream(values())
                .filter(category -> category.displayName().equals(displayName)
                        || category.displayNameComponent().getString().equals(displayName))
                .findFirst();
    }
}
