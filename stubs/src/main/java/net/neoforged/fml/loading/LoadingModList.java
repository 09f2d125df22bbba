// Stand-in for FML's list of discovered mod files.
package net.neoforged.fml.loading;

import java.util.List;

import net.neoforged.neoforgespi.language.IModInfo;

public record LoadingModList(List<IModInfo> mods) {
    public IModInfo getModFileById(String modId) {
        return mods.stream().filter(mod -> mod.getModId().equals(modId)).findFirst().orElse(null);
    }
}
