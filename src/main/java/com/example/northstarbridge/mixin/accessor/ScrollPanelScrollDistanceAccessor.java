/*
 * Exposes NeoForge ScrollPanel's scroll offset for reading and writing, and its left, right, top,
 * bottom and border values for reading, so bridge code can inspect a panel's bounds and move its
 * scroll.
 */
package com.example.northstarbridge.mixin.accessor;

import net.neoforged.neoforge.client.gui.widget.ScrollPanel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = ScrollPanel.class, remap = false)
public interface ScrollPanelScrollDistanceAccessor {
    /**
     * Sets the field directly rather than through the panel's own methods.
     */
    @Accessor("scrollDistance")
    void northstarSableIrisBridge$setScrollDistance(float scrollDistance);

    @Accessor("scrollDistance")
    float northstarSableIrisBridge$getScrollDistance();

    @Accessor("left")
    int northstarSableIrisBridge$getLeft();

    @Accessor("right")
    int northstarSableIrisBridge$getRight();

    @Accessor("top")
    int northstarSableIrisBridge$getTop();

    @Accessor("bottom")
    int northstarSableIrisBridge$getBottom();

    @Accessor("border")
    int northstarSableIrisBridge$getBorder();
}
