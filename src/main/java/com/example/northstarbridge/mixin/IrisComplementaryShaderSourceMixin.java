/*
 * Rewrites the GLSL sources of a Complementary shader pack after Iris has loaded its include
 * graph, so the pack reads extra bridge uniforms that control sky, fog, weather, clouds, Distant
 * Horizons depth and lighting. The constructor hook flattens each file node into one string,
 * checks for the Complementary signature text, then confirms that every text anchor the enabled
 * patches depend on is present. Only when all anchors are found does it apply the plain string
 * replacements and swap the rebuilt node map into the graph. The outcome is reported through
 * BridgePatchStatus, and any missing anchor leaves every file untouched.
 */
package com.example.northstarbridge.mixin;

import com.example.northstarbridge.BridgeConfig;
import com.example.northstarbridge.BridgePatchCategory;
import com.example.northstarbridge.BridgePatchStatus;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.irisshaders.iris.shaderpack.include.AbsolutePackPath;
import net.irisshaders.iris.shaderpack.include.FileNode;
import net.irisshaders.iris.shaderpack.include.IncludeGraph;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * remap = false keeps Mixin from remapping member names, since the target is an Iris class and not
 * a Minecraft one.
 */
@Mixin(value = IncludeGraph.class, remap = false)
public class IrisComplementaryShaderSourceMixin {
    // cloudHeight value at or below which the shader treats the view as being in space
    private static final String SPACE_SENTINEL = "-999999.0";

    @Shadow
    @Final
    @Mutable
    private ImmutableMap<AbsolutePackPath, FileNode> nodes;

    /**
     * Injecting at RETURN means the constructor has already loaded every include node, so the
     * whole pack can be inspected at once.
     */
    @Inject(method = "<init>(Ljava/nio/file/Path;Lcom/google/common/collect/ImmutableList;Z)V", at = @At("RETURN"))
    private void northstarSableHorizonBridge$patchComplementarySources(
            Path shaderPackRoot,
            ImmutableList<AbsolutePackPath> startingPaths,
            boolean ignored,
            CallbackInfo ci
    ) {
        // A disabled category returns silently and records no status.
        if (!BridgeConfig.isPatchEnabled(BridgePatchCategory.COMPLEMENTARY_SOURCES)) {
            return;
        }

        boolean spaceBackgroundCompat = BridgeConfig.isIrisSpaceBackgroundCompat();
        boolean hideVolumetricClouds = BridgeConfig.isIrisHideVolumetricClouds();
        // When neither Iris option is on, there is nothing to patch, because every rewrite below
        // is gated by one of these two flags.
        if (!spaceBackgroundCompat && !hideVolumetricClouds) {
            return;
        }

        // Each node's lines are joined with "\n" so that the multi-line anchors, which use "\n"
        // plus exact indentation, can match. LinkedHashMap keeps the graph's iteration order, so
        // the rebuilt map lists paths in the same order.
        Map<AbsolutePackPath, String> sources = new LinkedHashMap<>();
        for (Map.Entry<AbsolutePackPath, FileNode> entry : nodes.entrySet()) {
            sources.put(entry.getKey(), String.join("\n", entry.getValue().getLines()));
        }
        // A pack without the signature is reported as validated with a note, not as failed, and is
        // left unchanged.
        if (!isComplementarySourceGraph(sources)) {
            BridgePatchStatus.markValidated(
                    BridgePatchCategory.COMPLEMENTARY_SOURCES,
                    "No active Complementary shader source graph."
            );
            return;
        }

        // Checking every anchor before any change makes patching all-or-nothing. A single missing
        // anchor marks the category failed and keeps the original nodes.
        List<String> missingAnchors = findMissingAnchors(sources, spaceBackgroundCompat, hideVolumetricClouds);
        if (!missingAnchors.isEmpty()) {
            BridgePatchStatus.markFailed(
                    BridgePatchCategory.COMPLEMENTARY_SOURCES,
                    "Complementary source anchors missing: " + String.join(", ", missingAnchors)
            );
            return;
        }
        // Success is recorded before the rewrite runs; the rewrite itself only performs
        // replacements and has no failure path.
        BridgePatchStatus.markValidated(
                BridgePatchCategory.COMPLEMENTARY_SOURCES,
                "Complementary shader source anchors verified."
        );

        ImmutableMap.Builder<AbsolutePackPath, FileNode> patchedNodes = ImmutableMap.builder();
        for (Map.Entry<AbsolutePackPath, String> entry : sources.entrySet()) {
            String source = entry.getValue();
            // The path string decides which file-specific patches apply, while the
            // path-independent patches inspect every file.
            String patchedSource = patchSource(entry.getKey().getPathString(), source);
            // An unchanged source keeps its original FileNode. A changed one is split on any line
            // break with limit -1, so trailing empty lines survive: "a\nb\n" becomes ["a", "b",
            // ""].
            patchedNodes.put(
                    entry.getKey(),
                    source.equals(patchedSource)
                            ? nodes.get(entry.getKey())
                            : new FileNode(entry.getKey(), ImmutableList.copyOf(patchedSource.split("\\R", -1)))
            );
        }
        // Replacing the shadowed field publishes the patched graph to whatever reads the nodes
        // after construction.
        nodes = patchedNodes.build();
    }

