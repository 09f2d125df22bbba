/*
 * Answers client sky, cloud, weather and shader questions by reading Minecraft.getInstance().level
 * on every call, so answers follow dimension changes with nothing cached. Most sky decisions rest
 * on three inputs: whether the level's effects are Northstar SpaceEffects, whether that dimension
 * has an atmosphere, and NorthstarClient's atmosphere blend in the overworld. Weather and Mars sky
 * values come from time of day, rain level and nearby biome colors. Three static flags remember
 * the last reported Distant Horizons visibility, so that a change raises a one-shot Iris history
 * reset request, which consumeIrisHistoryResetRequest reads and clears.
 */
package com.example.northstarbridge;

import com.lightning.northstar.NorthstarClient;
import com.lightning.northstar.accessor.NorthstarLevel;
import com.lightning.northstar.client.renderer.effect.MarsEffects;
import com.lightning.northstar.client.renderer.effect.SpaceEffects;

import net.irisshaders.iris.Iris;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.neoforged.fml.ModList;

import org.joml.Vector3f;

public final class IrisSkyState {
    public static final float SPACE_SHADER_CLOUD_HEIGHT = -1.0e6F;
    /**
     * False until the first trackDistantHorizonsVisibility call, so the first reported state is
     * only recorded and never raises a reset request.
     */
    private static boolean distantHorizonsVisibilityKnown;
    private static boolean distantHorizonsHidden;
    /**
     * Set when the tracked visibility flips, and cleared only by consumeIrisHistoryResetRequest.
     */
    private static boolean irisHistoryResetRequested;

    private IrisSkyState() {
    }

    /**
     * Matches any dimension in the northstar namespace, such as northstar:mars, whatever sky
     * renderer it uses.
     */
    public static boolean isNorthstarDimension() {
        final ClientLevel level = Minecraft.getInstance().level;
        return level != null && level.dimension().location().getNamespace().equals("northstar");
    }

    public static boolean isMoonDimension() {
        final ClientLevel level = Minecraft.getInstance().level;
        return level != null && level.dimension().location().toString().equals("northstar:moon");
    }

