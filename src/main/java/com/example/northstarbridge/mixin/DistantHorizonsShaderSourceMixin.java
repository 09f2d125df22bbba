/*
 * Rewrites the text of Distant Horizons' terrain fragment shader as it is loaded. It adds a fade
 * uniform that defaults to 1.0, plus code that dithers fragments away as the fade drops.
 * DistantHorizonsTerrainShaderMixin locates that uniform and uploads its value.
 */
package com.example.northstarbridge.mixin;

import com.seibel.distanthorizons.common.render.openGl.glObject.shader.GlShader;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = GlShader.class, remap = false)
public class DistantHorizonsShaderSourceMixin {
    /**
     * The initialiser of 1.0 makes the patched shader draw fully opaque until a value is uploaded.
     */
    private static final String FADE_UNIFORM = "uniform float uNorthstarSableHorizonBridgeFade = 1.0;";

    @Inject(method = "loadFile", at = @At("RETURN"), cancellable = true)
    private static void northstarSableHorizonBridge$patchTerrainFadeSource(String path, boolean absoluteFilePath, CallbackInfoReturnable<String> cir) {
        // Only the terrain fragment shader is touched; every other file read through loadFile is
        // returned as loaded.
        if (!path.endsWith("assets/distanthorizons/shaders/terrain/gl/frag.frag")) {
            return;
        }

        String source = cir.getReturnValue();
        // The marker check stops already-patched source from getting the uniform and the fade
        // block a second time.
        if (source == null || source.contains("uNorthstarSableHorizonBridgeFade")) {
            return;
        }

        // String.replace does nothing when the anchor text is absent, so a shader without that
        // exact line is left unpatched at this spot rather than failing.
        String patched = source.replace(
                "uniform float uClipDistance = 0.0;",
                "uniform float uClipDistance = 0.0;\n" + FADE_UNIFORM);
        // This runs after the shader sets fragColor. A fade at or below 0 discards every fragment.
        // Below 0.999, a fragment survives only if the fade exceeds its 4x4 Bayer threshold plus
        // 0.001, and its alpha is scaled by the fade. For example, a fade of 0.5 keeps the pixels
        // whose threshold plus 0.001 is under 0.5, at half alpha.
        patched = patched.replace(
                "    fragColor = vertexColor;",
                "    fragColor = vertexColor;\n"
                        + "    if (uNorthstarSableHorizonBridgeFade <= 0.0) {\n"
                        + "        discard;\n"
                        + "    }\n"
                        + "    if (uNorthstarSableHorizonBridgeFade < 0.999) {\n"
                        + "        float northstarSableHorizonBridgeNoise = bayerMatrix4x4(gl_FragCoord.xy) + 0.001;\n"
                        + "        if (uNorthstarSableHorizonBridgeFade <= northstarSableHorizonBridgeNoise) {\n"
                        + "            discard;\n"
                        + "        }\n"
                        + "        fragColor.a *= uNorthstarSableHorizonBridgeFade;\n"
                        + "    }");
        cir.setReturnValue(patched);
    }
}
