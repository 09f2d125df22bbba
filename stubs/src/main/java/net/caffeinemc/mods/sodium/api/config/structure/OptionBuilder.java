// Stand-in for Sodium's option builder: name, tooltip, availability, binding and flags of one option.
package net.caffeinemc.mods.sodium.api.config.structure;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.caffeinemc.mods.sodium.api.config.ConfigState;
import net.caffeinemc.mods.sodium.api.config.StorageEventHandler;
import net.caffeinemc.mods.sodium.api.config.option.OptionFlag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class OptionBuilder<V, B extends OptionBuilder<V, B>> {
    private final ResourceLocation id;
    private final ConfigState state;
    private Component name;
    private Component tooltip;
    private Function<ConfigState, Boolean> enabledProvider = ignored -> true;
    private StorageEventHandler storageHandler;
    private Consumer<V> setter;
    private Supplier<V> getter;

    protected OptionBuilder(ResourceLocation id, ConfigState state) {
        this.id = id;
        this.state = state;
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B setName(Component name) {
        this.name = name;
        return self();
    }

    public B setTooltip(Component tooltip) {
        this.tooltip = tooltip;
        return self();
    }

    public B setEnabled(boolean enabled) {
        this.enabledProvider = ignored -> enabled;
        return self();
    }

    public B setEnabledProvider(Function<ConfigState, Boolean> provider, ResourceLocation... dependencies) {
        this.enabledProvider = provider;
        return self();
    }

    /** Control layout, defaults and flags are read only by Sodium's screen, which is not rebuilt here. */
    public B setControlHiddenWhenDisabled(boolean hidden) {
        return self();
    }

    public B setDefaultValue(V defaultValue) {
        return self();
    }

    public B setStorageHandler(StorageEventHandler storageHandler) {
        this.storageHandler = storageHandler;
        return self();
    }

    public B setBinding(Consumer<V> setter, Supplier<V> getter) {
        this.setter = setter;
        this.getter = getter;
        return self();
    }

    public B setFlags(OptionFlag... flags) {
        return self();
    }

    public ResourceLocation id() {
        return id;
    }

    public Component name() {
        return name;
    }

    public Component tooltip() {
        return tooltip;
    }

    public boolean isEnabled() {
        return enabledProvider.apply(state);
    }

    public V getValue() {
        return getter.get();
    }

    /** Applies a value from the options screen: the binding, then the storage handler. */
    public void apply(V value) {
        setter.accept(value);
        storageHandler.afterSave();
    }
}