    /**
     * Reads the config flags again instead of taking the values the hook checked. The uniform
     * patch runs first and whenever either flag is set, because every later replacement refers to
     * the bridge uniform names it declares.
     */
    private static String patchSource(String path, String source) {
        String patched = source;
        if (BridgeConfig.isIrisSpaceBackgroundCompat() || BridgeConfig.isIrisHideVolumetricClouds()) {
            patched = patchUniforms(path, patched);
        }
        if (BridgeConfig.isIrisSpaceBackgroundCompat()) {
            patched = patchSkyBasic(path, patched);
            patched = patchSkyTextured(path, patched);
            patched = patchDistantHorizonsTerrain(path, patched);
            // Unlike the path-checked steps, this one scans every file for the depth-texture reads
            // it replaces.
            patched = suppressDistantHorizonsRetainedDepth(patched);
            patched = patchVenusAcidRain(path, patched);
            patched = suppressComplementaryFog(path, patched);
            patched = suppressComplementaryVolumetricLight(path, patched);
            patched = suppressComplementaryCloudShadows(path, patched);
            patched = suppressDistantHorizonsTemporalHistory(path, patched);
            // Also runs on every file; in gbuffers_skybasic.glsl the earlier sky patch has already
            // rewritten this marker, so nothing matches there a second time.
            patched = preserveNorthstarStars(patched);
            patched = liftNorthstarShadowAmbient(patched);
        }
        if (BridgeConfig.isIrisHideVolumetricClouds()) {
            // Cloud suppression is applied without a path filter and finds its targets by content
            // in isMainCloudsSource and the composite marker.
            patched = suppressVolumetricClouds(patched);
        }
        return patched;
    }

    /**
     * One file containing the signature is enough to treat the whole graph as Complementary.
     */
    private static boolean isComplementarySourceGraph(Map<AbsolutePackPath, String> sources) {
        for (String source : sources.values()) {
            if (source.contains("Complementary Shaders by EminGT")) {
                return true;
            }
        }
        return false;
    }

