// Stand-in for Minecraft's level renderer; nothing is rendered here.
package net.minecraft.client.renderer;

public class LevelRenderer {
}
