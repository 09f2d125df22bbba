/*
 * Checks how the Complementary source mixin rewrites a shader include graph and what status it
 * reports under COMPLEMENTARY_SOURCES. The graph is built from short GLSL snippets, one per file,
 * each holding the anchor lines the mixin looks for. The patch helper writes that graph into the
 * mixin's private nodes field by reflection, runs the patch handler, and reads the same field back
 * into a path-to-text map. The second test flips BridgeConfig toggles step by step, so each patch
 * call there sees every toggle set by the steps before it.
 */
package com.example.northstarbridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.northstarbridge.mixin.IrisComplementaryShaderSourceMixin;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.irisshaders.iris.shaderpack.include.AbsolutePackPath;
import net.irisshaders.iris.shaderpack.include.FileNode;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class ComplementarySourceTest {
    /**
     * Only uniforms.glsl gets this header. The other-graph case reuses the same uniform line,
     * without the header and as the only file, and is reported as having no active Complementary
     * graph.
     */
    private static final String HEADER = "// Complementary Shaders by EminGT";
    /** One small source per file, built from the anchors the mixin looks for. */
    private static final Map<String, String> COMPLEMENTARY = new LinkedHashMap<>();

    static {
        COMPLEMENTARY.put("/shaders/lib/uniforms.glsl", HEADER + "\nuniform float cloudHeight = 192.0;");
        // Embedded newlines and leading spaces are kept exactly as written. The patch helper
        // splits each source on newline into the FileNode's lines, so a snippet's line layout is
        // what the mixin sees.
        COMPLEMENTARY.put("/shaders/program/gbuffers_skybasic.glsl", "if (vanillaStars > 0.5) {\n            discard;\n        }\n"
                + "color.rgb = GetSky(VdotU, VdotS, dither, true, false);\ncolor.rgb += GetStars(starCoord, VdotU, VdotS);\n"
                + "float sunMoonMixer = sqrt1(sunSizeFactor2 * (absVdotS - sunSizeFactor1));");
        COMPLEMENTARY.put("/shaders/program/gbuffers_skytextured.glsl", "color.rgb *= glColor.rgb;\nif (isSun || isMoon) {\n"
                + "if (sunSideCheck) isSun = true; // Workaround for sun rendering as MC_RENDER_STAGE_MOON in some Iris versions\n"
                + "bool isMoon = renderStage == MC_RENDER_STAGE_MOON;\ncolor.rgb *= color.rgb * smoothstep1(sqrt1(max0(VdotU)));\n"
                + "#ifdef SUN_MOON_DURING_RAIN\n            color.a *= 1.0 - 0.8 * rainFactor;\n        #else\n"
                + "            color.a *= 1.0 - rainFactor;\n        #endif");
        COMPLEMENTARY.put("/shaders/program/gbuffers_weather.glsl", "data.g = float(color.r + color.g < 1.5);");
        COMPLEMENTARY.put("/shaders/program/composite1.glsl", "bool isSnow = rainData.g == 0.0;\n                float blocklight = rainData.b;\n\n"
                + "                vec3 rainColor = isSnow ? vec3(1.0, 1.0, 1.0) : vec3(0.925, 0.96, 1.0);\n"
                + "rainColor += lightFog * (1.0 + 4.0 * rainData.g) + color.rgb * rainData.g * 0.25;");
        COMPLEMENTARY.put("/shaders/lib/atmospherics/fog/mainFog.glsl", "void DoFog(inout vec4 color, inout float skyFade, float lViewPos, "
                + "vec3 playerPos, float VdotU, float VdotS, float dither, bool isReflection, float lBlockPos) {\n"
                + "if (fog > 0.0) {\n            fog = clamp(fog, 0.0, 1.0);");
        COMPLEMENTARY.put("/shaders/lib/atmospherics/volumetricLight/volumetricLight.glsl", "float vlMult = 1.0 - maxBlindnessDarkness;");
        // The failure case removes this file, and its name appears in the failure detail with the
        // tag [shadow].
        COMPLEMENTARY.put("/shaders/lib/lighting/cloudShadows.glsl", "return cloudShadow;");
        COMPLEMENTARY.put("/shaders/lib/antialiasing/taa.glsl", "void DoTAA(inout vec3 color, inout vec3 temp, float z1) {\nif (dhDepth < 1.0) {");
        COMPLEMENTARY.put("/shaders/program/dh_terrain.glsl", "color.a *= smoothstep(far * 0.4, far * 0.6, lengthCylinder);\n"
                + "    if (color.a < min(dither, 1.0)) discard;");
        COMPLEMENTARY.put("/shaders/program/gbuffers_terrain.glsl", "DoLighting(color, shadowMult, playerPos, viewPos, lViewPos, geoNormal, normalM, dither,\n"
                + "               worldGeoNormal, lmCoordM, noSmoothLighting, noDirectionalShading, noVanillaAO,\n"
                + "               centerShadowBias, subsurfaceMode, smoothnessG, highlightMult, emission);");
        // The first test expects a haze factor on clouds.a to be inserted into this function.
        COMPLEMENTARY.put("/shaders/lib/atmospherics/clouds/mainClouds.glsl", "vec4 GetClouds(inout float cloudLinearDepth) {\n    return clouds;\n}");
    }

    /**
     * Returns the graph's text after patching, keyed by path string. Splitting with limit -1 keeps
     * trailing empty strings: "a\n" gives ["a", ""], which joins back to "a\n", whereas the
     * default limit would drop the last element. That exact round trip is what lets the second
     * test compare unpatched output to its input with assertEquals.
     */
    private static Map<String, String> patch(Map<String, String> sources) throws ReflectiveOperationException {
        ImmutableMap.Builder<AbsolutePackPath, FileNode> nodes = ImmutableMap.builder();
        sources.forEach((path, source) -> nodes.put(AbsolutePackPath.fromAbsolutePath(path),
                new FileNode(AbsolutePackPath.fromAbsolutePath(path), ImmutableList.copyOf(source.split("\n", -1)))));
        IrisComplementaryShaderSourceMixin graph = new IrisComplementaryShaderSourceMixin();
        Field field = IrisComplementaryShaderSourceMixin.class.getDeclaredField("nodes");
        field.setAccessible(true);
        field.set(graph, nodes.build());
        // The handler is called with a CallbackInfo named "<init>" after nodes is filled. The
        // result is read back from the same field, so a patch shows up only if the handler
        // replaces or rewrites nodes.
        TestHost.handler(graph, "patchComplementarySources", Path.of("pack"), ImmutableList.of(), false, new CallbackInfo("<init>", false));
        // A LinkedHashMap keeps the graph's iteration order, though the map equality checks do not
        // depend on order.
        Map<String, String> patched = new LinkedHashMap<>();
        ((ImmutableMap<?, ?>) field.get(graph)).forEach((path, node) ->
                patched.put(((AbsolutePackPath) path).getPathString(), String.join("\n", ((FileNode) node).getLines())));
        return patched;
    }

    @Test
    void complementaryGraphWithItsAnchorsIsPatched() throws ReflectiveOperationException {
        TestHost.start("iris");
        Map<String, String> patched = patch(COMPLEMENTARY);
        // With every anchor present and both toggles at their starting values, the category is
        // APPLIED with the verified detail.
        assertEquals(BridgePatchStatus.State.APPLIED, BridgePatchStatus.state(BridgePatchCategory.COMPLEMENTARY_SOURCES));
        assertEquals("Complementary shader source anchors verified.", BridgePatchStatus.detail(BridgePatchCategory.COMPLEMENTARY_SOURCES));
        // Each check spot-tests one insertion per area: uniform declaration, sky mix, Distant
        // Horizons discard, cloud haze and terrain ambient.
        assertTrue(patched.get("/shaders/lib/uniforms.glsl").contains("uniform float northstarSableHorizonBridge_dhFade = 1.0;"));
        assertTrue(patched.get("/shaders/program/gbuffers_skybasic.glsl").contains("mix(northstarSableHorizonBridge_surfaceSkyColor"));
        assertTrue(patched.get("/shaders/program/dh_terrain.glsl").contains("if (northstarSableHorizonBridge_dhFade <= 0.0) discard;"));
        assertTrue(patched.get("/shaders/lib/atmospherics/clouds/mainClouds.glsl").contains("clouds.a *= 1.0 - northstarSableHorizonBridge_horizonHaze;"));
        assertTrue(patched.get("/shaders/program/gbuffers_terrain.glsl").contains("northstarSableHorizonBridge_ambientBase"));
    }

    @Test
    void otherGraphsAreLeftAloneMissingAnchorsFailAndTogglesLimitThePatch() throws ReflectiveOperationException {
        TestHost.start("iris");
        Map<String, String> other = Map.of("/shaders/lib/uniforms.glsl", "uniform float cloudHeight = 192.0;");
        // An unrecognised graph comes back unchanged and is reported as having no active graph,
        // not as a failure.
        assertEquals(other, patch(other));
        assertEquals("No active Complementary shader source graph.", BridgePatchStatus.detail(BridgePatchCategory.COMPLEMENTARY_SOURCES));

        // With space background compat off, only the haze parts remain. Uniforms and mainClouds
        // still gain the haze name, while the sky file is returned byte for byte.
        BridgeConfig.setIrisSpaceBackgroundCompat(false);
        Map<String, String> cloudsOnly = patch(COMPLEMENTARY);
        assertTrue(cloudsOnly.get("/shaders/lib/uniforms.glsl").contains("northstarSableHorizonBridge_horizonHaze"));
        assertTrue(cloudsOnly.get("/shaders/lib/atmospherics/clouds/mainClouds.glsl").contains("northstarSableHorizonBridge_horizonHaze"));
        assertEquals(COMPLEMENTARY.get("/shaders/program/gbuffers_skybasic.glsl"), cloudsOnly.get("/shaders/program/gbuffers_skybasic.glsl"));

        BridgeConfig.setIrisHideVolumetricClouds(false);
        // With both toggles off, every file is returned unchanged.
        assertEquals(COMPLEMENTARY, patch(COMPLEMENTARY), "both toggles off");

        // Space compat is turned back on while hiding volumetric clouds stays off. Removing the
        // cloud shadow file then leaves the whole graph unpatched rather than partly patched,
        // marks the category FAILED and names the missing file.
        BridgeConfig.setIrisSpaceBackgroundCompat(true);
        Map<String, String> missing = new LinkedHashMap<>(COMPLEMENTARY);
        missing.remove("/shaders/lib/lighting/cloudShadows.glsl");
        assertEquals(missing, patch(missing));
        assertEquals(BridgePatchStatus.State.FAILED, BridgePatchStatus.state(BridgePatchCategory.COMPLEMENTARY_SOURCES));
        assertEquals("Complementary source anchors missing: cloudShadows.glsl [shadow]",
                BridgePatchStatus.detail(BridgePatchCategory.COMPLEMENTARY_SOURCES));
        // A failed source check also makes the Complementary patch group report itself as
        // unavailable.
        assertFalse(BridgePatchGroup.COMPLEMENTARY.isAvailable());
    }
}
