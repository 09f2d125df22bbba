/*
 * Describes the tuning screen as data: two fixed, ordered lists of entries, one for client
 * settings and one for server settings, plus per-side lists of feature groups. Each Toggle or
 * Slider pairs a stored value with getter and setter references, a BridgePatchGroup dependency,
 * translation keys and a ReloadBehavior. Section entries act as headings placed before the entries
 * they head. Nothing here reads or writes values itself; a consumer walks a list in order, calls
 * getter to show the current value and setter to store a change. The class holds no mutable state
 * and cannot be instantiated.
 */
package com.example.northstarbridge;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

/**
 * Config UI schema for tuning entries.
 */
public final class BridgeConfigSchema {
    /**
     * Follow-up recorded for each entry, for use after its value changes; the schema only stores
     * it, and the consumer decides what each constant triggers.
     */
    public enum ReloadBehavior {
        NONE,
        RENDERER_UPDATE,
        ASSET_RELOAD
    }

    /**
     * Sealed to exactly Section, Toggle and Slider, so a switch over an Entry can cover all three
     * without a default branch.
     */
    public sealed interface Entry permits Section, Toggle, Slider {
    }

    /**
     * Carries only a heading key and no value. Its meaning comes from its position in the list,
     * since it precedes the entries it groups, so list order matters.
     */
    public record Section(String titleKey) implements Entry {
    }

    /**
     * A boolean setting: getter supplies the live value to display and setter receives the new
     * one. defaultValue is stored alongside for the consumer to use, and dependency names the
     * feature group the setting belongs to.
     */
    public record Toggle(
            String id,
            String titleKey,
            String tooltipKey,
            BridgePatchGroup dependency,
            boolean defaultValue,
            BooleanSupplier getter,
            Consumer<Boolean> setter,
            ReloadBehavior reloadBehavior
    ) implements Entry {
    }

    /**
     * An integer setting described by minimum, maximum and defaultValue; in every entry with a
     * literal default, that default lies within the range, e.g. dh_cutoff_y spans 128 to 4096 with
     * default 500. valueKey is a further translation key paired with the number, such as
     * value.blocks_y or value.percent.
     */
    public record Slider(
            String id,
            String titleKey,
            String tooltipKey,
            String valueKey,
            BridgePatchGroup dependency,
            int minimum,
            int maximum,
            int defaultValue,
            IntSupplier getter,
            IntConsumer setter,
            ReloadBehavior reloadBehavior
    ) implements Entry {
    }

    /**
     * Client entries in display order: a Distant Horizons heading with two sliders and two
     * toggles, then three Complementary option toggles, then two Complementary value sliders.
     * Every getter and setter here goes through BridgeConfig. The reload behavior is set per entry
     * rather than per section, e.g. the Complementary option toggles mix ASSET_RELOAD and NONE.
     */
    private static final List<Entry> CLIENT_TUNING = List.of(
            new Section("group.distant_horizons_values"),
            new Slider(
                    "dh_cutoff_y",
                    "value.dh_cutoff_y",
                    "value.dh_cutoff_y.tooltip",
                    "value.blocks_y",
                    BridgePatchGroup.DISTANT_HORIZONS,
                    128,
                    4096,
                    500,
                    BridgeConfig.DH_CUTOFF_Y::get,
                    BridgeConfig::setDistantHorizonsCutoffY,
                    ReloadBehavior.RENDERER_UPDATE
            ),
            new Slider(
                    "dh_fade_height",
                    "value.dh_fade_height",
                    "value.dh_fade_height.tooltip",
                    "value.blocks",
                    BridgePatchGroup.DISTANT_HORIZONS,
                    16,
                    256,
                    64,
                    BridgeConfig.DH_FADE_HEIGHT::get,
                    BridgeConfig::setDistantHorizonsFadeHeight,
                    ReloadBehavior.RENDERER_UPDATE
            ),
            new Toggle(
                    "high_altitude_cloud_suppression",
                    "value.high_altitude_cloud_suppression",
                    "value.high_altitude_cloud_suppression.tooltip",
                    BridgePatchGroup.DISTANT_HORIZONS,
                    true,
                    BridgeConfig::isHighAltitudeCloudSuppression,
                    BridgeConfig::setHighAltitudeCloudSuppression,
                    ReloadBehavior.RENDERER_UPDATE
            ),
            new Toggle(
                    "intercept_dh_cloud_override",
                    "value.intercept_dh_cloud_override",
                    "value.intercept_dh_cloud_override.tooltip",
                    BridgePatchGroup.DISTANT_HORIZONS,
                    true,
                    BridgeConfig::isInterceptDistantHorizonsCloudOverride,
                    BridgeConfig::setInterceptDistantHorizonsCloudOverride,
                    ReloadBehavior.RENDERER_UPDATE
            ),
            new Section("group.complementary_options"),
            new Toggle(
                    "iris_space_background_compat",
                    "value.iris_space_background_compat",
                    "value.iris_space_background_compat.tooltip",
                    BridgePatchGroup.COMPLEMENTARY,
                    true,
                    BridgeConfig::isIrisSpaceBackgroundCompat,
                    BridgeConfig::setIrisSpaceBackgroundCompat,
                    ReloadBehavior.ASSET_RELOAD
            ),
            new Toggle(
                    "iris_hide_volumetric_clouds",
                    "value.iris_hide_volumetric_clouds",
                    "value.iris_hide_volumetric_clouds.tooltip",
                    BridgePatchGroup.COMPLEMENTARY,
                    true,
                    BridgeConfig::isIrisHideVolumetricClouds,
                    BridgeConfig::setIrisHideVolumetricClouds,
                    ReloadBehavior.ASSET_RELOAD
            ),
            new Toggle(
                    "iris_bright_planet_masks",
                    "value.iris_bright_planet_masks",
                    "value.iris_bright_planet_masks.tooltip",
                    BridgePatchGroup.COMPLEMENTARY,
                    true,
                    BridgeConfig::isIrisBrightPlanetMasks,
                    BridgeConfig::setIrisBrightPlanetMasks,
                    ReloadBehavior.NONE
            ),
            new Section("group.complementary_values"),
            new Slider(
                    "planet_mask_brightness",
                    "value.planet_mask_brightness",
                    "value.planet_mask_brightness.tooltip",
                    "value.percent",
                    BridgePatchGroup.COMPLEMENTARY,
                    50,
                    200,
                    100,
                    BridgeConfig.IRIS_PLANET_MASK_BRIGHTNESS_PERCENT::get,
                    BridgeConfig::setPlanetMaskBrightnessPercent,
                    ReloadBehavior.NONE
            ),
            new Slider(
                    "space_shadow_floor",
                    "value.space_shadow_floor",
                    "value.space_shadow_floor.tooltip",
                    "value.percent",
                    BridgePatchGroup.COMPLEMENTARY,
                    0,
                    40,
                    18,
                    BridgeConfig.IRIS_SPACE_SHADOW_FLOOR_PERCENT::get,
                    BridgeConfig::setSpaceShadowFloorPercent,
                    ReloadBehavior.NONE
            )
    );