    public static boolean isSpaceTransitionActive() {
        final ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return false;
        }
        // Since && binds tighter than ||, the blend test applies only to the overworld; any
        // SpaceEffects level counts as in transition whatever the blend.
        return usesNorthstarSkyRenderer()
            || level.dimension().location().toString().equals("minecraft:overworld") && NorthstarClient.getAtmosphereBlend() > 0.0F;
    }

    public static boolean shouldSuppressClouds() {
        // True only when suppression is enabled, the level is the overworld and the Distant
        // Horizons fade has reached zero.
        return getVanillaCloudFade() <= 0.0F;
    }

    /**
     * Returns only 0 or 1; a missing level, disabled config or any non-overworld dimension gives
     * 1, leaving clouds fully shown.
     */
    public static float getVanillaCloudFade() {
        final ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return 1.0F;
        }

        if (!BridgeConfig.isHighAltitudeCloudSuppression()) {
            return 1.0F;
        }

        if (!level.dimension().location().toString().equals("minecraft:overworld")) {
            return 1.0F;
        }

        // Snaps to a binary value, so a fade of 0.3 still gives 1.0 and only a fade at or below
        // zero gives 0.
        return BridgeClient.getDistantHorizonsFade() <= 0.0F ? 0.0F : 1.0F;
    }

    public static boolean shouldUseVacuumSpaceBackground() {
        // Only airless SpaceEffects dimensions get the full vacuum background.
        return usesNorthstarSkyRenderer() && !hasNorthstarAtmosphere();
    }

    /**
     * Returns how much of Northstar's replacement sky background should be visible
     * for the current dimension.
     *
     * <p>1.0 = pure-space dimension background. 0.0 = normal vanilla dimension
     * background.</p>
     */
    public static float getShaderSkyTransitionBlend() {
        // The vacuum check comes first, so airless dimensions get 1.0 whatever the blend;
        // SpaceEffects levels with air and the overworld use the clamped blend (1.4 becomes 1.0,
        // -0.2 becomes 0.0).
        if (shouldUseVacuumSpaceBackground()) {
            return 1.0F;
        }

        if (usesNorthstarSkyRenderer()) {
            return clamp(NorthstarClient.getAtmosphereBlend());
        }

        final ClientLevel level = Minecraft.getInstance().level;
        if (level != null && level.dimension().location().toString().equals("minecraft:overworld")) {
            return clamp(NorthstarClient.getAtmosphereBlend());
        }

        return 0.0F;
    }

    /**
     * Sun, moon and the space-dimension query all reduce to the same SpaceEffects test.
     */
    public static boolean shouldSuppressSun() {
        return usesNorthstarSkyRenderer();
    }

    public static boolean shouldSuppressMoon() {
        return usesNorthstarSkyRenderer();
    }

    public static boolean isNorthstarSpaceDimension() {
        return usesNorthstarSkyRenderer();
    }

    public static float getNorthstarWeatherType() {
        final ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return 0.0F;
        }

        // Encodes the dimension as a float code: mars 1, venus 2, and every other dimension, the
        // overworld included, 0.
        return switch (level.dimension().location().toString()) {
            case "northstar:mars" -> 1.0F;
            case "northstar:venus" -> 2.0F;
            default -> 0.0F;
        };
    }

    public static float getNorthstarWeatherStrength() {
        final ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return 0.0F;
        }

        // Rain level is interpolated with the current partial tick so it changes smoothly between
        // ticks.
        return level.getRainLevel(Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(true));
    }

    public static float getNorthstarWeatherDaylight() {
        final ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return 1.0F;
        }

        final float sunAngle = level.getTimeOfDay(Minecraft.getInstance().getTimer().getGameTimeDeltaPartialTick(true));
        // cos(2π·t)·2+0.5 is 2.5 at t=0, 0.5 at t=0.25 and -1.5 at t=0.5; the clamp to [0.125, 1]
        // keeps nights from going fully dark.
        return Math.max(0.125F, Math.min(1.0F, (float) Math.cos(sunAngle * Math.PI * 2.0) * 2.0F + 0.5F));
    }

    public static Vector3f getNorthstarMarsSkyColor() {
        final Minecraft minecraft = Minecraft.getInstance();
        final ClientLevel level = minecraft.level;
        if (level == null || !(level.effects() instanceof MarsEffects)) {
            return new Vector3f();
        }

        final BlockPos cameraPos = minecraft.gameRenderer.getMainCamera().getBlockPosition();
        final int skyColor = averageSkyColor(level, cameraPos);
        final float sunAngle = level.getTimeOfDay(minecraft.getTimer().getGameTimeDeltaPartialTick(true));
        // Same curve as the weather daylight, but the floor is 0, so the Mars sky color fades to
        // black at night.
        final float sunlightMultiplier = Math.max(0.0F, Math.min(1.0F, (float) Math.cos(sunAngle * Math.PI * 2.0) * 2.0F + 0.5F));

        // Unpacks the RGB bytes to 0..1 and scales each one; 0xFF8040 at multiplier 0.5 gives
        // about (0.5, 0.25, 0.125).
        return new Vector3f(
                (skyColor >> 16 & 255) / 255.0F * sunlightMultiplier,
                (skyColor >> 8 & 255) / 255.0F * sunlightMultiplier,
                (skyColor & 255) / 255.0F * sunlightMultiplier);
    }

    /**
     * Applies only with an active shader pack in the overworld before the atmosphere blend has
     * started.
     */
    public static boolean shouldRenderOverworldEarthMask() {
        final ClientLevel level = Minecraft.getInstance().level;
        return hasActiveIrisShaderPack()
                && level != null
                && level.dimension().location().toString().equals("minecraft:overworld")
                && NorthstarClient.getAtmosphereBlend() <= 0.0F;
    }

    /**
     * In SpaceEffects dimensions this follows the sky blend; in the overworld it rises as the
     * Distant Horizons fade falls (fade 0.25 gives 0.75); elsewhere it is 0.
     */
    public static float getComplementaryHorizonHazeSuppression() {
        if (usesNorthstarSkyRenderer()) {
            return getShaderSkyTransitionBlend();
        }

        final ClientLevel level = Minecraft.getInstance().level;
        if (level != null && level.dimension().location().toString().equals("minecraft:overworld")) {
            return 1.0F - BridgeClient.getDistantHorizonsFade();
        }

        return 0.0F;
    }

    private static boolean usesNorthstarSkyRenderer() {
        final ClientLevel level = Minecraft.getInstance().level;
        return level != null && level.effects() instanceof SpaceEffects;
    }

    private static boolean hasNorthstarAtmosphere() {
        final ClientLevel level = Minecraft.getInstance().level;
        // A RuntimeException from the dimension lookup counts as no atmosphere, which makes any
        // SpaceEffects level use the vacuum background.
        if (level instanceof NorthstarLevel northstarLevel) {
            try {
                return northstarLevel.northstar$dimension().hasAtmosphere();
            } catch (RuntimeException ignored) {
                return false;
            }
        }
        return false;
    }

    /**
     * Samples a 5×5 grid at x and z offsets -8, -4, 0, 4, 8 around the camera's height, so samples
     * is always 25 and the integer division truncates each channel's mean.
     */
    private static int averageSkyColor(final ClientLevel level, final BlockPos center) {
        int red = 0;
        int green = 0;
        int blue = 0;
        int samples = 0;

        for (int x = -8; x <= 8; x += 4) {
            for (int z = -8; z <= 8; z += 4) {
                final int color = level.getBiome(center.offset(x, 0, z)).value().getSkyColor();
                red += (color >> 16) & 255;
                green += (color >> 8) & 255;
                blue += color & 255;
                samples++;
            }
        }

        return ((red / samples) << 16) | ((green / samples) << 8) | (blue / samples);
    }

    private static float clamp(final float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    public static boolean hasActiveIrisShaderPack() {
        // Short-circuiting keeps Iris.isPackInUseQuick from being called unless the iris mod is
        // loaded.
        return ModList.get().isLoaded("iris") && Iris.isPackInUseQuick();
    }

    /**
     * For example, reports false, false, true raise a request only on the third call.
     */
    public static void trackDistantHorizonsVisibility(final boolean hidden) {
        if (distantHorizonsVisibilityKnown && distantHorizonsHidden != hidden) {
            irisHistoryResetRequested = true;
        }

        distantHorizonsVisibilityKnown = true;
        distantHorizonsHidden = hidden;
    }

    /**
     * Read-and-clear, so each raised request returns true at most once.
     */
    public static boolean consumeIrisHistoryResetRequest() {
        final boolean requested = irisHistoryResetRequested;
        irisHistoryResetRequested = false;
        return requested;
    }
}
