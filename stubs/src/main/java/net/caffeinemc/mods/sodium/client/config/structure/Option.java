// Stand-in for Sodium's built option.
package net.caffeinemc.mods.sodium.client.config.structure;

import net.minecraft.network.chat.Component;

public abstract class Option {
    private final Component name;

    protected Option(Component name) {
        this.name = name;
    }

    public Component getName() {
        return name;
    }
}
