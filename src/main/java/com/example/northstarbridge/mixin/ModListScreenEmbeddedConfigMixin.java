/*
 * Wires the bridge's embedded configuration into NeoForge's mod list screen. init adds a hidden
 * back button that closes the overlay. Choosing config for the bridge's own mod id opens the
 * overlay instead of the usual handling, and each cache update closes it unless the bridge is
 * still selected. Every render first pushes the panel area, done-button bounds and back-button
 * layout to BridgeModListConfigOverlay, then draws the overlay's tooltip after the screen has
 * rendered.
 */
package com.example.northstarbridge.mixin;

import com.example.northstarbridge.BridgeModListConfigOverlay;
import com.example.northstarbridge.mixin.accessor.ScreenWidgetAdderAccessor;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.gui.ModListScreen;
import net.neoforged.neoforge.client.gui.widget.ModListWidget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ModListScreen.class, remap = false)
public abstract class ModListScreenEmbeddedConfigMixin {
    @Shadow private ModListWidget modList;
    @Shadow private ModListWidget.ModEntry selected;
    @Shadow private Button doneButton;
    /**
     * Created anew on each init; render passes it to the overlay only once it exists.
     */
    @Unique private Button northstarSableIrisBridge$footerCloseButton;

    @Inject(method = "init", at = @At("RETURN"), require = 0)
    private void northstarSableIrisBridge$addEmbeddedFooterButton(CallbackInfo ci) {
        ModListScreen screen = (ModListScreen) (Object) this;
        // The click closes the overlay for the screen captured when the button was built.
        // bounds(0, 0, 72, 20) sets a starting size and position; layoutFooterButton receives the
        // button every frame.
        northstarSableIrisBridge$footerCloseButton = Button.builder(Component.translatable("gui.back"),
                button -> BridgeModListConfigOverlay.close(screen)).bounds(0, 0, 72, 20).build();
        // It starts hidden and is registered through ScreenWidgetAdderAccessor so the screen
        // renders it and routes input to it.
        northstarSableIrisBridge$footerCloseButton.visible = false;
        ((ScreenWidgetAdderAccessor) (Object) this).northstarSableIrisBridge$addRenderableWidget(northstarSableIrisBridge$footerCloseButton);
    }

    @Inject(method = "displayModConfig", at = @At("HEAD"), cancellable = true, require = 0)
    private void northstarSableIrisBridge$openEmbeddedConfiguration(CallbackInfo ci) {
        // Only the bridge's own mod id is intercepted; with no selection or any other mod,
        // displayModConfig continues as normal.
        if (selected == null || !"northstar_sable_horizon_bridge".equals(selected.getInfo().getModId())) return;
        // Cancelling after opening keeps the regular config handling from running as well.
        BridgeModListConfigOverlay.open((ModListScreen) (Object) this);
        ci.cancel();
    }

    @Inject(method = "updateCache", at = @At("TAIL"), require = 0)
    private void northstarSableIrisBridge$closeConfigurationForOtherMods(CallbackInfo ci) {
        // Recomputed after every cache update, so selecting another mod or clearing the selection
        // passes false to closeUnlessSelected.
        boolean bridgeSelected = selected != null && "northstar_sable_horizon_bridge".equals(selected.getInfo().getModId());
        BridgeModListConfigOverlay.closeUnlessSelected((ModListScreen) (Object) this, bridgeSelected);
    }

    @Inject(method = "render", at = @At("HEAD"), require = 0)
    private void northstarSableIrisBridge$updateEmbeddedConfigurationBounds(GuiGraphics graphics, int mouseX,
            int mouseY, float partialTick, CallbackInfo ci) {
        ModListScreen screen = (ModListScreen) (Object) this;
        // The overlay area starts 6 pixels right of the mod list, sits 6 from the top and right
        // edges, and ends 32 above the bottom. For example, a 640x360 screen with the list ending
        // at x 200 gives left 206, top 6, right 634, bottom 328.
        BridgeModListConfigOverlay.updateBounds(screen, modList.getRight() + 6, 6, screen.width - 6, screen.height - 32);
        // Done-button bounds are resent every frame as x, y, right and bottom edges.
        BridgeModListConfigOverlay.updateDoneButtonBounds(screen, doneButton.getX(), doneButton.getY(),
                doneButton.getRight(), doneButton.getBottom());
        // The null check covers a render that happens before this mixin's init hook has created
        // the button.
        if (northstarSableIrisBridge$footerCloseButton != null)
            BridgeModListConfigOverlay.layoutFooterButton(screen, northstarSableIrisBridge$footerCloseButton);
    }

    /**
     * Hooked at TAIL so the tooltip draws over everything the screen rendered.
     */
    @Inject(method = "render", at = @At("TAIL"), require = 0)
    private void northstarSableIrisBridge$renderEmbeddedConfigurationTooltip(GuiGraphics graphics, int mouseX,
            int mouseY, float partialTick, CallbackInfo ci) {
        BridgeModListConfigOverlay.renderTooltip((ModListScreen) (Object) this, graphics, mouseX, mouseY);
    }
}
