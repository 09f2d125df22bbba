/*
 * Widens Sodium tick-box controls whose option is flagged for a failure marker. After getMaxWidth
 * computes its result, the value is replaced with 52 when the failure-width patch is enabled and
 * BridgeSodiumConfig.shouldShowFailureMarker accepts the option's display name.
 */
package com.example.northstarbridge.mixin;

import com.example.northstarbridge.BridgeConfig;
import com.example.northstarbridge.BridgePatchCategory;
import com.example.northstarbridge.BridgeSodiumConfig;

import net.caffeinemc.mods.sodium.client.config.structure.BooleanOption;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.caffeinemc.mods.sodium.client.gui.options.control.TickBoxControl", remap = false)
public abstract class SodiumPatchFailureControlWidthMixin {
    @Shadow
    @Final
    private BooleanOption option;

    @Inject(
        method = "getMaxWidth",
        at = @At("RETURN"),
        cancellable = true,
        require = 0
    )
    private void northstarSableHorizonBridge$reserveFailureMarkerWidth(CallbackInfoReturnable<Integer> cir) {
        if (!BridgeConfig.isPatchEnabled(BridgePatchCategory.SODIUM_PATCH_FAILURE_WIDTH)) {
            return;
        }

        // The lookup goes by the option's name text, so options with the same name get the same
        // width.
        if (BridgeSodiumConfig.shouldShowFailureMarker(option.getName().getString())) {
            cir.setReturnValue(52);
        }
    }
}
