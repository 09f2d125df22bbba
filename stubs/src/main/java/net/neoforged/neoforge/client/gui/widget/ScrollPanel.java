// Stand-in for NeoForge's scroll panel: its geometry and scroll distance.
package net.neoforged.neoforge.client.gui.widget;

public abstract class ScrollPanel {
    protected final int left;
    protected final int right;
    protected final int top;
    protected final int bottom;
    protected final int border = 4;
    protected float scrollDistance;

    protected ScrollPanel(int width, int height, int top, int left) {
        this.left = left;
        this.right = left + width;
        this.top = top;
        this.bottom = top + height;
    }
}
