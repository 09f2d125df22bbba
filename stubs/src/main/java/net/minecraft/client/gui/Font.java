// Stand-in for Minecraft's font: fixed-width glyphs, as nothing is rendered here.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * 6;
    }
}
