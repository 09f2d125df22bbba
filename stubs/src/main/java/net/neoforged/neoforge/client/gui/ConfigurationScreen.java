// Stand-in for NeoForge's generic config screen.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;

public class ConfigurationScreen extends Screen {
    private final ModContainer container;
    private final Screen parent;

    public ConfigurationScreen(ModContainer container, Screen parent) {
        super(Component.literal(container.getModInfo().getDisplayName()));
        this.container = container;
        this.parent = parent;
    }

    public ModContainer container() {
        return container;
    }

    public Screen parent() {
        return parent;
    }
}
