/*
 * Draws a red "[!]" after each Sodium tick-box element renders, when the failure-marker patch is
 * enabled and BridgeSodiumConfig flags the element's option by name. Injecting at TAIL puts the
 * marker on top of the control's own drawing. The width patch for TickBoxControl uses the same
 * name check.
 */
package com.example.northstarbridge.mixin;

import com.example.northstarbridge.BridgeConfig;
import com.example.northstarbridge.BridgePatchCategory;
import com.example.northstarbridge.BridgeSodiumConfig;

import net.caffeinemc.mods.sodium.client.config.structure.Option;
import net.caffeinemc.mods.sodium.client.gui.Dimensioned;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.caffeinemc.mods.sodium.client.gui.options.control.TickBoxControl$TickBoxControlElement", remap = false)
public abstract class SodiumPatchFailureMarkerMixin {
    @Shadow
    public abstract Option getOption();

    @Inject(
        method = "render",
        at = @At("TAIL"),
        require = 0
    )
    private void northstarSableHorizonBridge$drawPatchFailureMarker(
        GuiGraphics graphics,
        int mouseX,
        int mouseY,
        float delta,
        CallbackInfo ci
    ) {
        if (!BridgeConfig.isPatchEnabled(BridgePatchCategory.SODIUM_PATCH_FAILURE_MARKER)) {
            return;
        }

        if (!BridgeSodiumConfig.shouldShowFailureMarker(getOption().getName().getString())) {
            return;
        }

        // The cast works only if the target element implements Dimensioned at runtime; otherwise
        // it throws ClassCastException.
        var control = (Dimensioned) this;
        // The text starts 48 pixels left of getLimitX() and 4 pixels above the vertical center,
        // about half a font line, so it sits roughly centered on the row.
        graphics.drawString(
            Minecraft.getInstance().font,
            Component.literal("[!]").withStyle(ChatFormatting.RED),
            control.getLimitX() - 48,
            control.getCenterY() - 4,
            0xFFFF5555
        );
    }
}
