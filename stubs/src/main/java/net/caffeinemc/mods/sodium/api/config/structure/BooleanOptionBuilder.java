// Stand-in for Sodium's boolean option builder.
package net.caffeinemc.mods.sodium.api.config.structure;

import net.caffeinemc.mods.sodium.api.config.ConfigState;
import net.minecraft.resources.ResourceLocation;

public class BooleanOptionBuilder extends OptionBuilder<Boolean, BooleanOptionBuilder> {
    BooleanOptionBuilder(ResourceLocation id, ConfigState state) {
        super(id, state);
    }
}
