/*
 * Routes NeoForge ScrollPanel rendering and mouse input to BridgeModListConfigOverlay, which draws
 * the bridge's configuration inside a panel it has bound. Each hook runs at the head of its
 * method. When the overlay handles the event, the hook cancels the call or sets the return value
 * so that vanilla handling is skipped; otherwise the vanilla method runs.
 */
package com.example.northstarbridge.mixin;

import com.example.northstarbridge.BridgeModListConfigOverlay;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.neoforge.client.gui.widget.ScrollPanel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ScrollPanel.class, remap = false)
public abstract class ScrollPanelEmbeddedConfigMixin {
    @Inject(method = "render", at = @At("HEAD"), cancellable = true, require = 0)
    private void northstarSableIrisBridge$renderEmbeddedConfiguration(GuiGraphics graphics, int mouseX, int mouseY,
            float partialTick, CallbackInfo ci) {
        // A true result means the overlay drew the panel itself, so vanilla rendering is
        // cancelled.
        if (BridgeModListConfigOverlay.renderInDedicatedScrollArea(this, graphics, mouseX, mouseY)) ci.cancel();
    }

    @Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true, require = 0)
    private void northstarSableIrisBridge$clickEmbeddedFooter(double mouseX, double mouseY, int button,
            CallbackInfoReturnable<Boolean> cir) {
        if (BridgeModListConfigOverlay.handlePanelFooterClick(this, mouseX, mouseY, button)) cir.setReturnValue(true);
    }

    @Inject(method = "clickPanel", at = @At("HEAD"), cancellable = true, require = 0)
    private void northstarSableIrisBridge$clickEmbeddedRow(double mouseX, double mouseY, int button,
            CallbackInfoReturnable<Boolean> cir) {
        // For a bound panel, the overlay's result replaces vanilla clickPanel even when it is
        // false, so vanilla row clicks never run there.
        if (BridgeModListConfigOverlay.isBoundPanel(this))
            cir.setReturnValue(BridgeModListConfigOverlay.handlePanelClick(this, mouseX, mouseY, button));
    }

    @Inject(method = "mouseDragged", at = @At("HEAD"), cancellable = true, require = 0)
    private void northstarSableIrisBridge$dragEmbeddedSlider(double mouseX, double mouseY, int button, double deltaX,
            double deltaY, CallbackInfoReturnable<Boolean> cir) {
        if (BridgeModListConfigOverlay.handlePanelDrag(this, mouseX, button)) cir.setReturnValue(true);
    }

    /**
     * Not cancellable: the overlay hears about every release, and vanilla mouseReleased still runs
     * afterwards.
     */
    @Inject(method = "mouseReleased", at = @At("HEAD"), require = 0)
    private void northstarSableIrisBridge$releaseEmbeddedSlider(double mouseX, double mouseY, int button,
            CallbackInfoReturnable<Boolean> cir) {
        BridgeModListConfigOverlay.handlePanelRelease(this);
    }

    @Inject(method = "mouseScrolled", at = @At("HEAD"), cancellable = true, require = 0)
    private void northstarSableIrisBridge$holdFittingConfiguration(double mouseX, double mouseY, double scrollX,
            double scrollY, CallbackInfoReturnable<Boolean> cir) {
        // Returning false reports the scroll as unhandled and skips vanilla scrolling, which holds
        // still a bound panel that the overlay says should not scroll.
        if (BridgeModListConfigOverlay.isBoundPanel(this) && BridgeModListConfigOverlay.shouldDisableScroll(this))
            cir.setReturnValue(false);
    }
}
