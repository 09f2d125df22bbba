// Stand-in for Distant Horizons' graphics config.
package com.seibel.distanthorizons.api.interfaces.config;

public class IDhApiGraphicsConfig {
    private final IDhApiConfigValue<Boolean> renderingEnabled = new IDhApiConfigValue<>(true);

    public IDhApiConfigValue<Boolean> renderingEnabled() {
        return renderingEnabled;
    }
}
