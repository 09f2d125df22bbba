// Stand-in for Sodium's config builder: it keeps what each mod registers, and answers option state
// from the registered boolean options' bindings.
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.ArrayList;
import java.util.List;

import net.caffeinemc.mods.sodium.api.config.ConfigState;
import net.minecraft.resources.ResourceLocation;

public class ConfigBuilder implements ConfigState {
    private final String modId;
    private final List<ModOptionsBuilder> modOptions = new ArrayList<>();
    private final List<BooleanOptionBuilder> booleanOptions = new ArrayList<>();

    public ConfigBuilder(String modId) {
        this.modId = modId;
    }

    public ModOptionsBuilder registerOwnModOptions() {
        ModOptionsBuilder options = new ModOptionsBuilder();
        modOptions.add(options);
        return options;
    }

    public List<ModOptionsBuilder> modOptions() {
        return modOptions;
    }

    public OptionPageBuilder createOptionPage() {
        return new OptionPageBuilder();
    }

    public OptionGroupBuilder createOptionGroup() {
        return new OptionGroupBuilder();
    }

    public BooleanOptionBuilder createBooleanOption(ResourceLocation id) {
        BooleanOptionBuilder option = new BooleanOptionBuilder(id, this);
        booleanOptions.add(option);
        return option;
    }

    public IntegerOptionBuilder createIntegerOption(ResourceLocation id) {
        return new IntegerOptionBuilder(id, this);
    }

    @Override
    public boolean readBooleanOption(ResourceLocation id) {
        return booleanOptions.stream().filter(option -> option.id().equals(id)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No boolean option " + id))
                .getValue();
    }
}
