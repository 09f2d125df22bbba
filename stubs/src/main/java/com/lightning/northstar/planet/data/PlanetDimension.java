// Stand-in for Create: Northstar's planet dimension data: the dimensions above and below, and the atmosphere.
package com.lightning.northstar.planet.data;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public record PlanetDimension(ResourceKey<Level> dimensionAbove, ResourceKey<Level> dimensionBelow, boolean hasAtmosphere) {
}
