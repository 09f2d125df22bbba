/*
 * Draws a tabbed settings overlay inside the mod list screen and routes its clicks, drags,
 * scrolling and tooltips. Per-screen State lives in a weak map keyed by the screen: open creates
 * it, close removes it, and having a State is what "open" means to every other call. Scroll panels
 * are linked to screens through a second weak map filled by bindPanel, and the panel-based hooks
 * find the screen and State through it. Each frame, renderInDedicatedScrollArea reads the panel
 * geometry, applies any pending scroll reset, rebuilds the current tab's entry list and draws the
 * rows, the tab header and the scrollbar. Clicks hit-test the same layout by adding up entry
 * heights in the same order. Rendering records the hovered tooltip in State, and renderTooltip
 * later shows it.
 */
package com.example.northstarbridge;

import com.example.northstarbridge.mixin.accessor.ScrollPanelScrollDistanceAccessor;
import com.google.common.collect.MapMaker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.components.tabs.TabManager;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.gui.ModListScreen;

public final class BridgeModListConfigOverlay {
    /**
     * Added in front of every key by text(), so keys elsewhere are relative, such as
     * "config.tab.client".
     */
    private static final String TRANSLATION_PREFIX = "northstar_sable_horizon_bridge.";
    /**
     * Height of the tab strip. Rows start HEADER_HEIGHT + 5 below the content origin, and panel
     * clicks whose content Y falls inside this band are rejected.
     */
    private static final int HEADER_HEIGHT = 30;
    /**
     * Close-button size and margin are shared by placement (layoutFooterButton), hit testing
     * (isCloseButtonHovered) and the done-button overlap check, so all three stay consistent.
     */
    private static final int CLOSE_BUTTON_WIDTH = 72;
    private static final int CLOSE_BUTTON_HEIGHT = 20;
    private static final int CLOSE_BUTTON_MARGIN = 6;
    /**
     * Colours are ARGB ints with alpha in the top byte.
     */
    private static final int CARD_COLOR = 0x701C1C1C;
    private static final int CARD_HOVER_COLOR = 0xA3434343;
    private static final int CARD_DISABLED_COLOR = 0x54171717;
    private static final int CARD_BORDER_COLOR = 0x92999999;
    private static final int TEXT_COLOR = 0xFFF2F2F2;
    private static final int MUTED_TEXT_COLOR = 0xFFB7B7B7;
    private static final int DISABLED_TEXT_COLOR = 0xFF808080;
    private static final int ACCENT_COLOR = 0xFFB8B8B8;
    private static final int ACCENT_HIGHLIGHT_COLOR = 0xFFEDEDED;
    private static final int ERROR_COLOR = 0xFFFF707A;
    private static final int TRACK_COLOR = 0xB02A2A2A;
    /**
     * Weak keys let a screen that is no longer referenced drop its State. An entry exists exactly
     * while the overlay is open on that screen.
     */
    private static final Map<ModListScreen, State> STATES = new WeakHashMap<>();
    /**
     * Guava map with weak keys and weak values, from a scroll panel object to its screen; it is
     * typed Object because the panel is only reached through the accessor cast.
     */
    private static final Map<Object, ModListScreen> PANELS = new MapMaker().weakKeys().weakValues().makeMap();

    private BridgeModListConfigOverlay() {
    }

    /**
     * Reopening keeps an existing State, and so its selected tab, but still asks for the scroll to
     * jump to the top on the next frame. A new State starts on CLIENT_COMPATIBILITY.
     */
    public static void open(ModListScreen screen) {
        STATES.computeIfAbsent(screen, ignored -> new State()).resetScroll = true;
    }

    /**
     * After removal every hook returns false, 0 or does nothing for this screen. A panel left in
     * PANELS is then ignored because isBoundPanel and the lookups also check STATES.
     */
    public static void close(ModListScreen screen) {
        STATES.remove(screen);
    }

    public static boolean isOpen(ModListScreen screen) {
        return STATES.containsKey(screen);
    }

    public static void closeUnlessSelected(ModListScreen screen, boolean selected) {
        if (!selected) {
            close(screen);
        }
    }

    /**
     * Stores the panel rectangle in screen coordinates. The fit test compares total content height
     * with the viewport height contentBottom - top - 4; for example top 40 and bottom 240 with no
     * done-button clash give contentBottom 240 and a 196 px viewport, so content of 180 px keeps
     * requesting a reset.
     */
    public static void updateBounds(ModListScreen screen, int left, int top, int right, int bottom) {
        State state = STATES.get(screen);
        if (state != null) {
            state.left = left;
            state.top = top;
            state.right = right;
            state.bottom = bottom;
            // Content fits without scrolling, so keep the scroll position pinned at the top.
            if (contentHeight(screen) <= state.contentBottom() - top - 4) {
                state.resetScroll = true;
            }
        }
    }

    /**
     * Until this is called all four bounds are zero, and overlapsDoneButton then returns false
     * whenever the panel's left edge is not negative.
     */
    public static void updateDoneButtonBounds(ModListScreen screen, int left, int top, int right, int bottom) {
        State state = STATES.get(screen);
        if (state != null) state.setDoneButtonBounds(left, top, right, bottom);
    }

    /**
     * Meant to be called repeatedly: while the overlay is closed it removes the link, so the panel
     * falls back to normal behaviour.
     */
    public static void bindPanel(Object panel, ModListScreen screen) {
        if (isOpen(screen)) {
            PANELS.put(panel, screen);
        } else {
            PANELS.remove(panel);
        }
    }

    public static boolean isBoundPanel(Object panel) {
        ModListScreen screen = PANELS.get(panel);
        return screen != null && isOpen(screen);
    }

