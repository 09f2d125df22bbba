/*
 * Supplies Sodium's NeoForge config loader with mod metadata for mods that ModList lists but that
 * have no mod container. At the head of getModMetadata, when the metadata patch is enabled and the
 * container lookup is empty, it scans the loaded mod infos for the same id. It then returns a
 * ModMetadata built from that mod's display name and version, which cancels the original method.
 */
package com.example.northstarbridge.mixin;

import com.example.northstarbridge.BridgeConfig;
import com.example.northstarbridge.BridgePatchCategory;

import net.caffeinemc.mods.sodium.client.config.ConfigManager;
import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.language.IModInfo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "net.caffeinemc.mods.sodium.neoforge.config.ConfigLoaderForge", remap = false)
public final class SodiumConfigLoaderMetadataMixin {
    @Inject(
        method = "getModMetadata",
        at = @At("HEAD"),
        cancellable = true,
        require = 0
    )
    private static void northstarSableHorizonBridge$fallbackMissingModContainer(
        final String modId,
        final CallbackInfoReturnable<ConfigManager.ModMetadata> cir
    ) {
        if (!BridgeConfig.isPatchEnabled(BridgePatchCategory.SODIUM_CONFIG_METADATA)) {
            return;
        }

        // With a container present, or with no matching mod info in the loop below, the original
        // method runs unchanged.
        if (ModList.get().getModContainerById(modId).isPresent()) {
            return;
        }

        // Mod has no container: build metadata from its mod info instead
        for (final IModInfo modInfo : ModList.get().getMods()) {
            if (modInfo.getModId().equals(modId)) {
                cir.setReturnValue(new ConfigManager.ModMetadata(
                    modInfo.getDisplayName(),
                    modInfo.getVersion().toString()
                ));
                return;
            }
        }
    }
}
