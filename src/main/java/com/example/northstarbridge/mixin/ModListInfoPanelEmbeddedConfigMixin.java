/*
 * Lets the NeoForge mod list's info panel host the bridge's embedded configuration. Each drawPanel
 * call first binds this panel and its screen to BridgeModListConfigOverlay. While the overlay is
 * open for that screen, the overlay supplies the scrollable content height, draws in place of the
 * normal panel content, and can reset scrolling to the top. Header clicks go to the overlay before
 * the panel's own click handling.
 */
package com.example.northstarbridge.mixin;

import com.example.northstarbridge.BridgeModListConfigOverlay;
import com.example.northstarbridge.mixin.accessor.ScrollPanelScrollDistanceAccessor;
import com.mojang.blaze3d.vertex.Tesselator;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.neoforge.client.gui.ModListScreen;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.neoforged.neoforge.client.gui.ModListScreen$InfoPanel", remap = false)
public abstract class ModListInfoPanelEmbeddedConfigMixin {
    // Synthetic reference to the enclosing screen; the name must match the inner class field.
    @Shadow @Final private ModListScreen this$0;

    @Inject(method = "getContentHeight", at = @At("HEAD"), cancellable = true, require = 0)
    private void northstarSableIrisBridge$embeddedContentHeight(CallbackInfoReturnable<Integer> cir) {
        // The overlay's content height replaces the panel's only while the overlay is open, so
        // scroll limits match what the overlay draws.
        if (BridgeModListConfigOverlay.isOpen(this$0)) cir.setReturnValue(BridgeModListConfigOverlay.scrollContentHeight(this$0));
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true, require = 0)
    private void northstarSableIrisBridge$handleEmbeddedHeader(double mouseX, double mouseY, int button,
            CallbackInfoReturnable<Boolean> cir) {
        // Returning true cancels the panel's own click handling; otherwise the click proceeds
        // normally.
        if (BridgeModListConfigOverlay.handleHeaderClick(this, mouseX, mouseY, button)) cir.setReturnValue(true);
    }

    @Inject(method = "drawPanel", at = @At("HEAD"), cancellable = true, require = 0)
    private void northstarSableIrisBridge$drawEmbeddedConfiguration(GuiGraphics graphics, int entryRight, int relativeY,
            Tesselator tesselator, int mouseX, int mouseY, CallbackInfo ci) {
        // Binding runs before the open check, so it happens on every draw whether or not the
        // overlay is open.
        BridgeModListConfigOverlay.bindPanel(this, this$0);
        if (!BridgeModListConfigOverlay.isOpen(this$0)) return;
        // A pending reset sets the panel's scroll distance to 0 through the accessor, so the
        // embedded view starts at the top.
        if (BridgeModListConfigOverlay.consumeScrollReset(this$0))
            ((ScrollPanelScrollDistanceAccessor) this).northstarSableIrisBridge$setScrollDistance(0f);
        BridgeModListConfigOverlay.render(this$0, graphics, entryRight, relativeY, mouseX, mouseY);
        // Cancelling skips the panel's normal drawing while the overlay is shown.
        ci.cancel();
    }
}
