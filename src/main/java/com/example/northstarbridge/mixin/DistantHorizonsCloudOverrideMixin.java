/*
 * Keeps the vanilla cloud option from being overridden by Distant Horizons on NeoForge. When the
 * bridge's cloud-override patch and its intercept option are both on, the wrapper's
 * disableVanillaClouds call is cancelled at its head, so none of its body runs.
 */
package com.example.northstarbridge.mixin;

import com.example.northstarbridge.BridgeConfig;
import com.example.northstarbridge.BridgePatchCategory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.seibel.distanthorizons.common.wrappers.minecraft.MinecraftClientWrapper_neoforge", remap = false)
public final class DistantHorizonsCloudOverrideMixin {
    @Inject(method = "disableVanillaClouds", at = @At("HEAD"), cancellable = true, require = 0)
    private void northstarSableHorizonBridge$keepVanillaCloudOption(CallbackInfo ci) {
        // Both switches must be on; if either is off, the original method runs unchanged. require
        // = 0 lets the mixin load even when the target method is absent.
        if (BridgeConfig.isPatchEnabled(BridgePatchCategory.DISTANT_HORIZONS_CLOUD_OVERRIDE) && BridgeConfig.isInterceptDistantHorizonsCloudOverride()) {
            ci.cancel();
        }
    }
}
