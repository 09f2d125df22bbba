/*
 * Builds two NeoForge config specs in one static initializer. SPEC holds the Distant Horizons
 * cutoff, structure scan interval and Sable weather values, plus one default-on toggle per server
 * patch category. CLIENT_SPEC holds shader and cloud toggles, fade and brightness values, and one
 * toggle per client patch category. Patch toggles live in two per-side maps that isPatchEnabled
 * routes between. Readers fall back to defaults when a value cannot be read, and every setter
 * writes then saves at once, most after clamping to a range that can be narrower than the spec's
 * own.
 */
package com.example.northstarbridge;

import java.util.EnumMap;
import java.util.Map;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Defines the server and client configuration schemas. */
public final class BridgeConfig {
    /**
     * Percent that maps to exactly DEFAULT_MARS_STORM_IMPULSE in the storm-strength conversion.
     */
    public static final int DEFAULT_MARS_STORM_STRENGTH_PERCENT = 100;
    /**
     * Impulse equal to 100 percent storm strength; the config stores the impulse, not the percent.
     */
    private static final double DEFAULT_MARS_STORM_IMPULSE = 0.005D;

    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec CLIENT_SPEC;

    public static final ModConfigSpec.IntValue DH_CUTOFF_Y;
    public static final ModConfigSpec.IntValue SCAN_INTERVAL_TICKS;
    public static final ModConfigSpec.BooleanValue SABLE_WEATHER_ENABLED;
    public static final ModConfigSpec.DoubleValue SABLE_WEATHER_MAX_MASS;
    public static final ModConfigSpec.DoubleValue SABLE_MARS_STORM_IMPULSE;
    public static final ModConfigSpec.IntValue SABLE_MARS_PLAYER_FOLLOW_STRENGTH_PERCENT;

    public static final ModConfigSpec.BooleanValue IRIS_BRIGHT_PLANET_MASKS;
    public static final ModConfigSpec.BooleanValue IRIS_HIDE_VOLUMETRIC_CLOUDS;
    public static final ModConfigSpec.BooleanValue HIGH_ALTITUDE_CLOUD_SUPPRESSION;
    public static final ModConfigSpec.BooleanValue INTERCEPT_DH_CLOUD_OVERRIDE;
    public static final ModConfigSpec.BooleanValue IRIS_SPACE_BACKGROUND_COMPAT;
    public static final ModConfigSpec.IntValue DH_FADE_HEIGHT;
    public static final ModConfigSpec.IntValue IRIS_PLANET_MASK_BRIGHTNESS_PERCENT;
    public static final ModConfigSpec.IntValue IRIS_SPACE_SHADOW_FLOOR_PERCENT;

    /**
     * Only categories whose side matches are put in each map, so a lookup for any other category
     * returns null.
     */
    private static final Map<BridgePatchCategory, ModConfigSpec.BooleanValue>
            CLIENT_PATCHES = new EnumMap<>(BridgePatchCategory.class);
    private static final Map<BridgePatchCategory, ModConfigSpec.BooleanValue>
            SERVER_PATCHES = new EnumMap<>(BridgePatchCategory.class);