    /**
     * Server entries; unlike the client list, their getters and setters go through
     * BridgeClientServerPatchAccess rather than BridgeConfig, and each one uses
     * ReloadBehavior.NONE. The storm slider takes its default from
     * BridgeConfig.DEFAULT_MARS_STORM_STRENGTH_PERCENT instead of a literal.
     */
    private static final List<Entry> SERVER_TUNING = List.of(
            new Section("group.structure_transfer_values"),
            new Slider(
                    "structure_scan_interval",
                    "value.structure_scan_interval",
                    "value.structure_scan_interval.tooltip",
                    "value.ticks",
                    BridgePatchGroup.STRUCTURE_TRANSFER,
                    1,
                    20,
                    5,
                    BridgeClientServerPatchAccess::getStructureScanIntervalTicks,
                    BridgeClientServerPatchAccess::setStructureScanIntervalTicks,
                    ReloadBehavior.NONE
            ),
            new Section("group.mars_weather_values"),
            new Slider(
                    "mars_weather_max_mass",
                    "value.mars_weather_max_mass",
                    "value.mars_weather_max_mass.tooltip",
                    "value.mass",
                    BridgePatchGroup.MARS_WEATHER_PHYSICS,
                    50,
                    5000,
                    600,
                    BridgeClientServerPatchAccess::getSableWeatherMaxMass,
                    BridgeClientServerPatchAccess::setSableWeatherMaxMass,
                    ReloadBehavior.NONE
            ),
            new Slider(
                    "mars_storm_strength",
                    "value.mars_storm_strength",
                    "value.mars_storm_strength.tooltip",
                    "value.percent",
                    BridgePatchGroup.MARS_WEATHER_PHYSICS,
                    0,
                    200,
                    BridgeConfig.DEFAULT_MARS_STORM_STRENGTH_PERCENT,
                    BridgeClientServerPatchAccess::getMarsStormStrengthPercent,
                    BridgeClientServerPatchAccess::setMarsStormStrengthPercent,
                    ReloadBehavior.NONE
            ),
            new Slider(
                    "mars_player_follow_strength",
                    "value.mars_player_follow_strength",
                    "value.mars_player_follow_strength.tooltip",
                    "value.percent",
                    BridgePatchGroup.MARS_WEATHER_PHYSICS,
                    0,
                    100,
                    100,
                    BridgeClientServerPatchAccess::getMarsPlayerFollowStrengthPercent,
                    BridgeClientServerPatchAccess::setMarsPlayerFollowStrengthPercent,
                    ReloadBehavior.NONE
            )
    );

    /**
     * Private so the class serves only as a holder of static schema data.
     */
    private BridgeConfigSchema() {
    }

    /**
     * Client-side groups in enum declaration order: IRIS_SKY, COMPLEMENTARY, DISTANT_HORIZONS,
     * SODIUM_CONFIG, PLANET_MUSIC.
     */
    public static List<BridgePatchGroup> clientFeatureGroups() {
        return featureGroups(BridgePatchGroup.Side.CLIENT);
    }

    /**
     * Server-side groups, STRUCTURE_TRANSFER then MARS_WEATHER_PHYSICS.
     */
    public static List<BridgePatchGroup> serverFeatureGroups() {
        return featureGroups(BridgePatchGroup.Side.SERVER);
    }

    /**
     * Returns the shared list built with List.of, which is unmodifiable, so callers cannot add,
     * remove or reorder entries.
     */
    public static List<Entry> clientTuningEntries() {
        return CLIENT_TUNING;
    }

    public static List<Entry> serverTuningEntries() {
        return SERVER_TUNING;
    }

    /**
     * Keeps groups whose isClient() equals whether the requested side is CLIENT, so SERVER selects
     * every non-client group. The result follows values() order and, coming from Stream.toList, is
     * unmodifiable.
     */
    private static List<BridgePatchGroup> featureGroups(BridgePatchGroup.Side side) {
        return Arrays.stream(BridgePatchGroup.values())
                .filter(group -> group.isClient() == (side == BridgePatchGroup.Side.CLIENT))
                .toList();
    }
}
