// Stand-in for Sodium's NeoForge entry-point annotation.
package net.caffeinemc.mods.sodium.api.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigEntryPointForge {
    String value();
}