    static {
        final ModConfigSpec.Builder builder = new ModConfigSpec.Builder();
        // Defined before server_patches is pushed, so these values stay outside that section.
        DH_CUTOFF_Y = builder
                .comment("Distant Horizons is enabled at or below this Y and fades out above it.")
                .defineInRange("distant_horizons.cutoff_y", 500, -64, 30000);
        SCAN_INTERVAL_TICKS = builder
                .comment(
                        "How often loaded Sable structures are checked against Northstar's "
                                + "native dimension-transfer line."
                )
                .defineInRange("transfer.scan_interval_ticks", 5, 1, 200);
        SABLE_WEATHER_ENABLED = builder
                .comment("Apply Northstar's Mars dust-storm movement to light Sable structures.")
                .define("sable_weather.enabled", true);
        SABLE_WEATHER_MAX_MASS = builder
                .comment("Sable structures at or above this total mass ignore Northstar weather impulses.")
                .defineInRange("sable_weather.max_mass", 600.0D, 1.0D, 1000000.0D);
        SABLE_MARS_STORM_IMPULSE = builder
                .comment(
                        "Martian dust-storm speed per game tick used as the target Sable wind "
                                + "speed before the light-structure response."
                )
                .defineInRange("sable_weather.mars_storm_impulse", DEFAULT_MARS_STORM_IMPULSE, 0.0D, 10.0D);
        SABLE_MARS_PLAYER_FOLLOW_STRENGTH_PERCENT = builder
                .comment(
                        "How strongly players standing on a Martian wind-driven Sable structure "
                                + "follow that structure."
                )
                .defineInRange("sable_weather.mars_player_follow_strength_percent", 100, 0, 100);

        builder.push("server_patches");
        // Each server category gets a toggle named by its id, default on, inside server_patches;
        // other categories are skipped.
        for (final BridgePatchCategory category : BridgePatchCategory.values()) {
            if (!category.isServer()) {
                continue;
            }
            SERVER_PATCHES.put(
                    category,
                    builder
                            .comment("Enable the " + category.displayName() + " server patch.")
                            .define(category.id(), true)
            );
        }
        builder.pop();
        SPEC = builder.build();

        final ModConfigSpec.Builder clientBuilder = new ModConfigSpec.Builder();
        IRIS_BRIGHT_PLANET_MASKS = clientBuilder
                .comment("Allow the Complementary compatibility patch to brighten Northstar custom sky layers.")
                .define("iris_bright_planet_masks", true);
        IRIS_HIDE_VOLUMETRIC_CLOUDS = clientBuilder
                .comment("Skip shader-pack volumetric cloud ray marching in no-cloud Northstar dimensions.")
                .define("iris_hide_volumetric_clouds", true);
        HIGH_ALTITUDE_CLOUD_SUPPRESSION = clientBuilder
                .comment(
                        "Hide vanilla clouds at Distant Horizons' transition ceiling: "
                                + "cutoff height plus fade distance."
                )
                .define("high_altitude_cloud_suppression", true);
        INTERCEPT_DH_CLOUD_OVERRIDE = clientBuilder
                .comment(
                        "Prevent Distant Horizons from changing Minecraft's vanilla cloud "
                                + "option to OFF when LOD rendering starts."
                )
                .define("intercept_dh_cloud_override", true);
        IRIS_SPACE_BACKGROUND_COMPAT = clientBuilder
                .comment("Fade Iris shader skies to Northstar's black space background above the atmosphere.")
                .define("iris_space_background_compat", true);

        clientBuilder.push("client_values");
        // Client numeric values sit in client_values, apart from the toggles above and the patch
        // toggles below.
        DH_FADE_HEIGHT = clientBuilder
                .comment("Vertical distance in blocks used to fade Distant Horizons after the cutoff height.")
                .defineInRange("distant_horizons.fade_height", 64, 16, 256);
        IRIS_PLANET_MASK_BRIGHTNESS_PERCENT = clientBuilder
                .comment("Brightness multiplier for Northstar custom sky layers in Complementary, as a percentage.")
                .defineInRange("complementary.planet_mask_brightness_percent", 100, 50, 200);
        IRIS_SPACE_SHADOW_FLOOR_PERCENT = clientBuilder
                .comment("Minimum block-shadow brightness in Northstar space dimensions for Complementary, as a percentage.")
                .defineInRange("complementary.space_shadow_floor_percent", 18, 0, 40);
        clientBuilder.pop();

        clientBuilder.push("client_patches");
        // Mirrors the server loop: one default-on toggle per client category, keyed by its id.
        for (final BridgePatchCategory category : BridgePatchCategory.values()) {
            if (!category.isClient()) {
                continue;
            }
            CLIENT_PATCHES.put(
                    category,
                    clientBuilder
                            .comment("Enable the " + category.displayName() + " client patch.")
                            .define(category.id(), true)
            );
        }
        clientBuilder.pop();
        CLIENT_SPEC = clientBuilder.build();
    }

