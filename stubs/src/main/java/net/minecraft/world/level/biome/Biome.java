// Stand-in for Minecraft's biome: only its sky colour is read.
package net.minecraft.world.level.biome;

public record Biome(int skyColor) {
    public int getSkyColor() {
        return skyColor;
    }
}
