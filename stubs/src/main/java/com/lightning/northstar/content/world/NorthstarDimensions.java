// Stand-in for Create: Northstar's dimension keys.
package com.lightning.northstar.content.world;

import net.minecraft.world.level.Level;
import net.minecraft.resources.ResourceKey;

public final class NorthstarDimensions {
    public static final ResourceKey<Level> MARS = Level.dimensionKey("northstar:mars");

    private NorthstarDimensions() {
    }
}
