// Stand-in for NeoForge's mod list widget.
package net.neoforged.neoforge.client.gui.widget;

import net.neoforged.neoforgespi.language.IModInfo;

public class ModListWidget {
    private final int left;
    private final int width;

    public ModListWidget(int left, int width) {
        this.left = left;
        this.width = width;
    }

    public int getRight() {
        return left + width;
    }

    public static class ModEntry {
        private final IModInfo info;

        public ModEntry(IModInfo info) {
            this.info = info;
        }

        public IModInfo getInfo() {
            return info;
        }
    }
}
