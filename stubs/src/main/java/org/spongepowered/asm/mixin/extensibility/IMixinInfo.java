// Stand-in for SpongePowered Mixin's mixin description.
package org.spongepowered.asm.mixin.extensibility;

public interface IMixinInfo {
    String getClassName();
}