    /**
     * Same fit test as updateBounds: true when every row fits in the viewport, so there is nothing
     * to scroll.
     */
    public static boolean shouldDisableScroll(Object panel) {
        ModListScreen screen = PANELS.get(panel);
        State state = screen == null ? null : STATES.get(screen);
        return state != null && contentHeight(screen) <= state.contentBottom() - state.top - 4;
    }

    /**
     * Header plus all row heights plus 12 px bottom padding; the entry list is rebuilt on each
     * call. For example, a section (31) and three feature rows (3 × 53) give 30 + 31 + 159 + 12 =
     * 232.
     */
    public static int contentHeight(ModListScreen screen) {
        State state = STATES.get(screen);
        if (state == null) {
            return 0;
        }
        return HEADER_HEIGHT + entries(state).stream().mapToInt(Entry::height).sum() + 12;
    }

    /**
     * Adds the footer space reserved for the close button. When the button sits inside the panel,
     * contentBottom is bottom - 32, so 32 px are added and the last row can still scroll clear of
     * the button. Otherwise nothing is added.
     */
    public static int scrollContentHeight(ModListScreen screen) {
        State state = STATES.get(screen);
        return state == null ? 0 : contentHeight(screen) + state.reservedFooterHeight();
    }

    /**
     * One-shot flag: the first caller after a request sees true and clears it, so the scroll is
     * reset only once per request.
     */
    public static boolean consumeScrollReset(ModListScreen screen) {
        State state = STATES.get(screen);
        if (state != null && state.resetScroll) {
            state.resetScroll = false;
            return true;
        }
        return false;
    }

    /**
     * Rendering path that does not clip to the viewport: rows are laid out from relativeY and see
     * the raw pointer position. It also overwrites state.right with entryRight, which later hit
     * tests use.
     */
    public static void render(ModListScreen screen, GuiGraphics graphics, int entryRight, int relativeY, int mouseX, int mouseY) {
        State state = STATES.get(screen);
        if (state == null) {
            return;
        }

        state.right = entryRight;
        state.hoveredTooltip = null;
        int left = state.left;
        int right = state.right;
        int bodyBottom = relativeY + contentHeight(screen);
        IrisStyleGui.drawPanel(graphics, left, relativeY, right, bodyBottom);
        // The first row starts 5 px below the header, the same offset handlePanelClick uses.
        int rowY = relativeY + HEADER_HEIGHT + 5;
        for (Entry entry : entries(state)) {
            // Rows end 12 px short of the right edge, which keeps them clear of the scrollbar
            // track that renderDedicatedScrollbar draws at right - 8.
            entry.render(state, graphics, left + 5, rowY, right - 12, mouseX, mouseY);
            rowY += entry.height();
        }
        // The header is drawn after the rows so it covers any row that scrolled under it.
        renderNativeHeader(state, graphics, mouseX, mouseY);
    }

    /**
     * Returns false when the panel is not bound to an open overlay, so the caller can draw its own
     * content instead.
     */
    public static boolean renderInDedicatedScrollArea(Object panel, GuiGraphics graphics, int mouseX, int mouseY) {
        ModListScreen screen = PANELS.get(panel);
        State state = screen == null ? null : STATES.get(screen);
        if (state == null) {
            return false;
        }
        PANELS.put(panel, screen);
        // The panel must implement the accessor interface; any other object makes this cast throw
        // ClassCastException.
        ScrollPanelScrollDistanceAccessor geometry = (ScrollPanelScrollDistanceAccessor) panel;
        int left = geometry.northstarSableIrisBridge$getLeft();
        int right = geometry.northstarSableIrisBridge$getRight();
        int top = geometry.northstarSableIrisBridge$getTop();
        int bottom = geometry.northstarSableIrisBridge$getBottom();
        int border = geometry.northstarSableIrisBridge$getBorder();
        // Bounds are refreshed before the reset check so that the fit test and contentBottom use
        // this frame's geometry.
        updateBounds(screen, left, top, right, bottom);
        // A pending reset zeroes the scroll distance before relativeY is computed, so this same
        // frame is drawn from the top.
        if (consumeScrollReset(screen)) {
            geometry.northstarSableIrisBridge$setScrollDistance(0.0F);
        }

        state.hoveredTooltip = null;
        int contentTop = top + HEADER_HEIGHT;
        int contentBottom = state.contentBottom();
        IrisStyleGui.drawPanel(graphics, left, contentTop, right, contentBottom);
        // The scissor limits rows to the area between the header and the footer. It is turned off
        // before the header and scrollbar are drawn.
        graphics.enableScissor(left, contentTop, right, contentBottom);
        // Content origin moved up by the scroll distance. For example top 40, border 4 and scroll
        // 50 give -6, so the first row starts at 29, above contentTop 70, and is clipped.
        int relativeY = top + border - (int) geometry.northstarSableIrisBridge$getScrollDistance();
        // Rows outside the visible area must not react to the pointer.
        boolean pointerInContent = mouseX >= left && mouseX < right && mouseY >= contentTop && mouseY < contentBottom;
        // Passing Integer.MIN_VALUE makes every row's hover test fail, so rows outside the visible
        // area show no hover or tooltip.
        renderRows(state, graphics, relativeY, pointerInContent ? mouseX : Integer.MIN_VALUE, pointerInContent ? mouseY : Integer.MIN_VALUE);
        graphics.disableScissor();
        renderNativeHeader(state, graphics, mouseX, mouseY);
        renderDedicatedScrollbar(screen, state, geometry, graphics, contentTop, contentBottom);
        return true;
    }

