package com.example.northstarbridge;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/** Registers NeoForge's config screen, which makes the Mods screen's Config button active. */
public final class BridgeClientConfigScreenRegistration {
    private BridgeClientConfigScreenRegistration() {}

    public static void register(final ModContainer modContainer) {
        // ConfigurationScreen::new is NeoForge's generic screen, built from the configs this
        // container registered.
        modContainer.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
    }
}
