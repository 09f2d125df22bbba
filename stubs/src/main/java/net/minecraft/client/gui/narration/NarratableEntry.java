// Stand-in for Minecraft's narration marker.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
