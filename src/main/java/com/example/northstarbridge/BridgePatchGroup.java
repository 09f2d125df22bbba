/*
 * Bundles patch categories into the features a user switches on and off, with each group belonging
 * to one side. A group reads as enabled or available only when all of its categories are. Setting
 * a group writes the same value to each category, routing each one to the client or server config
 * setter by that category's own side.
 */
package com.example.northstarbridge;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;

/**
 * User-facing toggle groups. Each group can map to one or more patch categories.
 */
public enum BridgePatchGroup {
    /**
     * Five categories: toggling IRIS_SKY changes the Iris pipeline, the uniforms and three
     * Northstar overlays together.
     */
    IRIS_SKY(
            "iris_sky",
            Side.CLIENT,
            BridgePatchCategory.IRIS_PIPELINE,
            BridgePatchCategory.IRIS_UNIFORMS,
            BridgePatchCategory.NORTHSTAR_CLOUD_RENDERER,
            BridgePatchCategory.NORTHSTAR_MOON_OVERLAY,
            BridgePatchCategory.NORTHSTAR_OVERWORLD_OVERLAY
    ),
    COMPLEMENTARY(
            "complementary",
            Side.CLIENT,
            BridgePatchCategory.COMPLEMENTARY_SOURCES
    ),
    DISTANT_HORIZONS(
            "distant_horizons",
            Side.CLIENT,
            BridgePatchCategory.DISTANT_HORIZONS,
            BridgePatchCategory.DISTANT_HORIZONS_CLOUD_OVERRIDE
    ),
    SODIUM_CONFIG(
            "sodium_config",
            Side.CLIENT,
            BridgePatchCategory.SODIUM_CONFIG_METADATA,
            BridgePatchCategory.SODIUM_PATCH_FAILURE_MARKER,
            BridgePatchCategory.SODIUM_PATCH_FAILURE_WIDTH
    ),
    PLANET_MUSIC(
            "planet_music",
            Side.CLIENT,
            BridgePatchCategory.PLANET_MUSIC
    ),
    STRUCTURE_TRANSFER(
            "structure_transfer",
            Side.SERVER,
            BridgePatchCategory.STRUCTURE_TRANSFER
    ),
    MARS_WEATHER_PHYSICS(
            "mars_weather_physics",
            Side.SERVER,
            BridgePatchCategory.SABLE_MARS_WEATHER
    );

    public enum Side {
        CLIENT,
        SERVER
    }

    private final String id;
    private final Side side;
    private final List<BridgePatchCategory> categories;

    BridgePatchGroup(String id, Side side, BridgePatchCategory... categories) {
        this.id = id;
        this.side = side;
        // List.of copies the varargs into an unmodifiable list, so categories() can hand it out
        // directly.
        this.categories = List.of(categories);
    }

    public String id() {
        return this.id;
    }

    public boolean isClient() {
        return this.side == Side.CLIENT;
    }

    public boolean isServer() {
        return this.side == Side.SERVER;
    }

    public List<BridgePatchCategory> categories() {
        return this.categories;
    }

    public Component displayNameComponent() {
        return Component.translatable("northstar_sable_horizon_bridge.feature." + this.id);
    }

    /**
     * One disabled category makes the whole group read as disabled, e.g. IRIS_SKY with only
     * IRIS_UNIFORMS off returns false. Every group lists at least one category, so the
     * empty-stream true case does not arise.
     */
    public boolean isEnabled() {
        return this.categories.stream().allMatch(BridgeConfig::isPatchEnabled);
    }

    public void setEnabled(boolean enabled) {
        for (BridgePatchCategory category : this.categories) {
            // The side is taken from each category, not from the group.
            if (category.isClient()) {
                BridgeConfig.setClientPatchEnabled(category, enabled);
            } else {
                BridgeConfig.setServerPatchEnabled(category, enabled);
            }
        }
    }

    public boolean isAvailable() {
        return this.categories.stream().allMatch(BridgePatchStatus::isAvailable);
    }

    /**
     * Joins one "name: detail" part per unavailable category with "; ", and returns an empty
     * string when every category is available.
     */
    public String unavailableDetail() {
        return this.categories.stream()
                .filter(category -> !BridgePatchStatus.isAvailable(category))
                .map(category -> category.displayName() + ": " + BridgePatchStatus.detail(category))
                .collect(Collectors.joining("; "));
    }

    /**
     * Unlike BridgePatchCategory, matches only the translated text, since groups have no English
     * fallback.
     */
    public static Optional<BridgePatchGroup> fromDisplayName(String displayName) {
        return Arrays.stream(values())
                .filter(group -> group.displayNameComponent().getString().equals(displayName))
                .findFirst();
    }
}
