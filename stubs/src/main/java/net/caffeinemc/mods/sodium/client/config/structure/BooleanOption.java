// Stand-in for Sodium's built boolean option.
package net.caffeinemc.mods.sodium.client.config.structure;

import net.minecraft.network.chat.Component;

public class BooleanOption extends Option {
    public BooleanOption(Component name) {
        super(name);
    }
}
