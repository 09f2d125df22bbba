// Stand-in for Distant Horizons' API config root.
package com.seibel.distanthorizons.api.interfaces.config;

public class IDhApiConfig {
    private final IDhApiGraphicsConfig graphics = new IDhApiGraphicsConfig();

    public IDhApiGraphicsConfig graphics() {
        return graphics;
    }
}
