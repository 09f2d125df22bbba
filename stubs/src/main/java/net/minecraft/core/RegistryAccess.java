// Stand-in for Minecraft's registry access; the stand-in block entities need no registries.
package net.minecraft.core;

public class RegistryAccess {
    public static final RegistryAccess EMPTY = new RegistryAccess();
}
