// Stand-in for Sodium's option group.
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class OptionGroupBuilder {
    private final List<OptionBuilder<?, ?>> options = new ArrayList<>();
    private Component name;

    public OptionGroupBuilder setName(Component name) {
        this.name = name;
        return this;
    }

    public OptionGroupBuilder addOption(OptionBuilder<?, ?> option) {
        options.add(option);
        return this;
    }

    public Component name() {
        return name;
    }

    public List<OptionBuilder<?, ?>> options() {
        return options;
    }
}
