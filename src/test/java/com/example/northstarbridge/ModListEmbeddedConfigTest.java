/*
 * Tests the settings overlay that the bridge draws inside the info panel of NeoForge's Mods
 * screen. Setup installs Distant Horizons and Sable but not Iris, puts a client at y 100 in the
 * overworld, selects this mod on the Mods screen, opens the overlay and binds a fake info panel to
 * it. InfoPanel stands in for the panel: it extends the bridge's ScrollPanel mixin, answers its
 * accessor with fixed bounds, and calls the mixin handlers by name through TestHost.handler in the
 * order ScrollPanel's own methods would. Clicks, drags and scrolls are checked against config
 * values, the sounds played and the text that was drawn.
 */
package com.example.northstarbridge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.northstarbridge.mixin.ScrollPanelEmbeddedConfigMixin;
import com.example.northstarbridge.mixin.accessor.ScrollPanelScrollDistanceAccessor;

import java.lang.ref.WeakReference;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.ModListScreen;
import net.neoforged.neoforge.client.gui.widget.ModListWidget;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class ModListEmbeddedConfigTest {
    /**
     * The panel's left and top edges, as the accessor reports them; every click position in these
     * tests is built from them.
     */
    private static final int LEFT = 162;
    private static final int TOP = 6;
    private ModListScreen screen;
    private InfoPanel panel;

    /** The Mods screen's info panel, with this mod's ScrollPanel mixin and accessor merged in. */
    private static final class InfoPanel extends ScrollPanelEmbeddedConfigMixin implements ScrollPanelScrollDistanceAccessor {
        /**
         * Starts at 0, so a content y is mouseY - TOP - 4 until something sets it.
         */
        private float scrollDistance;

        public void northstarSableIrisBridge$setScrollDistance(float scrollDistance) {
            this.scrollDistance = scrollDistance;
        }

        public float northstarSableIrisBridge$getScrollDistance() {
            return scrollDistance;
        }

        public int northstarSableIrisBridge$getLeft() {
            return LEFT;
        }

        public int northstarSableIrisBridge$getRight() {
            return 394;
        }

        public int northstarSableIrisBridge$getTop() {
            return TOP;
        }

        public int northstarSableIrisBridge$getBottom() {
            return 268;
        }

        public int northstarSableIrisBridge$getBorder() {
            return 4;
        }

        /** ScrollPanel.mouseClicked: its clickPanel gets the panel-local x and the content y. */
        boolean click(double mouseX, double mouseY) {
            // Cancellable, and false until a handler sets a return value, which also cancels it.
            CallbackInfoReturnable<Boolean> footer = new CallbackInfoReturnable<>("mouseClicked", true, false);
            TestHost.handler(this, "clickEmbeddedFooter", mouseX, mouseY, 0, footer);
            // The footer handler and then the header get the click first, and either one ends it
            // before the rows are tried.
            if (footer.isCancelled() || BridgeModListConfigOverlay.handleHeaderClick(this, mouseX, mouseY, 0)) {
                return true;
            }
            CallbackInfoReturnable<Boolean> row = new CallbackInfoReturnable<>("clickPanel", true, false);
            // Worked example: with scrollDistance 0, the absolute click (LEFT + 200, TOP + 4 + 172
            // + 20) reaches the row handler as x 200, y 192.
            TestHost.handler(this, "clickEmbeddedRow", mouseX - LEFT, mouseY - TOP + scrollDistance - 4, 0, row);
            // This stays false unless clickEmbeddedRow sets a value, so a miss reads as an
            // unhandled click.
            return row.getReturnValue();
        }

        boolean drag(double mouseX) {
            CallbackInfoReturnable<Boolean> drag = new CallbackInfoReturnable<>("mouseDragged", true, false);
            // The handler gets the absolute mouse x, unlike rows, which get panel-local x; the
            // other arguments are zero.
            TestHost.handler(this, "dragEmbeddedSlider", mouseX, 0.0, 0, 0.0, 0.0, drag);
            return drag.getReturnValue();
        }

        boolean scrollHeld() {
            // Starts as true, and only the cancel flag is read, so the result means the handler
            // held the scroll.
            CallbackInfoReturnable<Boolean> scroll = new CallbackInfoReturnable<>("mouseScrolled", true, true);
            // A single downward wheel step of -1 at (200, 100).
            TestHost.handler(this, "holdFittingConfiguration", 200.0, 100.0, 0.0, -1.0, scroll);
            return scroll.isCancelled();
        }

        List<String> render() {
            // A fresh GuiGraphics for each call, so the list holds only this frame's strings.
            GuiGraphics graphics = new GuiGraphics();
            CallbackInfo render = new CallbackInfo("render", true);
            TestHost.handler(this, "renderEmbeddedConfiguration", graphics, 0, 0, 0.0F, render);
            // The handler must cancel the panel's own render, so the overlay replaces the panel's
            // content.
            assertTrue(render.isCancelled());
            return graphics.texts().stream().map(GuiGraphics.DrawnText::text).toList();
        }
    }

    private void selectTab(int index) {
        // Tabs start 14 px in and sit 51 px apart, and each one is hit 10 px inside, so tab 2 is
        // clicked at LEFT + 126, TOP + 10. The click goes through the header path.
        assertTrue(panel.click(LEFT + 14 + index * 51 + 10, TOP + 10));
    }

    @BeforeEach
    void openTheConfigOfThisModOnTheModsScreen() {
        // Iris is left out on purpose, and a later test relies on its patch row being unavailable.
        TestHost host = TestHost.start("distanthorizons", "sable");
        TestHost.client("minecraft:overworld", new DimensionSpecialEffects(), 100);
        screen = new ModListScreen(null);
        screen.init(400, 300);
        // Sable's entry has no config screen, so the button stays inactive until this mod's own
        // entry is selected.
        screen.setSelected(new ModListWidget.ModEntry(ModList.get().getModContainerById("sable").orElseThrow().getModInfo()));
        assertFalse(screen.isConfigButtonActive());
        screen.setSelected(new ModListWidget.ModEntry(host.container.getModInfo()));
        assertTrue(screen.isConfigButtonActive());
        // The overlay is opened for this screen first and then the panel is bound to it. The
        // handlers that InfoPanel calls work on this bound state.
        BridgeModListConfigOverlay.open(screen);
        panel = new InfoPanel();
        BridgeModListConfigOverlay.bindPanel(panel, screen);
    }

    @Test
    void embeddedConfigTogglesSlidesSwitchesTabsAndCloses() {
        // Rendering tab 0 shows all the tab titles, the Distant Horizons fade row and its "[!]"
        // marker.
        List<String> texts = panel.render();
        assertTrue(texts.containsAll(List.of("Client", "Tuning", "Server", "Server Tuning", "Client Compatibility", "Distant Horizons Fade", "[!]")));
        // Content point (200, 192) is the fade toggle. One click turns the patch off and plays
        // exactly one sound, and a second click turns it back on.
        assertTrue(panel.click(LEFT + 200, TOP + 4 + 172 + 20));
        assertFalse(BridgeConfig.isPatchEnabled(BridgePatchCategory.DISTANT_HORIZONS));
        assertEquals(1, Minecraft.getInstance().getSoundManager().played().size());
        assertTrue(panel.click(LEFT + 200, TOP + 4 + 172 + 20));
        assertTrue(BridgeConfig.isPatchEnabled(BridgePatchCategory.DISTANT_HORIZONS));

        selectTab(1);
        assertTrue(panel.render().contains("Y 500"));
        // Content point (112.5, 106) is on the cutoff slider's rail. Clicking it jumps the value
        // to 2112, and dragging to the absolute x LEFT + 215 takes it to 4096.
        assertTrue(panel.click(LEFT + 112.5, TOP + 4 + 66 + 40));
        assertEquals(2112, BridgeConfig.DH_CUTOFF_Y.get());
        assertTrue(panel.drag(LEFT + 215));
        assertEquals(4096, BridgeConfig.DH_CUTOFF_Y.get());
        // Releasing ends the drag, so the next drag is not taken.
        TestHost.handler(panel, "releaseEmbeddedSlider", 0.0, 0.0, 0, new CallbackInfoReturnable<>("mouseReleased", true, false));
        assertFalse(panel.drag(LEFT + 10));
        // The tuning tab is taller than the panel, so the wheel is left to scroll it.
        assertFalse(panel.scrollHeld(), "the tuning tab is taller than the panel");

        selectTab(2);
        assertTrue(panel.render().contains("Server Patches"));
        // The server tab fits inside the panel, so its scroll is cancelled.
        assertTrue(panel.scrollHeld(), "the server tab fits");

        // y 278 is 10 px below the panel's bottom of 268. The footer handler takes that click and
        // closes the overlay.
        assertTrue(panel.click(LEFT + 10, 268 + 10));
        assertFalse(BridgeModListConfigOverlay.isOpen(screen));
        BridgeModListConfigOverlay.open(screen);
        // Called with false, this closes the overlay that was just reopened.
        BridgeModListConfigOverlay.closeUnlessSelected(screen, false);
        assertFalse(BridgeModListConfigOverlay.isOpen(screen));
    }

    @Test
    void aScreenLeftWithTheOverlayOpenIsFreed() throws InterruptedException {
        // After the test drops its own references to the screen and the panel, only the overlay's
        // binding could still keep the screen alive.
        WeakReference<ModListScreen> left = new WeakReference<>(screen);
        screen = null;
        panel = null;
        // GC is requested up to 50 times, 10 ms apart, and the loop stops as soon as the screen is
        // collected.
        for (int attempt = 0; attempt < 50 && left.get() != null; attempt++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(left.get(), "the bound panel keeps the screen");
    }

    @Test
    void clicksCountOnlyOnTogglesSliderRailsTabsAndAvailableRows() {
        panel.render();
        // Both points miss the toggle at content (200, 192): x 100 is to its left and y 174 is
        // above it. The patch stays enabled.
        assertFalse(panel.click(LEFT + 100, TOP + 4 + 172 + 20), "left of the toggle");
        assertFalse(panel.click(LEFT + 200, TOP + 4 + 172 + 2), "above the toggle");
        assertTrue(BridgeConfig.isPatchEnabled(BridgePatchCategory.DISTANT_HORIZONS));
        // Content y 86 on tab 0 is the Iris row, and without Iris installed it refuses the click.
        assertFalse(panel.click(LEFT + 200, TOP + 4 + 66 + 20), "Iris is not installed");
        assertTrue(BridgeConfig.isPatchEnabled(BridgePatchCategory.IRIS_PIPELINE));

        // x 5 lies before the first tab at 14, yet the header still takes the click and tab 0
        // stays shown.
        assertTrue(panel.click(LEFT + 5, TOP + 10), "header clicks outside the tabs are taken");
        assertTrue(panel.render().contains("Client Compatibility"));
        selectTab(3);
        assertTrue(panel.render().contains("Mars Weather"));

        selectTab(1);
        // On the tuning tab, y 86 is the slider's title row and does not count as a hit; y 106 is
        // its rail.
        assertFalse(panel.click(LEFT + 112.5, TOP + 4 + 66 + 20), "slider title row");
        // Rail x 5 gives 128, and x 11.02 gives 148 after rounding.
        assertTrue(panel.click(LEFT + 5, TOP + 4 + 66 + 40));
        assertEquals(128, BridgeConfig.DH_CUTOFF_Y.get());
        assertTrue(panel.click(LEFT + 11.02, TOP + 4 + 66 + 40));
        assertEquals(148, BridgeConfig.DH_CUTOFF_Y.get(), "rounded to the nearest value");
        // With the Distant Horizons patch off, its slider ignores clicks and the value stays at
        // 148.
        BridgeConfig.setClientPatchEnabled(BridgePatchCategory.DISTANT_HORIZONS, false);
        assertFalse(panel.click(LEFT + 112.5, TOP + 4 + 66 + 40));
        assertEquals(148, BridgeConfig.DH_CUTOFF_Y.get());
    }
}