    /**
     * Only left clicks inside the header band are considered. A click there either picks a tab or
     * is swallowed.
     */
    public static boolean handleHeaderClick(Object panel, double mouseX, double mouseY, int button) {
        if (button != 0) {
            return false;
        }
        ModListScreen screen = PANELS.get(panel);
        State state = screen == null ? null : STATES.get(screen);
        if (state == null || mouseY < state.top || mouseY >= state.top + HEADER_HEIGHT || mouseX < state.left || mouseX >= state.right) {
            return false;
        }
        int localX = (int) mouseX - state.left;
        // Must run before tabStart and tabSpan, which read navigationWidth; that value is -1 until
        // the first build and changes with the panel width.
        state.ensureNavigation();
        int tabsLeft = state.tabStart();
        int tabsRight = tabsLeft + state.tabSpan();
        // Clicks elsewhere in the header are still consumed.
        if (localX < tabsLeft || localX >= tabsRight) {
            return true;
        }
        // Worked case: width 300 gives tabSpan 272, tabStart 14 and tabWidth 68; localX 100 maps
        // to (100 - 14) / 68 = 1, CLIENT_TUNING. The Math.min keeps leftover pixels at the far
        // right from indexing past the last tab; with span 270, tabWidth is 67 and an offset of
        // 269 would give 4, which is clamped to 3.
        int tabWidth = Math.max(1, state.tabSpan() / OverlayTab.values().length);
        int tabIndex = Math.min(OverlayTab.values().length - 1, (localX - tabsLeft) / tabWidth);
        state.selectTab(OverlayTab.values()[tabIndex]);
        // The new tab has different rows, so the next frame starts at the top.
        state.resetScroll = true;
        return true;
    }

    public static boolean handleFooterClick(ModListScreen screen, double mouseX, double mouseY, int button) {
        if (button != 0) {
            return false;
        }
        State state = STATES.get(screen);
        // Uses the same rectangle that layoutFooterButton places the button at, so what is clicked
        // matches what is drawn.
        if (state == null || !isCloseButtonHovered(state, mouseX, mouseY)) {
            return false;
        }
        playClickSound();
        close(screen);
        return true;
    }

    public static boolean handlePanelFooterClick(Object panel, double mouseX, double mouseY, int button) {
        ModListScreen screen = PANELS.get(panel);
        return screen != null && handleFooterClick(screen, mouseX, mouseY, button);
    }

    /**
     * With no overlay open the button is hidden. Otherwise it is shown and placed by
     * closeButtonTop, which may put it inside the panel when the spot below would collide with the
     * done button.
     */
    public static void layoutFooterButton(ModListScreen screen, Button button) {
        State state = STATES.get(screen);
        if (state == null) {
            button.visible = false;
            return;
        }
        button.setPosition(state.left + CLOSE_BUTTON_MARGIN, state.closeButtonTop());
        button.visible = true;
        button.active = true;
    }

    /**
     * contentY is measured from the scrolled content origin. It is turned back into a screen Y
     * with the same formula as relativeY in rendering, so clicks on rows hidden under the header
     * or the footer area are rejected.
     */
    public static boolean handlePanelClick(Object panel, double localX, double contentY, int button) {
        if (button != 0) {
            return false;
        }
        ModListScreen screen = PANELS.get(panel);
        State state = screen == null ? null : STATES.get(screen);
        if (state == null) {
            return false;
        }
        ScrollPanelScrollDistanceAccessor geometry = (ScrollPanelScrollDistanceAccessor) panel;
        double screenY = contentY + geometry.northstarSableIrisBridge$getTop() - geometry.northstarSableIrisBridge$getScrollDistance() + geometry.northstarSableIrisBridge$getBorder();
        if (screenY < state.top + HEADER_HEIGHT || screenY >= state.contentBottom() || contentY < HEADER_HEIGHT) {
            return false;
        }
        // Walks the rows in render order, adding up heights, to find the row under contentY; the
        // row gets a Y measured from its own top.
        int rowY = HEADER_HEIGHT + 5;
        for (Entry entry : entries(state)) {
            if (contentY >= rowY && contentY < rowY + entry.height()) {
                boolean handled = entry.click(state, localX, contentY - rowY);
                // A handled slider click starts a drag; handlePanelDrag keeps moving that slider
                // until handlePanelRelease clears it.
                if (handled && entry instanceof SliderEntry slider) {
                    state.draggedSlider = slider;
                }
                if (handled) {
                    playClickSound();
                }
                return handled;
            }
            rowY += entry.height();
        }
        // Clicks below the last row are consumed without effect.
        return true;
    }

    /**
     * Only a slider grabbed by a handled click reacts. Its position comes from mouseX relative to
     * the panel's left edge across the full panel width.
     */
    public static boolean handlePanelDrag(Object panel, double mouseX, int button) {
        if (button != 0) {
            return false;
        }
        ModListScreen screen = PANELS.get(panel);
        State state = screen == null ? null : STATES.get(screen);
        if (state == null || state.draggedSlider == null) {
            return false;
        }
        // The dragged entry comes from the list built at click time. It still works because the
        // entry only holds its schema getter and setter, not the list.
        state.draggedSlider.updateFromMouse(state.width(), mouseX - state.left);
        return true;
    }

    public static void handlePanelRelease(Object panel) {
        ModListScreen screen = PANELS.get(panel);
        State state = screen == null ? null : STATES.get(screen);
        if (state != null) {
            state.draggedSlider = null;
        }
    }

    /**
     * Shows the tooltip that the most recent row render recorded. Each render pass clears it
     * first, so a tooltip never outlives the hover.
     */
    public static void renderTooltip(ModListScreen screen, GuiGraphics graphics, int mouseX, int mouseY) {
        State state = STATES.get(screen);
        if (state != null && state.hoveredTooltip != null) {
            graphics.renderTooltip(Minecraft.getInstance().font, state.hoveredTooltip, mouseX, mouseY);
        }
    }

