/*
 * Cancels Distant Horizons' LOD render calls at their start while the bridge's Distant Horizons
 * patch is enabled and BridgeClient says that LODs should be hidden.
 */
package com.example.northstarbridge.mixin;

import com.example.northstarbridge.BridgeClient;
import com.example.northstarbridge.BridgeConfig;
import com.example.northstarbridge.BridgePatchCategory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.seibel.distanthorizons.core.api.internal.ClientApi", remap = false)
public class DistantHorizonsRenderGateMixin {
    /**
     * require = 0 lets the mixin load even if either method is absent; that call then stays
     * unpatched.
     */
    @Inject(method = {"renderLods", "renderDeferredLods"}, at = @At("HEAD"), cancellable = true, require = 0)
    private void northstarSableHorizonBridge$skipHiddenLods(CallbackInfo ci) {
        if (BridgeConfig.isPatchEnabled(BridgePatchCategory.DISTANT_HORIZONS) && BridgeClient.shouldHideDistantHorizons()) {
            ci.cancel();
        }
    }
}
