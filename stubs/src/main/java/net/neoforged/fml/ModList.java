// Stand-in for FML's list of loaded mods; null until loading is done, as FML's is during mixin setup.
package net.neoforged.fml;

import java.util.List;
import java.util.Optional;

import net.neoforged.neoforgespi.language.IModInfo;

public class ModList {
    private static ModList instance;
    private final List<ModContainer> containers;
    private final List<IModInfo> mods;

    private ModList(List<ModContainer> containers, List<IModInfo> mods) {
        this.containers = List.copyOf(containers);
        this.mods = List.copyOf(mods);
    }

    public static ModList get() {
        return instance;
    }

    /** Host set-up: the loaded mods, or null for the time before loading finishes. */
    public static void set(List<ModContainer> containers) {
        instance = containers == null ? null : new ModList(containers, containers.stream().map(ModContainer::getModInfo).toList());
    }

    /** Host set-up: loaded mods, some of which (the given infos beyond the containers') have no container. */
    public static void set(List<ModContainer> containers, List<IModInfo> mods) {
        instance = new ModList(containers, mods);
    }

    public boolean isLoaded(String modId) {
        return mods.stream().anyMatch(mod -> mod.getModId().equals(modId));
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return containers.stream().filter(container -> container.getModId().equals(modId)).findFirst();
    }

    public List<IModInfo> getMods() {
        return mods;
    }
}
