// Stand-in for Minecraft's GUI renderer: nothing is drawn; the text it is asked to draw is kept.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<DrawnText> texts = new ArrayList<>();

    public PoseStack pose() {
        return pose;
    }

    /**
     * Draws nothing here, as do fillGradient and the scissor calls, while Minecraft's fill paints
     * the rectangle.
     */
    public void fill(int left, int top, int right, int bottom, int color) {
    }

    public void fillGradient(int left, int top, int right, int bottom, int colorFrom, int colorTo) {
    }

    public void enableScissor(int left, int top, int right, int bottom) {
    }

    public void disableScissor() {
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        texts.add(new DrawnText(text, x, y, color));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        drawString(font, text.getString(), centerX - font.width(text.getString()) / 2, y, color);
    }

    /**
     * Records the text at the mouse point; Minecraft's draws a tooltip box offset from the cursor.
     */
    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        drawString(font, text, mouseX, mouseY, 0xFFFFFFFF);
    }

    public List<DrawnText> texts() {
        return texts;
    }

    public record DrawnText(String text, int x, int y, int color) {
    }
}
