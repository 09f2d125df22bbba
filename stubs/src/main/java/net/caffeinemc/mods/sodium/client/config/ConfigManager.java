// Stand-in for Sodium's config manager; only its mod metadata record is used.
package net.caffeinemc.mods.sodium.client.config;

public final class ConfigManager {
    private ConfigManager() {
    }

    public record ModMetadata(String modName, String modVersion) {
    }
}
