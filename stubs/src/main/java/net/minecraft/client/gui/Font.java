// Stand-in for Minecraft's font: fixed-width glyphs, as nothing is rendered here.
package net.minecraft.client.gui;

public class Font {
    public int width(String text) {
        return text.length() * 6;
    }
}
