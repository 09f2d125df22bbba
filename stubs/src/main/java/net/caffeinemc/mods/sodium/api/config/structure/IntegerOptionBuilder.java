// Stand-in for Sodium's integer option builder: a slider with a range and a value formatter.
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.function.IntFunction;

import net.caffeinemc.mods.sodium.api.config.ConfigState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class IntegerOptionBuilder extends OptionBuilder<Integer, IntegerOptionBuilder> {
    private IntFunction<Component> formatter = value -> Component.literal(Integer.toString(value));

    IntegerOptionBuilder(ResourceLocation id, ConfigState state) {
        super(id, state);
    }

    /** The range is read only by Sodium's slider control, which is not rebuilt here. */
    public IntegerOptionBuilder setRange(int min, int max, int step) {
        return this;
    }

    public IntegerOptionBuilder setValueFormatter(IntFunction<Component> formatter) {
        this.formatter = formatter;
        return this;
    }

    public Component format(int value) {
        return formatter.apply(value);
    }
}