    private static void renderHeader(ModListScreen screen, State state, GuiGraphics graphics, int mouseX, int mouseY) {
        int left = state.left;
        int right = state.right;
        int top = state.top;
        drawGlassCard(graphics, left, top, right, top + HEADER_HEIGHT, false, true);
        graphics.fill(left + 5, top + HEADER_HEIGHT - 1, right - 5, top + HEADER_HEIGHT, 0xC6D5E7FF);
        int tabsLeft = left + 6;
        int tabsRight = right - HEADER_HEIGHT;
        // The tab area runs from left + 6 to right - HEADER_HEIGHT and is split evenly; for
        // example left 0 and right 300 give tabs 66 px wide starting at 6.
        int tabWidth = Math.max(1, (tabsRight - tabsLeft) / OverlayTab.values().length);
        for (int index = 0; index < OverlayTab.values().length; index++) {
            OverlayTab tab = OverlayTab.values()[index];
            int tabLeft = tabsLeft + index * tabWidth;
            // The last tab stretches to tabsRight so the leftover pixels from the integer division
            // stay covered (204..270 in the example above).
            int tabRight = index == OverlayTab.values().length - 1 ? tabsRight : tabLeft + tabWidth;
            boolean selected = state.tab == tab;
            boolean hovered = mouseX >= tabLeft && mouseX < tabRight && mouseY >= top && mouseY < top + HEADER_HEIGHT;
            if (selected) {
                drawGlassCard(graphics, tabLeft + 2, top + 4, tabRight - 2, top + 26, true, true);
                graphics.fill(tabLeft + 6, top + 25, tabRight - 6, top + 27, ACCENT_HIGHLIGHT_COLOR);
            } else if (hovered) {
                drawGlassCard(graphics, tabLeft + 2, top + 4, tabRight - 2, top + 26, true, true);
            }
            drawCentered(graphics, tab.shortTitle(), (tabLeft + tabRight) / 2, top + 11, selected ? TEXT_COLOR : MUTED_TEXT_COLOR);
        }
    }

    /**
     * Draws the header backing, then the vanilla tab bar. The pose is moved to the panel origin,
     * and the mouse position is shifted by the same amount so hover on the bar lines up.
     */
    private static void renderNativeHeader(State state, GuiGraphics graphics, int mouseX, int mouseY) {
        int left = state.left;
        int right = state.right;
        int top = state.top;
        state.ensureNavigation();
        IrisStyleGui.drawPanel(graphics, left, top, right, top + HEADER_HEIGHT);
        graphics.pose().pushPose();
        // Clipped to the width the bar was built for, so a bar built for an older width cannot
        // spill past the header.
        graphics.enableScissor(left, top, left + state.navigationWidth, top + HEADER_HEIGHT);
        graphics.pose().translate(left, top, 0.0F);
        state.navigationBar.render(graphics, mouseX - left, mouseY - top, 0.0F);
        graphics.pose().popPose();
        graphics.disableScissor();
    }

    /**
     * Button spans left + 6 to left + 78 horizontally and 20 px down from closeButtonTop; the
     * right and bottom edges are exclusive.
     */
    private static boolean isCloseButtonHovered(State state, double mouseX, double mouseY) {
        int left = state.left + CLOSE_BUTTON_MARGIN;
        int top = state.closeButtonTop();
        return mouseX >= left && mouseX < left + CLOSE_BUTTON_WIDTH && mouseY >= top && mouseY < top + CLOSE_BUTTON_HEIGHT;
    }

    private static void renderRows(State state, GuiGraphics graphics, int relativeY, int mouseX, int mouseY) {
        int rowY = relativeY + HEADER_HEIGHT + 5;
        for (Entry entry : entries(state)) {
            entry.render(state, graphics, state.left + 5, rowY, state.right - 12, mouseX, mouseY);
            rowY += entry.height();
        }
    }

    /**
     * maxScroll is the content height minus the panel's inner height. Worked case: content 400,
     * panel top 40, border 4 and bottom 240 give 400 - 196 = 204; with contentTop 70 the track
     * runs 73..237 (164 px) and the thumb is 164 × 170 / 400 = 69 px.
     */
    private static void renderDedicatedScrollbar(ModListScreen screen, State state, ScrollPanelScrollDistanceAccessor geometry, GuiGraphics graphics, int contentTop, int bottom) {
        int viewportHeight = bottom - contentTop;
        int maxScroll = Math.max(0, scrollContentHeight(screen) - (state.bottom - geometry.northstarSableIrisBridge$getTop() - geometry.northstarSableIrisBridge$getBorder()));
        // Nothing to scroll, so no scrollbar is drawn.
        if (maxScroll == 0) {
            return;
        }
        int trackLeft = state.right - 8;
        int trackTop = contentTop + 3;
        int trackBottom = bottom - 3;
        int trackHeight = Math.max(1, trackBottom - trackTop);
        int thumbHeight = Math.max(24, trackHeight * viewportHeight / Math.max(viewportHeight, scrollContentHeight(screen)));
        thumbHeight = Math.min(trackHeight, thumbHeight);
        // The scroll value is clamped so the thumb stays inside the track; in the example, scroll
        // 102 puts the thumb top at 73 + 102 × 95 / 204 = 120.
        int scroll = Math.min(maxScroll, Math.max(0, (int) geometry.northstarSableIrisBridge$getScrollDistance()));
        int thumbTop = trackTop + (scroll * (trackHeight - thumbHeight) / maxScroll);
        graphics.fill(trackLeft, trackTop, trackLeft + 5, trackBottom, 0x70000000);
        IrisStyleGui.drawButton(graphics, trackLeft, thumbTop, 5, thumbHeight, false, true);
    }

