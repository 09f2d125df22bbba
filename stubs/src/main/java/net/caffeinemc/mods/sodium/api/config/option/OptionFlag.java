// Stand-in for Sodium's option flags.
package net.caffeinemc.mods.sodium.api.config.option;

public enum OptionFlag {
    REQUIRES_RENDERER_RELOAD,
    REQUIRES_RENDERER_UPDATE,
    REQUIRES_ASSET_RELOAD,
    REQUIRES_GAME_RESTART
}
