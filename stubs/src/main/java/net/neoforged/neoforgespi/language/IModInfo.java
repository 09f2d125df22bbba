// Stand-in for NeoForge SPI's mod description.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getModId();

    String getDisplayName();

    String getVersion();

    /**
     * NeoForge's IModInfo offers no such factory; this one exists only here.
     */
    static IModInfo of(String modId, String displayName, String version) {
        return new IModInfo() {
            @Override
            public String getModId() {
                return modId;
            }

            @Override
            public String getDisplayName() {
                return displayName;
            }

            @Override
            public String getVersion() {
                return version;
            }
        };
    }
}
