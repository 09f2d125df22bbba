// Stand-in for Minecraft's per-dimension sky effects.
package net.minecraft.client.renderer;

public class DimensionSpecialEffects {
}
