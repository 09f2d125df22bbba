// Stand-in for Minecraft's tab manager: the current tab, whose widgets it adds and removes.
package net.minecraft.client.gui.components.tabs;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

public class TabManager {
    private final Consumer<AbstractWidget> addWidget;
    private final Consumer<AbstractWidget> removeWidget;
    private Tab currentTab;

    public TabManager(Consumer<AbstractWidget> addWidget, Consumer<AbstractWidget> removeWidget) {
        this.addWidget = addWidget;
        this.removeWidget = removeWidget;
    }

    /**
     * Ignores playClickSound and never calls doLayout, unlike Minecraft's.
     */
    public void setCurrentTab(Tab tab, boolean playClickSound) {
        if (currentTab != null) {
            currentTab.visitChildren(removeWidget);
        }
        currentTab = tab;
        tab.visitChildren(addWidget);
    }

    public Tab getCurrentTab() {
        return currentTab;
    }
}