    /**
     * Builds a fresh list on every call from the selected tab. Rendering, height sums and click
     * hit tests each rebuild it, so they all see the same order and heights.
     */
    private static List<Entry> entries(State state) {
        List<Entry> entries = new ArrayList<>();
        switch (state.tab) {
            case CLIENT_COMPATIBILITY -> {
                entries.add(new SectionEntry(text("config.section.client_compatibility")));
                BridgeConfigSchema.clientFeatureGroups().forEach(group -> entries.add(new FeatureEntry(group)));
            }
            // The tuning tabs take their section rows from the schema itself rather than adding a
            // fixed section title.
            case CLIENT_TUNING -> addSchemaEntries(entries, BridgeConfigSchema.clientTuningEntries());
            case SERVER_PATCHES -> {
                entries.add(new SectionEntry(text("config.section.server_patches")));
                entries.add(new ServerNoticeEntry());
                BridgeConfigSchema.serverFeatureGroups().forEach(group -> entries.add(new FeatureEntry(group)));
            }
            case SERVER_TUNING -> {
                entries.add(new ServerNoticeEntry());
                addSchemaEntries(entries, BridgeConfigSchema.serverTuningEntries());
            }
        }
        return entries;
    }

    /**
     * Turns schema items into rows by their runtime type; an item of any other type adds no row.
     */
    private static void addSchemaEntries(List<Entry> entries, List<BridgeConfigSchema.Entry> schemaEntries) {
        for (BridgeConfigSchema.Entry schemaEntry : schemaEntries) {
            if (schemaEntry instanceof BridgeConfigSchema.Section section) {
                entries.add(new SectionEntry(text(section.titleKey())));
            } else if (schemaEntry instanceof BridgeConfigSchema.Slider slider) {
                entries.add(slider(slider.titleKey(), slider.tooltipKey(), slider.valueKey(), slider.dependency(),
                        slider.minimum(), slider.maximum(), slider.getter(), slider.setter()::accept));
            } else if (schemaEntry instanceof BridgeConfigSchema.Toggle toggle) {
                // Only toggles whose schema asks for ASSET_RELOAD reload the shader pack after a
                // change.
                entries.add(toggle(toggle.titleKey(), toggle.tooltipKey(), toggle.dependency(), toggle.getter(),
                        toggle.setter(), toggle.reloadBehavior() == BridgeConfigSchema.ReloadBehavior.ASSET_RELOAD));
            }
        }
    }

    private static SliderEntry slider(
        String titleKey,
        String tooltipKey,
        String valueKey,
        BridgePatchGroup dependency,
        int minimum,
        int maximum,
        IntSupplier getter,
        Consumer<Integer> setter
    ) {
        return new SliderEntry(titleKey, tooltipKey, valueKey, dependency, minimum, maximum, getter, setter);
    }

    private static BooleanEntry toggle(String titleKey, String tooltipKey, BridgePatchGroup dependency, BooleanSupplier getter, Consumer<Boolean> setter, boolean reloadShaderPack) {
        return new BooleanEntry(titleKey, tooltipKey, dependency, getter, setter, reloadShaderPack);
    }

    /**
     * Client groups answer for themselves. Server groups are checked through
     * BridgeClientServerPatchAccess, which also supplies their enabled state and unavailable text.
     */
    private static boolean isAvailable(BridgePatchGroup group) {
        return group.isClient() ? group.isAvailable() : BridgeClientServerPatchAccess.canConfigure(group);
    }

    private static boolean isEnabled(BridgePatchGroup group) {
        return group.isClient() ? group.isEnabled() : BridgeClientServerPatchAccess.isEnabled(group);
    }

    private static Component unavailableDetail(BridgePatchGroup group) {
        return group.isClient() ? Component.literal(group.unavailableDetail()) : BridgeClientServerPatchAccess.unavailableDetail();
    }

    private static Component text(String key, Object... arguments) {
        return Component.translatable(TRANSLATION_PREFIX + key, arguments);
    }

