// Stand-in for Minecraft's client level: its sky effects, time of day and biome.
package net.minecraft.client.multiplayer;

import com.lightning.northstar.accessor.NorthstarLevel;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public class ClientLevel extends Level {
    private final DimensionSpecialEffects effects;
    private long dayTime;
    private Biome biome = new Biome(0x78A7FF);

    public static ClientLevel create(ResourceKey<Level> dimension, DimensionSpecialEffects effects) {
        return new WithNorthstar(dimension, effects);
    }

    protected ClientLevel(ResourceKey<Level> dimension, DimensionSpecialEffects effects) {
        super(dimension, -64, 320);
        this.effects = effects;
    }

    public DimensionSpecialEffects effects() {
        return effects;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** Minecraft's time-of-day curve over the 24000-tick day. */
    public float getTimeOfDay(float partialTick) {
        // Always this curve; Minecraft's reads the dimension type, so fixed-time dimensions get a
        // constant.
        double fraction = ((dayTime % 24000L) / 24000.0 - 0.25) % 1.0;
        if (fraction < 0.0) {
            fraction += 1.0;
        }
        double eased = 0.5 - Math.cos(fraction * Math.PI) / 2.0;
        return (float) ((fraction * 2.0 + eased) / 3.0);
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        // Ignores pos and returns the one set biome; Minecraft's looks it up per position.
        return Holder.direct(biome);
    }

    public void setBiome(Biome biome) {
        this.biome = biome;
    }

    private static final class WithNorthstar extends ClientLevel implements NorthstarLevel {
        private WithNorthstar(ResourceKey<Level> dimension, DimensionSpecialEffects effects) {
            super(dimension, effects);
        }
    }
}