    private static List<String> findMissingAnchors(
            Map<AbsolutePackPath, String> sources,
            boolean spaceBackgroundCompat,
            boolean hideVolumetricClouds
    ) {
        List<String> missing = new ArrayList<>();
        // The uniforms anchor is required for either option, since both option paths depend on the
        // declarations inserted after it.
        requireAnchor(sources, "/lib/uniforms.glsl", "uniform float cloudHeight = 192.0;", "lib/uniforms.glsl [cloudHeight]", missing);
        if (spaceBackgroundCompat) {
            // Each label records the file and the anchor role, and missing labels are joined into
            // the failure message.
            requireAnchor(sources, "/program/gbuffers_skybasic.glsl", "if (vanillaStars > 0.5) {\n            discard;\n        }", "gbuffers_skybasic.glsl [stars]", missing);
            requireAnchor(sources, "/program/gbuffers_skybasic.glsl", "color.rgb = GetSky(VdotU, VdotS, dither, true, false);", "gbuffers_skybasic.glsl [sky]", missing);
            requireAnchor(sources, "/program/gbuffers_skybasic.glsl", "color.rgb += GetStars(starCoord, VdotU, VdotS);", "gbuffers_skybasic.glsl [shader stars]", missing);
            requireAnchor(sources, "/program/gbuffers_skybasic.glsl", "float sunMoonMixer = sqrt1(sunSizeFactor2 * (absVdotS - sunSizeFactor1));", "gbuffers_skybasic.glsl [celestials]", missing);
            requireAnchor(sources, "/program/gbuffers_skytextured.glsl", "color.rgb *= glColor.rgb;", "gbuffers_skytextured.glsl [custom sky]", missing);
            requireAnchor(sources, "/program/gbuffers_skytextured.glsl", "if (isSun || isMoon) {", "gbuffers_skytextured.glsl [sun moon]", missing);
            requireAnchor(sources, "/program/gbuffers_skytextured.glsl", "if (sunSideCheck) isSun = true; // Workaround for sun rendering as MC_RENDER_STAGE_MOON in some Iris versions", "gbuffers_skytextured.glsl [Iris 1.8 sun]", missing);
            requireAnchor(sources, "/program/gbuffers_skytextured.glsl", "bool isMoon = renderStage == MC_RENDER_STAGE_MOON;", "gbuffers_skytextured.glsl [moon stage]", missing);
            requireAnchor(sources, "/program/gbuffers_skytextured.glsl", "color.rgb *= color.rgb * smoothstep1(sqrt1(max0(VdotU)));", "gbuffers_skytextured.glsl [sky layer]", missing);
            requireAnchor(sources, "/program/gbuffers_skytextured.glsl", "#ifdef SUN_MOON_DURING_RAIN\n            color.a *= 1.0 - 0.8 * rainFactor;\n        #else\n            color.a *= 1.0 - rainFactor;\n        #endif", "gbuffers_skytextured.glsl [rain alpha]", missing);
            requireAnchor(sources, "/program/gbuffers_weather.glsl", "data.g = float(color.r + color.g < 1.5);", "gbuffers_weather.glsl [acid rain]", missing);
            requireAnchor(sources, "/program/composite1.glsl", "bool isSnow = rainData.g == 0.0;\n                float blocklight = rainData.b;\n\n                vec3 rainColor = isSnow ? vec3(1.0, 1.0, 1.0) : vec3(0.925, 0.96, 1.0);", "composite1.glsl [rain type]", missing);
            requireAnchor(sources, "/program/composite1.glsl", "rainColor += lightFog * (1.0 + 4.0 * rainData.g) + color.rgb * rainData.g * 0.25;", "composite1.glsl [rain color]", missing);
            requireAnchor(sources, "/lib/atmospherics/fog/mainFog.glsl", "void DoFog(inout vec4 color, inout float skyFade, float lViewPos, vec3 playerPos, float VdotU, float VdotS, float dither, bool isReflection, float lBlockPos) {", "mainFog.glsl [fog entry]", missing);
            requireAnchor(sources, "/lib/atmospherics/fog/mainFog.glsl", "if (fog > 0.0) {\n            fog = clamp(fog, 0.0, 1.0);", "mainFog.glsl [fog blend]", missing);
            requireAnchor(sources, "/lib/atmospherics/volumetricLight/volumetricLight.glsl", "float vlMult = 1.0 - maxBlindnessDarkness;", "volumetricLight.glsl [light]", missing);
            requireAnchor(sources, "/lib/lighting/cloudShadows.glsl", "return cloudShadow;", "cloudShadows.glsl [shadow]", missing);
            requireAnchor(sources, "/lib/antialiasing/taa.glsl", "void DoTAA(inout vec3 color, inout vec3 temp, float z1) {", "taa.glsl [history]", missing);
            requireAnchor(sources, "/lib/antialiasing/taa.glsl", "if (dhDepth < 1.0) {", "taa.glsl [DH depth]", missing);
            requireAnchor(sources, "/program/dh_terrain.glsl", "color.a *= smoothstep(far * 0.4, far * 0.6, lengthCylinder);\n    if (color.a < min(dither, 1.0)) discard;", "dh_terrain.glsl [fade]", missing);
            // This anchor is searched in every file, and only the opening of the DoLighting call
            // is checked. liftNorthstarShadowAmbient needs the full three-line call and leaves a
            // source unchanged when that exact text is absent.
            requireAnyAnchor(sources, "DoLighting(color, shadowMult, playerPos, viewPos, lViewPos, geoNormal, normalM, dither,", "block lighting [shadow floor]", missing);
        }
        // Mirrors the two shapes suppressVolumetricClouds recognises, so hiding clouds fails
        // validation when neither shape exists anywhere.
        if (hideVolumetricClouds && !hasVolumetricCloudAnchor(sources)) {
            missing.add("volumetric cloud entry point");
        }
        return missing;
    }

    /**
     * A file that is not in the graph and a file without the anchor are both recorded as the same
     * missing label.
     */
    private static void requireAnchor(
            Map<AbsolutePackPath, String> sources,
            String pathSuffix,
            String anchor,
            String label,
            List<String> missing
    ) {
        String source = sourceFor(sources, pathSuffix);
        if (source == null || !source.contains(anchor)) {
            missing.add(label);
        }
    }

    /**
     * Adds the label only after every source has been scanned without a match; an empty map always
     * counts as missing.
     */
    private static void requireAnyAnchor(
            Map<AbsolutePackPath, String> sources,
            String anchor,
            String label,
            List<String> missing
    ) {
        for (String source : sources.values()) {
            if (source.contains(anchor)) {
                return;
            }
        }
        missing.add(label);
    }