    private static void playClickSound() {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    private static void drawGlassSheet(GuiGraphics graphics, int left, int top, int right, int bottom) {
        fillRoundedRect(graphics, left, top, right, bottom, 8, 0x5A101010);
        graphics.fillGradient(left + 8, top + 1, right - 8, bottom - 1, 0x7A555555, 0x48272727);
        graphics.fill(left + 9, top + 2, right - 9, top + 3, 0x80C8C8C8);
        graphics.fill(left + 7, bottom - 2, right - 7, bottom - 1, 0x304A4A4A);
    }

    private static void drawGlassCard(GuiGraphics graphics, int left, int top, int right, int bottom, boolean hovered, boolean available) {
        IrisStyleGui.drawButton(graphics, left, top, right - left, bottom - top, hovered, available);
    }

    /**
     * The radius is clamped to half the width or height and to at least 1. Two crossing rectangles
     * fill the body, and each corner row is inset to follow a circle: with radius 8, row 0 is
     * inset ceil(8 - sqrt(64 - 7.5²)) = 6 and row 7 is inset 1.
     */
    private static void fillRoundedRect(GuiGraphics graphics, int left, int top, int right, int bottom, int radius, int color) {
        int safeRadius = Math.max(1, Math.min(radius, Math.min((right - left) / 2, (bottom - top) / 2)));
        graphics.fill(left + safeRadius, top, right - safeRadius, bottom, color);
        graphics.fill(left, top + safeRadius, right, bottom - safeRadius, color);
        // Approximate the rounded corners one pixel row at a time.
        for (int offset = 0; offset < safeRadius; offset++) {
            double distance = safeRadius - offset - 0.5;
            int inset = (int) Math.ceil(safeRadius - Math.sqrt(safeRadius * safeRadius - distance * distance));
            graphics.fill(left + inset, top + offset, right - inset, top + offset + 1, color);
            graphics.fill(left + inset, bottom - offset - 1, right - inset, bottom - offset, color);
        }
    }

    private static void drawCentered(GuiGraphics graphics, Component text, int centerX, int y, int color) {
        Font font = Minecraft.getInstance().font;
        graphics.drawCenteredString(font, text, centerX, y, color);
    }

    /**
     * 40 × 18 switch. The label is green when on and usable, red when off but usable, and grey
     * when unusable, whatever its value.
     */
    private static void drawToggle(GuiGraphics graphics, int left, int top, boolean enabled, boolean available, boolean hovered) {
        IrisStyleGui.drawButton(graphics, left, top, 40, 18, hovered, available);
        graphics.drawCenteredString(Minecraft.getInstance().font, enabled ? Component.literal("ON") : Component.literal("OFF"), left + 20, top + 5,
                enabled && available ? 0xFF7CFF8E : available ? 0xFFFF8383 : DISABLED_TEXT_COLOR);
    }

    /**
     * Row contract: the height is fixed per row type, render gets screen coordinates, and click
     * gets a panel-relative X and a Y from the row's top. The default ignores clicks.
     */
    private interface Entry {
        int height();

        void render(State state, GuiGraphics graphics, int left, int top, int right, int mouseX, int mouseY);

        default boolean click(State state, double localX, double relativeY) {
            return false;
        }
    }

    private static final class SectionEntry implements Entry {
        private final Component title;

        private SectionEntry(Component title) {
            this.title = title;
        }

        @Override
        public int height() {
            // 31 px row: title at +11 and a 1 px divider at +27.
            return 31;
        }

        @Override
        public void render(State state, GuiGraphics graphics, int left, int top, int right, int mouseX, int mouseY) {
            graphics.drawString(Minecraft.getInstance().font, title, left + 4, top + 11, ACCENT_HIGHLIGHT_COLOR);
            graphics.fill(left + 4, top + 27, right, top + 28, 0x588C8C8C);
        }
    }

    private static final class ServerNoticeEntry implements Entry {
        @Override
        public int height() {
            // The card is 39 px tall inside a 43 px row, leaving a 4 px gap before the next row;
            // the same card-plus-gap pattern holds for the other row types.
            return 43;
        }

        @Override
        public void render(State state, GuiGraphics graphics, int left, int top, int right, int mouseX, int mouseY) {
            boolean hovered = mouseX >= left && mouseX < right && mouseY >= top && mouseY < top + 39;
            BridgeModListConfigOverlay.drawGlassCard(graphics, left, top, right, top + 39, hovered, true);
            Component detail = BridgeClientServerPatchAccess.unavailableDetail();
            graphics.drawString(Minecraft.getInstance().font, detail, left + 10, top + 13, MUTED_TEXT_COLOR);
            if (hovered) {
                state.hoveredTooltip = detail;
            }
        }
    }

    private static final class FeatureEntry implements Entry {
        private final BridgePatchGroup group;

        private FeatureEntry(BridgePatchGroup group) {
            this.group = group;
        }

        @Override
        public int height() {
            // 48 px card plus 5 px gap.
            return 53;
        }

        @Override
        public void render(State state, GuiGraphics graphics, int left, int top, int right, int mouseX, int mouseY) {
            boolean available = BridgeModListConfigOverlay.isAvailable(group);
            boolean enabled = BridgeModListConfigOverlay.isEnabled(group);
            boolean hovered = mouseX >= left && mouseX < right && mouseY >= top && mouseY < top + 48;
            BridgeModListConfigOverlay.drawGlassCard(graphics, left, top, right, top + 48, hovered, available);
            graphics.drawString(Minecraft.getInstance().font, group.displayNameComponent(), left + 10, top + 17, available ? TEXT_COLOR : DISABLED_TEXT_COLOR);
            int toggleLeft = right - 49;
            if (!available) {
                graphics.drawString(Minecraft.getInstance().font, "[!]", right - 75, top + 18, ERROR_COLOR);
            }
            // The toggle only shows as hovered when the pointer is on the card and at or right of
            // the toggle's left edge.
            BridgeModListConfigOverlay.drawToggle(graphics, toggleLeft, top + 14, enabled, available, hovered && mouseX >= toggleLeft);
            if (hovered) {
                state.hoveredTooltip = available
                    ? BridgeModListConfigOverlay.text("feature." + group.id() + ".tooltip")
                    : Component.empty().append(Component.literal("[!] ")).append(BridgeModListConfigOverlay.unavailableDetail(group));
            }
        }

        @Override
        public boolean click(State state, double localX, double relativeY) {
            // Only the toggle area at the right edge of the card reacts.
            if (!BridgeModListConfigOverlay.isAvailable(group) || localX < state.width() - 58 || relativeY < 7 || relativeY > 43) {
                return false;
            }
            // The new value is the inverse of the value read right now, so repeated clicks
            // alternate.
            boolean enabled = !BridgeModListConfigOverlay.isEnabled(group);
            if (group.isClient()) {
                group.setEnabled(enabled);
                // Changing these two client groups reloads the active Iris shader pack so the
                // change shows right away.
                if (group == BridgePatchGroup.COMPLEMENTARY || group == BridgePatchGroup.IRIS_SKY) {
                    BridgeClient.reloadActiveIrisShaderPack();
                }
            } else {
                BridgeClientServerPatchAccess.setEnabled(group, enabled);
            }
            return true;
        }
    }

    private static final class SliderEntry implements Entry {
        private final String titleKey;
        private final String tooltipKey;
        private final String valueKey;
        private final BridgePatchGroup dependency;
        private final int minimum;
        private final int maximum;
        private final IntSupplier getter;
        private final Consumer<Integer> setter;

        private SliderEntry(
            String titleKey,
            String tooltipKey,
            String valueKey,
            BridgePatchGroup dependency,
            int minimum,
            int maximum,
            IntSupplier getter,
            Consumer<Integer> setter
        ) {
            this.titleKey = titleKey;
            this.tooltipKey = tooltipKey;
            this.valueKey = valueKey;
            this.dependency = dependency;
            this.minimum = minimum;
            this.maximum = maximum;
            this.getter = getter;
            this.setter = setter;
        }

        @Override
        public int height() {
            // 60 px card plus 5 px gap; the slider track sits at +34 and is 20 px tall.
            return 65;
        }

        @Override
        public void render(State state, GuiGraphics graphics, int left, int top, int right, int mouseX, int mouseY) {
            // A tuning slider is usable only when the group it depends on is both available and
            // enabled.
            boolean available = BridgeModListConfigOverlay.isAvailable(dependency) && BridgeModListConfigOverlay.isEnabled(dependency);
            boolean hovered = mouseX >= left && mouseX < right && mouseY >= top && mouseY < top + 60;
            BridgeModListConfigOverlay.drawGlassCard(graphics, left, top, right, top + 60, hovered, available);
            Component title = BridgeModListConfigOverlay.text(titleKey);
            Component value = BridgeModListConfigOverlay.text(valueKey, getter.getAsInt());
            Font font = Minecraft.getInstance().font;
            graphics.drawString(font, title, left + 10, top + 10, available ? TEXT_COLOR : DISABLED_TEXT_COLOR);
            if (!available) {
                graphics.drawString(font, "[!]", right - 31, top + 10, ERROR_COLOR);
            }
            // Position from the current value: for example minimum 0, maximum 200 and value 50
            // give 0.25.
            double progress = (getter.getAsInt() - minimum) / (double) (maximum - minimum);
            IrisStyleGui.drawSlider(graphics, left + 5, top + 34, right - left - 10, 20, progress,
                    hovered, available, value);

            if (hovered) {
                state.hoveredTooltip = available
                    ? BridgeModListConfigOverlay.text(tooltipKey)
                    : Component.empty().append(Component.literal("[!] ")).append(BridgeModListConfigOverlay.unavailableDetail(dependency));
            }
        }

        @Override
        public boolean click(State state, double localX, double relativeY) {
            if (!BridgeModListConfigOverlay.isAvailable(dependency)
                || !BridgeModListConfigOverlay.isEnabled(dependency)
                || relativeY < 29) {
                return false;
            }
            updateFromMouse(state.width(), localX);
            return true;
        }

        /**
         * The rail runs from x 10 to width - 17 and is at least 1 px wide. For example width 317
         * gives a rail of 10..300, so x 155 is a ratio of 0.5 and, with a range of 0..100, the
         * value 50. Positions past either end are clamped.
         */
        private void updateFromMouse(int width, double localX) {
            int railLeft = 10;
            int railRight = Math.max(railLeft + 1, width - 17);
            double ratio = Mth.clamp((localX - railLeft) / (railRight - railLeft), 0.0, 1.0);
            setter.accept(minimum + (int) Math.round((maximum - minimum) * ratio));
        }
    }

    private static final class BooleanEntry implements Entry {
        private final String titleKey;
        private final String tooltipKey;
        private final BridgePatchGroup dependency;
        private final BooleanSupplier getter;
        private final Consumer<Boolean> setter;
        private final boolean reloadShaderPack;

        private BooleanEntry(String titleKey, String tooltipKey, BridgePatchGroup dependency, BooleanSupplier getter, Consumer<Boolean> setter, boolean reloadShaderPack) {
            this.titleKey = titleKey;
            this.tooltipKey = tooltipKey;
            this.dependency = dependency;
            this.getter = getter;
            this.setter = setter;
            this.reloadShaderPack = reloadShaderPack;
        }

        @Override
        public int height() {
            return 53;
        }

        @Override
        public void render(State state, GuiGraphics graphics, int left, int top, int right, int mouseX, int mouseY) {
            boolean available = BridgeModListConfigOverlay.isAvailable(dependency) && BridgeModListConfigOverlay.isEnabled(dependency);
            boolean enabled = getter.getAsBoolean();
            boolean hovered = mouseX >= left && mouseX < right && mouseY >= top && mouseY < top + 48;
            BridgeModListConfigOverlay.drawGlassCard(graphics, left, top, right, top + 48, hovered, available);
            graphics.drawString(Minecraft.getInstance().font, BridgeModListConfigOverlay.text(titleKey), left + 10, top + 17, available ? TEXT_COLOR : DISABLED_TEXT_COLOR);
            int toggleLeft = right - 49;
            if (!available) {
                graphics.drawString(Minecraft.getInstance().font, "[!]", right - 75, top + 18, ERROR_COLOR);
            }
            BridgeModListConfigOverlay.drawToggle(graphics, toggleLeft, top + 14, enabled, available, hovered && mouseX >= toggleLeft);

            if (hovered) {
                state.hoveredTooltip = available
                    ? BridgeModListConfigOverlay.text(tooltipKey)
                    : Component.empty().append(Component.literal("[!] ")).append(BridgeModListConfigOverlay.unavailableDetail(dependency));
            }
        }

        @Override
        public boolean click(State state, double localX, double relativeY) {
            // Same toggle hit area as a feature row: the right-hand 58 px of the panel and 7..43
            // px down the row.
            if (!BridgeModListConfigOverlay.isAvailable(dependency)
                || !BridgeModListConfigOverlay.isEnabled(dependency)
                || localX < state.width() - 58
                || relativeY < 7
                || relativeY > 43) {
                return false;
            }
            // Flips the stored value through the schema getter and setter, then reloads the shader
            // pack only when the schema asked for that.
            setter.accept(!getter.getAsBoolean());
            if (reloadShaderPack) {
                BridgeClient.reloadActiveIrisShaderPack();
            }
            return true;
        }
    }

    /**
     * The ordinal indexes navigationTabs and is passed to TabNavigationBar.selectTab, so the order
     * of these constants must match the array built in ensureNavigation.
     */
    private enum OverlayTab {
        CLIENT_COMPATIBILITY("config.tab.client"),
        CLIENT_TUNING("config.tab.tuning"),
        SERVER_PATCHES("config.tab.server"),
        SERVER_TUNING("config.tab.server_tuning_short");

        private final String titleKey;

        OverlayTab(String titleKey) {
            this.titleKey = titleKey;
        }

        private Component shortTitle() {
            return BridgeModListConfigOverlay.text(titleKey);
        }
    }

    // Widget-less tab used only to drive the vanilla tab navigation bar.
    private static final class NativeNavTab implements Tab {
        private final OverlayTab tab;

        private NativeNavTab(OverlayTab tab) {
            this.tab = tab;
        }

        @Override
        public Component getTabTitle() {
            return tab.shortTitle();
        }

        /**
         * No children, so the tab manager has no widgets to add or remove when tabs change.
         */
        @Override
        public void visitChildren(Consumer<AbstractWidget> consumer) {
        }

        @Override
        public void doLayout(ScreenRectangle rectangle) {
        }
    }

    /**
     * Mutable overlay state for one screen: the selected tab, the panel rectangle in screen
     * coordinates, the one-shot scroll reset, the hover tooltip, the active slider drag, the
     * cached navigation bar and the done-button rectangle.
     */
    private static final class State {
        private OverlayTab tab = OverlayTab.CLIENT_COMPATIBILITY;
        private int left;
        private int top;
        private int right;
        private int bottom;
        /**
         * Starts true so the first frame after opening shows the top of the list.
         */
        private boolean resetScroll = true;
        private Component hoveredTooltip;
        private SliderEntry draggedSlider;
        private TabNavigationBar navigationBar;
        private TabManager navigationManager;
        private NativeNavTab[] navigationTabs;
        /**
         * -1 means no bar built yet. Afterwards it holds the width the current bar was built for.
         */
        private int navigationWidth = -1;
        private int doneButtonLeft;
        private int doneButtonTop;
        private int doneButtonRight;
        private int doneButtonBottom;

        /**
         * At least 1, so the slider and toggle hit tests work on a zero-width or inverted
         * rectangle.
         */
        private int width() {
            return Math.max(1, right - left);
        }

        /**
         * The viewport ends at the panel bottom, or 6 px above the close button when the button
         * was moved inside the panel.
         */
        private int contentBottom() {
            return Math.min(bottom, closeButtonTop() - CLOSE_BUTTON_MARGIN);
        }

        private int reservedFooterHeight() {
            return Math.max(0, bottom - contentBottom());
        }

        // Place the close button below the panel, or inside it when that spot collides with the done button.
        private int closeButtonTop() {
            // For example bottom 240 puts the button at 246; if that spot overlaps the done button
            // it moves to 240 - 20 - 6 = 214.
            int alignedTop = bottom + CLOSE_BUTTON_MARGIN;
            return overlapsDoneButton(alignedTop) ? bottom - CLOSE_BUTTON_HEIGHT - CLOSE_BUTTON_MARGIN : alignedTop;
        }

        private void setDoneButtonBounds(int left, int top, int right, int bottom) {
            doneButtonLeft = left;
            doneButtonTop = top;
            doneButtonRight = right;
            doneButtonBottom = bottom;
        }

        private boolean overlapsDoneButton(int top) {
            int left = this.left + CLOSE_BUTTON_MARGIN;
            int right = left + CLOSE_BUTTON_WIDTH;
            // Standard rectangle overlap test with exclusive edges; touching edges do not count as
            // overlap.
            return left < doneButtonRight && right > doneButtonLeft && top < doneButtonBottom && top + CLOSE_BUTTON_HEIGHT > doneButtonTop;
        }

        // Rebuilds the navigation bar whenever the available width changes.
        private void ensureNavigation() {
            int availableWidth = width();
            if (navigationBar != null && navigationWidth == availableWidth) {
                return;
            }
            navigationWidth = availableWidth;
            // Tabs are recreated with the bar. Their order must follow the OverlayTab ordinals,
            // which is how a tab is looked up.
            navigationTabs = new NativeNavTab[] {
                new NativeNavTab(OverlayTab.CLIENT_COMPATIBILITY),
                new NativeNavTab(OverlayTab.CLIENT_TUNING),
                new NativeNavTab(OverlayTab.SERVER_PATCHES),
                new NativeNavTab(OverlayTab.SERVER_TUNING)
            };
            // The add and remove callbacks do nothing because the tabs have no widgets.
            navigationManager = new TabManager(widget -> {}, widget -> {});
            navigationBar = TabNavigationBar.builder(navigationManager, availableWidth)
                .addTabs(navigationTabs)
                .build();
            // Makes a rebuilt bar show the tab already held in State rather than its default.
            navigationManager.setCurrentTab(navigationTabs[tab.ordinal()], false);
            navigationBar.arrangeElements();
        }

        private int tabSpan() {
            // Tab strip width: the bar width capped at 400, less 28, and never under 4. With width
            // 300 this is 272, centred by tabStart at 14.
            return Math.max(4, Math.min(400, navigationWidth) - 28);
        }

        private int tabStart() {
            return (navigationWidth - tabSpan()) / 2;
        }

        /**
         * Updates the State tab first. It then rebuilds the bar if needed, because selectTab on
         * the bar needs a bar built for the current width.
         */
        private void selectTab(OverlayTab tab) {
            this.tab = tab;
            ensureNavigation();
            navigationBar.selectTab(tab.ordinal(), true);
        }
    }
}
