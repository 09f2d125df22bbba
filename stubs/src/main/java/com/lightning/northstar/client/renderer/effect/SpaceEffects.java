// Stand-in for Create: Northstar's space sky effects.
package com.lightning.northstar.client.renderer.effect;

import net.minecraft.client.renderer.DimensionSpecialEffects;

public class SpaceEffects extends DimensionSpecialEffects {
}
