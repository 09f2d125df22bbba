/*
 * Draws translucent GUI widgets out of flat GuiGraphics fills, with no textures. Buttons are up to
 * three nested rectangles whose ARGB colors depend on the active and hovered state. Sliders reuse
 * the button drawing for frame, track and knob, and panels are a dark body with a lighter top and
 * left edge and a darker bottom and right edge.
 */
package com.example.northstarbridge;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public final class IrisStyleGui {
    private IrisStyleGui() {
    }

    public static void drawButton(
            final GuiGraphics graphics,
            final int x,
            final int y,
            final int width,
            final int height,
            final boolean hovered,
            final boolean active) {
        final int right = x + width;
        final int bottom = y + height;

        final int outer;
        final int lightLayer;
        final int innerLayer;
        // The inactive state overrides hover; every color is ARGB with partial alpha, so whatever
        // lies behind shows through.
        if (!active) {
            outer = 0x303C3C3C;
            lightLayer = 0x42000000;
            innerLayer = 0x52090909;
        } else if (hovered) {
            outer = 0x5C626262;
            lightLayer = 0x72040404;
            innerLayer = 0x7A1A1A1A;
        } else {
            outer = 0x36484848;
            lightLayer = 0x52020202;
            innerLayer = 0x640D0D0D;
        }

        graphics.fill(x, y, right, bottom, outer);

        // Inner layers are inset 1 and 2 pixels per side and skipped when too small to fit; a 4×4
        // button draws only the outer and light layers.
        if (width > 2 && height > 2) {
            graphics.fill(x + 1, y + 1, right - 1, bottom - 1, lightLayer);
        }

        if (width > 4 && height > 4) {
            graphics.fill(x + 2, y + 2, right - 2, bottom - 2, innerLayer);
        }
    }

    public static void drawSlider(
            final GuiGraphics graphics,
            final int x,
            final int y,
            final int width,
            final int height,
            final double value,
            final boolean hovered,
            final boolean active,
            final Component label) {
        drawButton(graphics, x, y, width, height, hovered, active);
        // The track is inset 2 pixels and is never drawn hovered.
        drawButton(graphics, x + 2, y + 2, width - 4, height - 4, false, active);

        // With width 100 and value 0.5, travel is 86 and knobX is x+47; at value 1 the 6-pixel
        // knob ends at x+96, leaving a 4-pixel margin on each side.
        final int knobTravel = Math.max(0, width - 14);
        final int knobX = x + 4 + (int) Math.round(Mth.clamp(value, 0.0, 1.0) * knobTravel);
        final int knobWidth = 6;
        // The knob is at least 8 pixels tall; a height of 10 gives a knob from y+4 to y+12.
        final int knobHeight = Math.max(8, height - 8);

        drawButton(graphics, knobX, y + 4, knobWidth, knobHeight, hovered, active);
        // The (height-8)/2 offset centers an 8-pixel text line vertically; the label turns grey
        // when inactive.
        graphics.drawCenteredString(
                Minecraft.getInstance().font,
                label,
                x + width / 2,
                y + (height - 8) / 2,
                active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    public static void drawPanel(
            final GuiGraphics graphics,
            final int left,
            final int top,
            final int right,
            final int bottom) {
        // The edge strips are drawn after the body and overlap it, so their colors blend over the
        // body fill.
        graphics.fill(left, top, right, bottom, 0x520B0B0B);
        graphics.fill(left, top, right, top + 1, 0x789C9C9C);
        graphics.fill(left, bottom - 1, right, bottom, 0x5A000000);
        graphics.fill(left, top, left + 1, bottom, 0x789C9C9C);
        graphics.fill(right - 1, top, right, bottom, 0x5A000000);
    }
}