    private BridgeConfig() {}

    public static boolean isPatchEnabled(final BridgePatchCategory category) {
        // A category marked client is looked up in the client map, everything else in the server
        // map; a missing entry (null) counts as enabled, and an unreadable value falls back to
        // true.
        final ModConfigSpec.BooleanValue patch = category.isClient()
                ? CLIENT_PATCHES.get(category)
                : SERVER_PATCHES.get(category);
        return patch == null || getBoolean(patch, true);
    }

    public static void setClientPatchEnabled(
            final BridgePatchCategory category,
            final boolean enabled
    ) {
        // Server-only categories are ignored here; setServerPatchEnabled does the mirror check.
        if (!category.isClient()) {
            return;
        }
        set(CLIENT_PATCHES.get(category), enabled);
    }

    public static void setServerPatchEnabled(
            final BridgePatchCategory category,
            final boolean enabled
    ) {
        if (!category.isServer()) {
            return;
        }
        set(SERVER_PATCHES.get(category), enabled);
    }

    /**
     * Clamps to 128..4096, narrower than the spec's -64..30000, so values set here stay inside
     * that band even though the file allows more.
     */
    public static void setDistantHorizonsCutoffY(final int cutoffY) {
        set(DH_CUTOFF_Y, clamp(cutoffY, 128, 4096));
    }

    /**
     * Same 16..256 bounds as the spec, which keeps the fade divisor above zero.
     */
    public static void setDistantHorizonsFadeHeight(final int fadeHeight) {
        set(DH_FADE_HEIGHT, clamp(fadeHeight, 16, 256));
    }

    public static void setPlanetMaskBrightnessPercent(final int percent) {
        set(IRIS_PLANET_MASK_BRIGHTNESS_PERCENT, clamp(percent, 50, 200));
    }

    public static void setIrisBrightPlanetMasks(final boolean enabled) {
        set(IRIS_BRIGHT_PLANET_MASKS, enabled);
    }

    public static void setIrisHideVolumetricClouds(final boolean enabled) {
        set(IRIS_HIDE_VOLUMETRIC_CLOUDS, enabled);
    }

    public static void setIrisSpaceBackgroundCompat(final boolean enabled) {
        set(IRIS_SPACE_BACKGROUND_COMPAT, enabled);
    }

    public static boolean isIrisBrightPlanetMasks() {
        return getBoolean(IRIS_BRIGHT_PLANET_MASKS, true);
    }

    public static boolean isIrisHideVolumetricClouds() {
        return getBoolean(IRIS_HIDE_VOLUMETRIC_CLOUDS, true);
    }

    public static void setHighAltitudeCloudSuppression(final boolean enabled) {
        set(HIGH_ALTITUDE_CLOUD_SUPPRESSION, enabled);
    }

    public static boolean isHighAltitudeCloudSuppression() {
        return getBoolean(HIGH_ALTITUDE_CLOUD_SUPPRESSION, true);
    }

    public static void setInterceptDistantHorizonsCloudOverride(
            final boolean enabled
    ) {
        set(INTERCEPT_DH_CLOUD_OVERRIDE, enabled);
    }

    public static boolean isInterceptDistantHorizonsCloudOverride() {
        return getBoolean(INTERCEPT_DH_CLOUD_OVERRIDE, true);
    }

    public static boolean isIrisSpaceBackgroundCompat() {
        return getBoolean(IRIS_SPACE_BACKGROUND_COMPAT, true);
    }

    public static void setSpaceShadowFloorPercent(final int percent) {
        set(IRIS_SPACE_SHADOW_FLOOR_PERCENT, clamp(percent, 0, 40));
    }

    /**
     * Percent to multiplier: 150 gives 1.5; with bright masks off the result is 1.0 regardless of
     * the stored percent.
     */
    public static double getPlanetMaskBrightness() {
        return isIrisBrightPlanetMasks()
                ? getInt(IRIS_PLANET_MASK_BRIGHTNESS_PERCENT, 100) / 100.0D
                : 1.0D;
    }

