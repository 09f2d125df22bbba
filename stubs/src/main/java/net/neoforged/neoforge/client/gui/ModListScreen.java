// Stand-in for NeoForge's Mods screen: the mod list, the selected entry and the done button.
// The Config button is active for a selected mod whose container has a config screen factory.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.widget.ModListWidget;

public class ModListScreen extends Screen {
    private ModListWidget modList;
    private ModListWidget.ModEntry selected;
    private Button doneButton;
    private Button configButton;

    public ModListScreen(Screen parent) {
        super(Component.literal("Mods"));
    }

    @Override
    protected void init() {
        modList = new ModListWidget(6, 150);
        doneButton = addRenderableWidget(Button.builder(Component.literal("Done"), button -> { }).bounds(6, height - 26, 150, 20).build());
        // Pressing Config does nothing here; NeoForge opens the mod's config screen.
        configButton = addRenderableWidget(Button.builder(Component.literal("Config"), button -> { }).bounds(6, height - 50, 150, 20).build());
        updateCache();
    }

    public void setSelected(ModListWidget.ModEntry entry) {
        selected = entry;
        updateCache();
    }

    public boolean isConfigButtonActive() {
        return configButton.active;
    }

    private void updateCache() {
        configButton.active = selected != null && ModList.get().getModContainerById(selected.getInfo().getModId())
                .flatMap(container -> container.getCustomExtension(IConfigScreenFactory.class))
                .isPresent();
    }
}