    /**
     * Matches by path suffix and returns the first hit in map order, or null when no path ends
     * with the suffix.
     */
    private static String sourceFor(Map<AbsolutePackPath, String> sources, String pathSuffix) {
        for (Map.Entry<AbsolutePackPath, String> entry : sources.entrySet()) {
            if (entry.getKey().getPathString().endsWith(pathSuffix)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Accepts either the file that defines GetClouds or a caller that has both the
     * GetClouds(cloudLinearDepth call and the cloudZCheck test.
     */
    private static boolean hasVolumetricCloudAnchor(Map<AbsolutePackPath, String> sources) {
        for (String source : sources.values()) {
            if (isMainCloudsSource(source) || (source.contains("GetClouds(cloudLinearDepth") && source.contains("if (z0 > cloudZCheck) {"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only gbuffers_skybasic.glsl is changed; the four replacements add space-star output, sky
     * blending, star fading and celestial suppression.
     */
    private static String patchSkyBasic(String path, String source) {
        if (!path.endsWith("/program/gbuffers_skybasic.glsl")) {
            return source;
        }

        // In space, which means cloudHeight at or below the sentinel, vanilla star fragments are
        // written with their vertex colour to buffer 0 instead of being discarded.
        String patched = source.replace(
                "if (vanillaStars > 0.5) {\n            discard;\n        }",
                "if (vanillaStars > 0.5) {\n            if (cloudHeight <= " + SPACE_SENTINEL + ") {\n                color = glColor;\n                /* DRAWBUFFERS:0 */\n                gl_FragData[0] = color;\n                return;\n            }\n            discard;\n        }"
        );

        // Weather type above 1.5 uses a fixed yellow tint scaled by weatherDaylight, and above 0.5
        // uses marsSkyColor. The result is then mixed toward black by the clamped spaceSkyBlend.
        // With skyBlend 1, horizonHaze 1 and VdotU 0.1, smoothstep gives 0.5, so horizonFade is
        // 0.5 and the sky is halved; any weather type sets the fade to zero.
        patched = patched.replace(
                "color.rgb = GetSky(VdotU, VdotS, dither, true, false);",
                "float northstarSableHorizonBridge_skyBlend = clamp(northstarSableHorizonBridge_spaceSkyBlend, 0.0, 1.0);\n" +
                        "        vec3 northstarSableHorizonBridge_surfaceSkyColor = GetSky(VdotU, VdotS, dither, true, false);\n" +
                        "        if (northstarSableHorizonBridge_weatherType > 1.5) {\n" +
                        "            northstarSableHorizonBridge_surfaceSkyColor = vec3(0.975, 0.914, 0.471) * northstarSableHorizonBridge_weatherDaylight;\n" +
                        "        } else if (northstarSableHorizonBridge_weatherType > 0.5) {\n" +
                        "            northstarSableHorizonBridge_surfaceSkyColor = northstarSableHorizonBridge_marsSkyColor;\n" +
                        "        }\n" +
                        "        color.rgb = mix(northstarSableHorizonBridge_surfaceSkyColor, vec3(0.0), northstarSableHorizonBridge_skyBlend);\n" +
                        "        float northstarSableHorizonBridge_horizonFade = northstarSableHorizonBridge_horizonHaze * northstarSableHorizonBridge_skyBlend * (1.0 - smoothstep(0.0, 0.2, VdotU));\n" +
                        "        if (northstarSableHorizonBridge_weatherType > 0.5) {\n" +
                        "            northstarSableHorizonBridge_horizonFade = 0.0;\n" +
                        "        }\n" +
                        "        color.rgb *= 1.0 - northstarSableHorizonBridge_horizonFade;"
        );

        // Uses the skyBlend local declared by the sky replacement above, which is why both
        // skybasic anchors are required together.
        patched = patched.replace(
                "color.rgb += GetStars(starCoord, VdotU, VdotS);",
                "color.rgb += GetStars(starCoord, VdotU, VdotS) * (1.0 - northstarSableHorizonBridge_skyBlend);"
        );

        // A suppress value of 1 zeroes sunMoonMixer, and values in between scale it linearly.
        return patched.replace(
                "float sunMoonMixer = sqrt1(sunSizeFactor2 * (absVdotS - sunSizeFactor1));",
                "float sunMoonMixer = sqrt1(sunSizeFactor2 * (absVdotS - sunSizeFactor1)) * (1.0 - northstarSableHorizonBridge_suppressVanillaCelestials);"
        );
    }

    /**
     * gbuffers_weather.glsl tags weather type above 1.5 with data.g = 0.5; composite1.glsl reads
     * that tag back as acid rain.
     */
    private static String patchVenusAcidRain(String path, String source) {
        if (path.endsWith("/program/gbuffers_weather.glsl")) {
            return source.replace(
                    "data.g = float(color.r + color.g < 1.5);",
                    "data.g = northstarSableHorizonBridge_weatherType > 1.5\n" +
                            "                ? 0.5\n" +
                            "                : float(color.r + color.g < 1.5);"
            );
        }
        if (!path.endsWith("/program/composite1.glsl")) {
            return source;
        }

        // A value within 0.125 of 0.5 counts as acid rain and gets a green-yellow colour. Snow
        // still requires exactly 0.0. rainKind clamps the channel to at most 1.0.
        String patched = source.replace(
                "bool isSnow = rainData.g == 0.0;\n                float blocklight = rainData.b;\n\n                vec3 rainColor = isSnow ? vec3(1.0, 1.0, 1.0) : vec3(0.925, 0.96, 1.0);",
                "bool isAcidRain = abs(rainData.g - 0.5) < 0.125;\n" +
                        "                bool isSnow = rainData.g == 0.0;\n" +
                        "                float rainKind = min(rainData.g, 1.0);\n" +
                        "                float blocklight = rainData.b;\n\n" +
                        "                vec3 rainColor = isAcidRain ? vec3(0.76, 1.0, 0.06)\n" +
                        "                        : isSnow ? vec3(1.0, 1.0, 1.0) : vec3(0.925, 0.96, 1.0);"
        );
        // Depends on rainKind from the previous replacement. For acid rain, rainKind 0.5 gives
        // lightFog * 3.0 plus color * 0.125.
        return patched.replace(
                "rainColor += lightFog * (1.0 + 4.0 * rainData.g) + color.rgb * rainData.g * 0.25;",
                "rainColor += lightFog * (1.0 + 4.0 * rainKind) + color.rgb * rainKind * 0.25;"
        );
    }

    /**
     * The declared defaults make the patched shaders neutral until values are supplied. With haze
     * 0, blend 0, dhFade 1 and weather type 0, sky, fog and Distant Horizons terrain compute as
     * before.
     */
    private static String patchUniforms(String path, String source) {
        if (!path.endsWith("/lib/uniforms.glsl")) {
            return source;
        }

        return source.replace(
                "uniform float cloudHeight = 192.0;",
                "uniform float cloudHeight = 192.0;\n" +
                        "uniform float northstarSableHorizonBridge_horizonHaze = 0.0;\n" +
                        "uniform float northstarSableHorizonBridge_spaceSkyBlend = 0.0;\n" +
                        "uniform float northstarSableHorizonBridge_dhFade = 1.0;\n" +
                        "uniform float northstarSableHorizonBridge_lowOverworldEarthMask = 0.0;\n" +
                        "uniform float northstarSableHorizonBridge_suppressVanillaCelestials = 0.0;\n" +
                        "uniform float northstarSableHorizonBridge_weatherType = 0.0;\n" +
                        "uniform float northstarSableHorizonBridge_weatherStrength = 0.0;\n" +
                        "uniform float northstarSableHorizonBridge_weatherDaylight = 1.0;\n" +
                        "uniform vec3 northstarSableHorizonBridge_marsSkyColor = vec3(0.0);\n" +
                        "uniform float northstarSableHorizonBridge_planetMaskBrightness = 1.0;\n" +
                        "uniform float northstarSableHorizonBridge_spaceShadowFloor = 0.18;"
        );
    }

    private static String patchDistantHorizonsTerrain(String path, String source) {
        if (!path.endsWith("/program/dh_terrain.glsl")) {
            return source;
        }
        String marker = "color.a *= smoothstep(far * 0.4, far * 0.6, lengthCylinder);\n    if (color.a < min(dither, 1.0)) discard;";
        // A dhFade of zero or less discards every Distant Horizons fragment. Otherwise the
        // distance fade is scaled, so dhFade 0.5 halves the alpha beyond far * 0.6, and more
        // fragments fall below the dither threshold.
        return source.replace(
                marker,
                "if (northstarSableHorizonBridge_dhFade <= 0.0) discard;\n    color.a *= smoothstep(far * 0.4, far * 0.6, lengthCylinder) * northstarSableHorizonBridge_dhFade;\n    if (color.a < min(dither, 1.0)) discard;"
        );
    }

    /**
     * Each listed Distant Horizons depth read yields 1.0 while dhFade is zero or less, so
     * comparisons such as dhDepth < 1.0 fail. The reads must match these exact expressions to be
     * replaced.
     */
    private static String suppressDistantHorizonsRetainedDepth(String source) {
        String patched = source.replace(
                "texelFetch(dhDepthTex, texelCoord, 0).r",
                "(northstarSableHorizonBridge_dhFade > 0.0 ? texelFetch(dhDepthTex, texelCoord, 0).r : 1.0)"
        );
        patched = patched.replace(
                "texelFetch(dhDepthTex1, texelCoord, 0).r",
                "(northstarSableHorizonBridge_dhFade > 0.0 ? texelFetch(dhDepthTex1, texelCoord, 0).r : 1.0)"
        );
        patched = patched.replace(
                "texture2D(dhDepthTex1, texCoord).r",
                "(northstarSableHorizonBridge_dhFade > 0.0 ? texture2D(dhDepthTex1, texCoord).r : 1.0)"
        );
        patched = patched.replace(
                "texture2D(dhDepthTex1, refPos.xy).r",
                "(northstarSableHorizonBridge_dhFade > 0.0 ? texture2D(dhDepthTex1, refPos.xy).r : 1.0)"
        );
        return patched.replace(
                "texture2D(dhDepthTex, screenPosR.xy).x",
                "(northstarSableHorizonBridge_dhFade > 0.0 ? texture2D(dhDepthTex, screenPosR.xy).x : 1.0)"
        );
    }

    private static String patchSkyTextured(String path, String source) {
        if (!path.endsWith("/program/gbuffers_skytextured.glsl")) {
            return source;
        }

        // Under Iris, custom-sky fragments with near-zero alpha are discarded and the rest are
        // scaled by planetMaskBrightness.
        String patched = source.replace(
                "color.rgb *= glColor.rgb;",
                "color.rgb *= glColor.rgb;\n" +
                        "        #ifdef IS_IRIS\n" +
                        "            if (renderStage == MC_RENDER_STAGE_CUSTOM_SKY && color.a <= 0.003921569) discard;\n" +
                        "            if (renderStage == MC_RENDER_STAGE_CUSTOM_SKY) {\n" +
                        "                color.rgb *= northstarSableHorizonBridge_planetMaskBrightness;\n" +
                        "            }\n" +
                        "        #endif"
        );

        // The discard sits inside the sun/moon branch, so a suppress value above 0.5 removes both
        // bodies only.
        patched = patched.replace(
                "if (isSun || isMoon) {",
                "if (isSun || isMoon) {\n" +
                        "            if (northstarSableHorizonBridge_suppressVanillaCelestials > 0.5) {\n" +
                        "                discard;\n" +
                        "            }"
        );

        // The sun workaround is kept off in space and when lowOverworldEarthMask is set, so a
        // moon-stage quad there is not reclassified as the sun.
        patched = patched.replace(
                "if (sunSideCheck) isSun = true; // Workaround for sun rendering as MC_RENDER_STAGE_MOON in some Iris versions",
                "if (sunSideCheck && cloudHeight > " + SPACE_SENTINEL + " && northstarSableHorizonBridge_lowOverworldEarthMask < 0.5) isSun = true; // Workaround for sun rendering as MC_RENDER_STAGE_MOON in some Iris versions"
        );

        // Declares the custom-sky flag right after isMoon so the sky-layer condition further down
        // can use it.
        patched = patched.replace(
                "bool isMoon = renderStage == MC_RENDER_STAGE_MOON;",
                "bool isMoon = renderStage == MC_RENDER_STAGE_MOON;\n            bool northstarSableHorizonBridge_customSky = renderStage == MC_RENDER_STAGE_CUSTOM_SKY;"
        );

        // The squaring brightness curve now applies only outside space, outside custom-sky
        // rendering and without the earth mask.
        patched = patched.replace(
                "color.rgb *= color.rgb * smoothstep1(sqrt1(max0(VdotU)));",
                "if (cloudHeight > " + SPACE_SENTINEL + " && !northstarSableHorizonBridge_customSky\n" +
                        "                        && northstarSableHorizonBridge_lowOverworldEarthMask < 0.5) {\n" +
                        "                    color.rgb *= color.rgb * smoothstep1(sqrt1(max0(VdotU)));\n" +
                        "                }"
        );

        // Under Iris, rain no longer fades custom-sky alpha in space or under the earth mask. The
        // IS_IRIS guards wrap only the added if, so other builds keep the original unconditional
        // fade.
        return patched.replace(
                "#ifdef SUN_MOON_DURING_RAIN\n            color.a *= 1.0 - 0.8 * rainFactor;\n        #else\n            color.a *= 1.0 - rainFactor;\n        #endif",
                "#ifdef IS_IRIS\n        if (renderStage != MC_RENDER_STAGE_CUSTOM_SKY || (cloudHeight > " + SPACE_SENTINEL + " && northstarSableHorizonBridge_lowOverworldEarthMask < 0.5)) {\n        #endif\n        #ifdef SUN_MOON_DURING_RAIN\n            color.a *= 1.0 - 0.8 * rainFactor;\n        #else\n            color.a *= 1.0 - rainFactor;\n        #endif\n        #ifdef IS_IRIS\n        }\n        #endif"
        );
    }

    private static String suppressComplementaryFog(String path, String source) {
        if (!path.endsWith("/lib/atmospherics/fog/mainFog.glsl")) {
            return source;
        }

        String marker = "void DoFog(inout vec4 color, inout float skyFade, float lViewPos, vec3 playerPos, float VdotU, float VdotS, float dither, bool isReflection, float lBlockPos) {";
        // Active weather outside water, with spaceSkyBlend below 0.999, replaces the whole fog
        // routine and returns early. For type 1, strength 1 and distance 10, 1 - exp(-0.6) gives
        // about 0.451 Mars-coloured fog. Space or full haze then skips the remaining fog entirely.
        String patched = source.replace(
                marker,
                marker + "\n" +
                        "    if (northstarSableHorizonBridge_weatherType > 0.5\n" +
                        "            && northstarSableHorizonBridge_spaceSkyBlend < 0.999\n" +
                        "            && isEyeInWater == 0) {\n" +
                        "        float northstarSableHorizonBridge_weatherFog;\n" +
                        "        vec3 northstarSableHorizonBridge_weatherColor;\n" +
                        "        if (northstarSableHorizonBridge_weatherType < 1.5) {\n" +
                        "            northstarSableHorizonBridge_weatherFog = (1.0 - exp(-lViewPos * (0.02 + 0.04 * northstarSableHorizonBridge_weatherStrength)))\n" +
                        "                    * northstarSableHorizonBridge_weatherStrength;\n" +
                        "            northstarSableHorizonBridge_weatherColor = northstarSableHorizonBridge_marsSkyColor;\n" +
                        "        } else {\n" +
                        "            northstarSableHorizonBridge_weatherFog = 1.0 - exp(-lViewPos * (0.006 + 0.018 * northstarSableHorizonBridge_weatherStrength));\n" +
                        "            northstarSableHorizonBridge_weatherColor = vec3(0.975, 0.914, 0.471) * northstarSableHorizonBridge_weatherDaylight;\n" +
                        "        }\n" +
                        "        northstarSableHorizonBridge_weatherFog = clamp(northstarSableHorizonBridge_weatherFog, 0.0, 1.0)\n" +
                        "                * (1.0 - northstarSableHorizonBridge_spaceSkyBlend);\n" +
                        "        color = mix(color, vec4(northstarSableHorizonBridge_weatherColor, 0.0), northstarSableHorizonBridge_weatherFog);\n" +
                        "        skyFade = max(skyFade, northstarSableHorizonBridge_weatherFog);\n" +
                        "        return;\n" +
                        "    }\n" +
                        "    if (cloudHeight <= " + SPACE_SENTINEL + " || northstarSableHorizonBridge_horizonHaze >= 0.999) {\n" +
                        "        return;\n" +
                        "    }"
        );
        // Partial haze scales the pack's own fog before it is clamped and blended, so haze 0.25
        // keeps three quarters of it.
        return patched.replace(
                "if (fog > 0.0) {\n            fog = clamp(fog, 0.0, 1.0);",
                "fog *= 1.0 - northstarSableHorizonBridge_horizonHaze;\n" +
                        "        if (fog > 0.0) {\n" +
                        "            fog = clamp(fog, 0.0, 1.0);"
        );
    }

    private static String suppressComplementaryVolumetricLight(String path, String source) {
        if (!path.endsWith("/lib/atmospherics/volumetricLight/volumetricLight.glsl")) {
            return source;
        }

        String marker = "float vlMult = 1.0 - maxBlindnessDarkness;";
        // Full haze or suppressed celestials return no volumetric light and set vlFactor to zero.
        // Otherwise vlMult is scaled, so haze 0.5 halves it, and tiny results also exit early.
        return source.replace(
                marker,
                marker + "\n    if (northstarSableHorizonBridge_horizonHaze >= 0.999\n" +
                        "            || northstarSableHorizonBridge_suppressVanillaCelestials > 0.5) {\n" +
                        "        vlFactor = 0.0;\n" +
                        "        return vec4(0.0);\n" +
                        "    }\n" +
                        "    vlMult *= (1.0 - northstarSableHorizonBridge_horizonHaze)\n" +
                        "            * (1.0 - northstarSableHorizonBridge_suppressVanillaCelestials);\n" +
                        "    if (vlMult < 0.0001) return vec4(0.0);"
        );
    }

    private static String suppressComplementaryCloudShadows(String path, String source) {
        if (!path.endsWith("/lib/lighting/cloudShadows.glsl")) {
            return source;
        }

        // Haze blends the shadow toward 1.0: zero haze keeps it as is, and full haze returns 1.0.
        return source.replace("return cloudShadow;", "return mix(cloudShadow, 1.0, northstarSableHorizonBridge_horizonHaze);");
    }

    private static String suppressDistantHorizonsTemporalHistory(String path, String source) {
        if (!path.endsWith("/lib/antialiasing/taa.glsl")) {
            return source;
        }

        // Any haze makes TAA write the current colour as history and return, so no earlier frame
        // is blended in.
        String patched = source.replace(
                "void DoTAA(inout vec3 color, inout vec3 temp, float z1) {",
                "void DoTAA(inout vec3 color, inout vec3 temp, float z1) {\n" +
                        "    if (northstarSableHorizonBridge_horizonHaze > 0.0) {\n" +
                        "        temp = color;\n" +
                        "        return;\n" +
                        "    }"
        );
        // With dhFade at zero or less, the Distant Horizons depth branch is skipped even when
        // dhDepth is below 1.0.
        return patched.replace(
                "if (dhDepth < 1.0) {",
                "if (northstarSableHorizonBridge_dhFade > 0.0 && dhDepth < 1.0) {"
        );
    }

    /**
     * Runs on every file and rewrites only the exact star-discard block into the same space-star
     * output used in gbuffers_skybasic.glsl.
     */
    private static String preserveNorthstarStars(String source) {
        String marker = "if (vanillaStars > 0.5) {\n            discard;\n        }";
        if (!source.contains(marker)) {
            return source;
        }
        return source.replace(marker,
                "if (vanillaStars > 0.5) {\n" +
                        "            if (cloudHeight <= " + SPACE_SENTINEL + ") {\n" +
                        "                color = glColor;\n" +
                        "                /* DRAWBUFFERS:0 */\n" +
                        "                gl_FragData[0] = color;\n" +
                        "                return;\n" +
                        "            }\n" +
                        "            discard;\n" +
                        "        }");
    }

    private static String suppressVolumetricClouds(String source) {
        // In the file that defines GetClouds, the returned cloud alpha is scaled by 1 -
        // horizonHaze; for example, haze 1 makes the clouds fully transparent.
        if (isMainCloudsSource(source)) {
            return source.replace("return clouds;",
                    "clouds.a *= 1.0 - northstarSableHorizonBridge_horizonHaze;\n    return clouds;");
        }

        String marker = "if (z0 > cloudZCheck) {";
        // Only sources that both call GetClouds(cloudLinearDepth and contain the cloudZCheck test
        // are changed here.
        if (!source.contains("GetClouds(cloudLinearDepth") || !source.contains(marker)) {
            return source;
        }

        // Extends the cloud depth test so that the clouds block is skipped in space or when haze
        // is at least 0.999.
        return source.replace(marker,
                "if (z0 > cloudZCheck && cloudHeight > " + SPACE_SENTINEL + " && northstarSableHorizonBridge_horizonHaze < 0.999) {");
    }

    /**
     * Both texts must be present; a file that only calls GetClouds does not qualify.
     */
    private static boolean isMainCloudsSource(String source) {
        return source.contains("vec4 GetClouds(inout float cloudLinearDepth") && source.contains("return clouds;");
    }

    private static String liftNorthstarShadowAmbient(String source) {
        String marker = "DoLighting(color, shadowMult, playerPos, viewPos, lViewPos, geoNormal, normalM, dither,\n               worldGeoNormal, lmCoordM, noSmoothLighting, noDirectionalShading, noVanillaAO,\n               centerShadowBias, subsurfaceMode, smoothnessG, highlightMult, emission);";
        // The check for the ambientBase name keeps a source that already contains this lift from
        // being patched a second time.
        if (!source.contains(marker) || source.contains("northstarSableHorizonBridge_ambientBase")) {
            return source;
        }
        // Saves the colour before lighting, and in space raises each channel to at least that base
        // times spaceShadowFloor. With the default 0.18 and a base of 0.5, the lit result is kept
        // at 0.09 or higher.
        return source.replace(marker,
                "vec3 northstarSableHorizonBridge_ambientBase = color.rgb;\n" +
                        marker +
                        "\nif (cloudHeight <= " + SPACE_SENTINEL + ") {\n" +
                        "    color.rgb = max(color.rgb, northstarSableHorizonBridge_ambientBase * northstarSableHorizonBridge_spaceShadowFloor);\n" +
                        "}");
    }
}