    /**
     * Default 18 percent gives a floor of 0.18; the spec caps it at 40, i.e. 0.4.
     */
    public static double getSpaceShadowFloor() {
        return getInt(IRIS_SPACE_SHADOW_FLOOR_PERCENT, 18) / 100.0D;
    }

    /**
     * Clamped to 1..20 although the spec accepts up to 200 from the file.
     */
    public static void setStructureScanIntervalTicks(final int ticks) {
        set(SCAN_INTERVAL_TICKS, clamp(ticks, 1, 20));
    }

    /**
     * Clamped to 50..5000 and stored as a double; the spec itself accepts 1 to 1000000.
     */
    public static void setSableWeatherMaxMass(final int mass) {
        set(SABLE_WEATHER_MAX_MASS, clamp(mass, 50, 5000));
    }

    public static int getSableWeatherMaxMass() {
        // Rounds the stored double: 600.4 gives 600, 600.5 gives 601.
        return (int) Math.round(SABLE_WEATHER_MAX_MASS.get());
    }

    public static void setMarsStormStrengthPercent(final int percent) {
        // Stores the percent as a scaled impulse: 150 percent gives 0.005 * 150 / 100 = 0.0075.
        final int clamped = clamp(percent, 0, 200);
        set(SABLE_MARS_STORM_IMPULSE, DEFAULT_MARS_STORM_IMPULSE * clamped / 100.0D);
    }

    public static int getMarsStormStrengthPercent() {
        // Reverses the scaling: 0.0075 / 0.005 * 100 = 150; the file may hold up to 10.0, which
        // would give 200000, so the result is clamped back to 0..200.
        return clamp(
                (int) Math.round(
                        SABLE_MARS_STORM_IMPULSE.get()
                                / DEFAULT_MARS_STORM_IMPULSE * 100.0D
                ),
                0,
                200
        );
    }

    public static void setMarsPlayerFollowStrengthPercent(final int percent) {
        set(SABLE_MARS_PLAYER_FOLLOW_STRENGTH_PERCENT, clamp(percent, 0, 100));
    }

    public static int getMarsPlayerFollowStrengthPercent() {
        // Returned unclamped; the spec range 0..100 bounds it.
        return SABLE_MARS_PLAYER_FOLLOW_STRENGTH_PERCENT.get();
    }

    public static boolean isDistantHorizonsDimension(final String dimensionId) {
        // && binds before ||: true for the overworld and for any northstar dimension not ending in
        // _orbit, so northstar:mars passes while northstar:mars_orbit and minecraft:the_nether do
        // not.
        return dimensionId.equals("minecraft:overworld")
                || dimensionId.startsWith("northstar:") && !dimensionId.endsWith("_orbit");
    }

    private static int clamp(final int value, final int min, final int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static boolean getBoolean(
            final ModConfigSpec.BooleanValue value,
            final boolean defaultValue
    ) {
        try {
            // Boolean.TRUE.equals turns a null value into false rather than throwing, and an
            // IllegalStateException from get() yields the given default instead.
            return Boolean.TRUE.equals(value.get());
        } catch (final IllegalStateException ignored) {
            return defaultValue;
        }
    }

    private static int getInt(final ModConfigSpec.IntValue value, final int defaultValue) {
        try {
            // Same fallback as getBoolean, for int values.
            return value.get();
        } catch (final IllegalStateException ignored) {
            return defaultValue;
        }
    }

    private static void set(final ModConfigSpec.BooleanValue value, final boolean enabled) {
        // The null guard covers patch lookups that found no entry; each change is saved at once.
        if (value != null) {
            value.set(enabled);
            value.save();
        }
    }

    private static void set(final ModConfigSpec.IntValue value, final int setting) {
        // No null check: only the static fields assigned in the initializer are passed in.
        value.set(setting);
        value.save();
    }

    private static void set(final ModConfigSpec.DoubleValue value, final double setting) {
        value.set(setting);
        value.save();
    }
}
