/*
 * Extends Iris's world-info uniforms for shader packs. The first float uniform registered by
 * addWorldInfoUniforms gets a wrapping supplier that reports a value derived from
 * IrisSkyState.SPACE_SHADER_CLOUD_HEIGHT during a space sky transition. Once the method finishes,
 * eleven per-frame northstarSableHorizonBridge_ uniforms are added: ten floats and one
 * three-component value. Each is read from IrisSkyState, BridgeClient or BridgeConfig whenever
 * Iris updates it.
 */
package com.example.northstarbridge.mixin;

import com.example.northstarbridge.BridgeClient;
import com.example.northstarbridge.BridgeConfig;
import com.example.northstarbridge.BridgePatchCategory;
import com.example.northstarbridge.IrisSkyState;

import java.util.function.DoubleSupplier;

import net.irisshaders.iris.gl.uniform.UniformHolder;
import net.irisshaders.iris.gl.uniform.UniformUpdateFrequency;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.irisshaders.iris.uniforms.IrisExclusiveUniforms$WorldInfoUniforms", remap = false)
public class IrisWorldInfoUniformsMixin {
    /**
     * ordinal = 0 picks the first uniform1f call in addWorldInfoUniforms, and index = 2 picks its
     * DoubleSupplier argument, which is wrapped rather than replaced.
     */
    @ModifyArg(method = "addWorldInfoUniforms", at = @At(
        value = "INVOKE",
        target = "Lnet/irisshaders/iris/gl/uniform/UniformHolder;uniform1f(Lnet/irisshaders/iris/gl/uniform/UniformUpdateFrequency;Ljava/lang/String;Ljava/util/function/DoubleSupplier;)Lnet/irisshaders/iris/gl/uniform/UniformHolder;",
        ordinal = 0
    ), index = 2, require = 0)
    private static DoubleSupplier northstarSableHorizonBridge$markVacuumSpace(DoubleSupplier cloudHeightSupplier) {
        // Config is checked inside the lambda on every evaluation, so toggling the patch or the
        // option takes effect without registering the uniform again.
        return () -> {
            if (BridgeConfig.isPatchEnabled(BridgePatchCategory.IRIS_UNIFORMS) && BridgeConfig.isIrisSpaceBackgroundCompat()) {
                float transitionBlend = IrisSkyState.getShaderSkyTransitionBlend();
                // A positive blend replaces the value with SPACE_SHADER_CLOUD_HEIGHT minus the
                // blend, so a blend of 0.25 gives the constant minus 0.25. At zero or below, the
                // wrapped supplier's value is used.
                return transitionBlend > 0.0F ? IrisSkyState.SPACE_SHADER_CLOUD_HEIGHT - transitionBlend : cloudHeightSupplier.getAsDouble();
            }
            return cloudHeightSupplier.getAsDouble();
        };
    }

    /**
     * Runs at TAIL, after Iris's own registrations. The category is checked only when this runs,
     * so enabling it later adds nothing until addWorldInfoUniforms runs again.
     */
    @Inject(method = "addWorldInfoUniforms", at = @At("TAIL"), require = 0)
    private static void northstarSableHorizonBridge$addHorizonHazeUniform(UniformHolder uniforms, CallbackInfo ci) {
        if (!BridgeConfig.isPatchEnabled(BridgePatchCategory.IRIS_UNIFORMS)) return;
        uniforms.uniform1f(UniformUpdateFrequency.PER_FRAME, "northstarSableHorizonBridge_horizonHaze",
                IrisSkyState::getComplementaryHorizonHazeSuppression);
        uniforms.uniform1f(UniformUpdateFrequency.PER_FRAME, "northstarSableHorizonBridge_spaceSkyBlend", IrisSkyState::getShaderSkyTransitionBlend);
        uniforms.uniform1f(UniformUpdateFrequency.PER_FRAME, "northstarSableHorizonBridge_dhFade",
                BridgeClient::getDistantHorizonsFade);
        // Boolean states are sent as 1.0 or 0.0 so they fit float uniforms.
        uniforms.uniform1f(UniformUpdateFrequency.PER_FRAME, "northstarSableHorizonBridge_lowOverworldEarthMask",
                () -> IrisSkyState.shouldRenderOverworldEarthMask() ? 1.0 : 0.0);
        // Driven by shouldSuppressSun, the same condition IrisRenderingPipelineMixin uses to hide
        // the shader sun.
        uniforms.uniform1f(UniformUpdateFrequency.PER_FRAME, "northstarSableHorizonBridge_suppressVanillaCelestials",
                () -> IrisSkyState.shouldSuppressSun() ? 1.0 : 0.0);
        uniforms.uniform1f(UniformUpdateFrequency.PER_FRAME, "northstarSableHorizonBridge_weatherType",
                IrisSkyState::getNorthstarWeatherType);
        uniforms.uniform1f(UniformUpdateFrequency.PER_FRAME, "northstarSableHorizonBridge_weatherStrength",
                IrisSkyState::getNorthstarWeatherStrength);
        uniforms.uniform1f(UniformUpdateFrequency.PER_FRAME, "northstarSableHorizonBridge_weatherDaylight",
                IrisSkyState::getNorthstarWeatherDaylight);
        // The only three-component uniform added here; all the others are single floats.
        uniforms.uniform3f(UniformUpdateFrequency.PER_FRAME, "northstarSableHorizonBridge_marsSkyColor",
                IrisSkyState::getNorthstarMarsSkyColor);
        // Config values are read through method references on each update, so packs see current
        // settings rather than values captured at registration.
        uniforms.uniform1f(UniformUpdateFrequency.PER_FRAME, "northstarSableHorizonBridge_planetMaskBrightness",
                BridgeConfig::getPlanetMaskBrightness);
        uniforms.uniform1f(UniformUpdateFrequency.PER_FRAME, "northstarSableHorizonBridge_spaceShadowFloor",
                BridgeConfig::getSpaceShadowFloor);
    }
}
