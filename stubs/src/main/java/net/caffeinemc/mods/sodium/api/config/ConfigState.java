// Stand-in for Sodium's view of the current option values.
package net.caffeinemc.mods.sodium.api.config;

import net.minecraft.resources.ResourceLocation;

public interface ConfigState {
    boolean readBooleanOption(ResourceLocation id);
}
