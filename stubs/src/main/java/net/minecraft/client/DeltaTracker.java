// Stand-in for Minecraft's frame timer.
package net.minecraft.client;

public class DeltaTracker {
    /** Nothing renders between ticks here, so no frame is ever part way through a tick. */
    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return 0.0F;
    }
}
