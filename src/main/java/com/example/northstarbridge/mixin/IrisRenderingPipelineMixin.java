/*
 * Redirects four decisions in Iris's rendering pipeline to IrisSkyState when the IRIS_PIPELINE
 * patch category is on. These are whether render targets get a full clear at the start of level
 * rendering, and whether the shader sky disc, sun and moon are drawn. Every hook has require = 0,
 * so a missing target leaves Iris unchanged. When a hook's conditions fail, Iris's own answer
 * stands.
 */
package com.example.northstarbridge.mixin;

import com.example.northstarbridge.BridgeConfig;
import com.example.northstarbridge.BridgePatchCategory;
import com.example.northstarbridge.IrisSkyState;

import net.irisshaders.iris.pipeline.IrisRenderingPipeline;
import net.irisshaders.iris.targets.RenderTargets;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = IrisRenderingPipeline.class, remap = false)
public class IrisRenderingPipelineMixin {
    @Redirect(
            method = "beginLevelRendering",
            at = @At(value = "INVOKE", target = "Lnet/irisshaders/iris/targets/RenderTargets;isFullClearRequired()Z"),
            require = 0)
    private boolean northstarSableHorizonBridge$clearIrisHistoryAfterHorizonTransition(RenderTargets renderTargets) {
        // The category check short-circuits, so a history-reset request is only consumed while the
        // category is on. When consumeIrisHistoryResetRequest returns true, Iris's
        // isFullClearRequired is not called; otherwise Iris's answer decides.
        return (BridgeConfig.isPatchEnabled(BridgePatchCategory.IRIS_PIPELINE) && IrisSkyState.consumeIrisHistoryResetRequest())
                || renderTargets.isFullClearRequired();
    }

    @Inject(method = "shouldRenderSkyDisc", at = @At("HEAD"), cancellable = true, require = 0)
    private void northstarSableHorizonBridge$hideShaderSkyDisc(CallbackInfoReturnable<Boolean> cir) {
        // The sky disc is hidden only when three things hold: the category is on, space-background
        // compat is on, and a space transition is active. Otherwise the original method decides.
        if (BridgeConfig.isPatchEnabled(BridgePatchCategory.IRIS_PIPELINE)
                && BridgeConfig.isIrisSpaceBackgroundCompat()
                && IrisSkyState.isSpaceTransitionActive()) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "shouldRenderSun", at = @At("HEAD"), cancellable = true, require = 0)
    private void northstarSableHorizonBridge$hideShaderSun(CallbackInfoReturnable<Boolean> cir) {
        // Sun and moon suppression ignore the space-background option and depend only on the
        // category and IrisSkyState.
        if (BridgeConfig.isPatchEnabled(BridgePatchCategory.IRIS_PIPELINE) && IrisSkyState.shouldSuppressSun()) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "shouldRenderMoon", at = @At("HEAD"), cancellable = true, require = 0)
    private void northstarSableHorizonBridge$hideShaderMoon(CallbackInfoReturnable<Boolean> cir) {
        if (BridgeConfig.isPatchEnabled(BridgePatchCategory.IRIS_PIPELINE) && IrisSkyState.shouldSuppressMoon()) {
            cir.setReturnValue(false);
        }
    }
}
