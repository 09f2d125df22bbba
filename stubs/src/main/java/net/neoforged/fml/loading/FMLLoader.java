// Stand-in for FML's loader: the mod files discovered before any mod is constructed.
package net.neoforged.fml.loading;

import java.util.List;

import net.neoforged.neoforgespi.language.IModInfo;

public final class FMLLoader {
    private static LoadingModList loadingModList = new LoadingModList(List.of());

    private FMLLoader() {
    }

    public static LoadingModList getLoadingModList() {
        return loadingModList;
    }

    public static void setLoadingModList(List<IModInfo> mods) {
        loadingModList = new LoadingModList(mods);
    }
}
