// Stand-in for FML's list of loaded mods; null until loading is done, as FML's is during mixin setup.
package net.neoforged.fml;

import java.util.List;
import java.util.Optional;

import net.neoforged.neoforgespi.language.IModInfo;

public class ModList {
    private static ModList instance;
    private final List<ModContainer> containers;

    private ModList(List<ModContainer> containers) {
        this.containers = List.copyOf(containers);
    }

    public static ModList get() {
        return instance;
    }

    /** Host set-up: the loaded mods, or null for the time before loading finishes. */
    public static void set(List<ModContainer> containers) {
        instance = containers == null ? null : new ModList(containers);
    }

    public boolean isLoaded(String modId) {
        return getModContainerById(modId).isPresent();
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return containers.stream().filter(container -> container.getModId().equals(modId)).findFirst();
    }

    public List<IModInfo> getMods() {
        return containers.stream().map(ModContainer::getModInfo).toList();
    }
}
