// Stand-in for Minecraft's tab bar: tabs share its width; rendering draws their titles.
package net.minecraft.client.gui.components.tabs;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class TabNavigationBar {
    private final TabManager tabManager;
    private final int width;
    private final List<Tab> tabs;

    private TabNavigationBar(TabManager tabManager, int width, List<Tab> tabs) {
        this.tabManager = tabManager;
        this.width = width;
        this.tabs = tabs;
    }

    public static Builder builder(TabManager tabManager, int width) {
        return new Builder(tabManager, width);
    }

    /**
     * Does nothing here; Minecraft's sizes and places the tab buttons.
     */
    public void arrangeElements() {
    }

    public void selectTab(int index, boolean playClickSound) {
        tabManager.setCurrentTab(tabs.get(index), playClickSound);
    }

    /**
     * Only draws titles, each centred in an equal share of the width; Minecraft's renders tab
     * buttons.
     */
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int tabWidth = width / Math.max(1, tabs.size());
        for (int index = 0; index < tabs.size(); index++) {
            graphics.drawCenteredString(Minecraft.getInstance().font, tabs.get(index).getTabTitle(), index * tabWidth + tabWidth / 2, 11, 0xFFFFFFFF);
        }
    }

    public static final class Builder {
        private final TabManager tabManager;
        private final int width;
        private final List<Tab> tabs = new ArrayList<>();

        private Builder(TabManager tabManager, int width) {
            this.tabManager = tabManager;
            this.width = width;
        }

        public Builder addTabs(Tab... tabs) {
            this.tabs.addAll(List.of(tabs));
            return this;
        }

        public TabNavigationBar build() {
            return new TabNavigationBar(tabManager, width, tabs);
        }
    }
}
